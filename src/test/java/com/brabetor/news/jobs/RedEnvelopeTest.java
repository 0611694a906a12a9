/*
 * Checks that opening the main screen starts the red-envelope service and that, six seconds later,
 * the service puts its popup over that same screen; closing the popup both hides it and stops the
 * service. The service is run by hand from the intent Main started, since Robolectric only records
 * a started service and does not run it.
 */
package com.brabetor.news.jobs;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.brabetor.news.R;
import com.brabetor.news.service.RedEnvelopesService;
import com.brabetor.news.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedEnvelopeTest extends MineScreensBase {

    private static boolean isPopup(Dialog dialog) {
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialogClose) != null;
    }

    /** Moves the clock on and runs what has come due (Main's own frames would take long to run one by one). */
    private static void later(int seconds) {
        // Unlike idleFor, this moves the system clock first and then runs only the tasks already
        // due, so the 5 and 1 second steps bracket the popup's delay.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 68: Main starts the red-envelope service; 6 s on, its popup shows over Main; closing it stops the service. */
    @Test
    public void redEnvelopePopup() {
        MainActivity main = open(MainActivity.class);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RedEnvelopesService.class.getName(), started.getComponent().getClassName());
        ServiceController<RedEnvelopesService> service =
                Robolectric.buildService(RedEnvelopesService.class, started).create().startCommand(0, 1);
        later(5);
        assertFalse(isPopup(dialog()));
        later(1);
        Dialog popup = dialog();
        assertTrue(isPopup(popup));
        Context owner = popup.getContext();
        // The popup's context may wrap the activity, so base contexts are unwrapped until Main is
        // found or a context that is not a wrapper ends the chain.
        while (owner != main && owner instanceof ContextWrapper) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(main, owner);
        assertTrue(count(popup.findViewById(R.id.dialogRv)) > 0);
        click(popup.findViewById(R.id.dialogClose));
        assertFalse(popup.isShowing());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
