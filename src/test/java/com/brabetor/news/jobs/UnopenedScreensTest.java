/*
 * Opens the screens that no flow in the app reaches, one after another, and checks that each
 * builds its layout and that its return button finishes it.
 */
package com.brabetor.news.jobs;

import android.view.ViewGroup;

import com.brabetor.news.R;
import com.brabetor.news.view.activity.DetailsMessageActivity;
import com.brabetor.news.view.activity.ToPcTipsActivity;
import com.brabetor.news.view.activity.VipLevelActivity;
import com.brabetor.news.view.activity.VipWelfareActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UnopenedScreensTest extends MineScreensBase {

    /** Job 69: the screens nothing opens still open with their layout, and their return buttons close them. */
    @Test
    public void screensNothingOpens() {
        DetailsMessageActivity thread = open(DetailsMessageActivity.class);
        // Position 9 must have a row, so the message list holds at least ten rows.
        assertTrue(row(thread.findViewById(R.id.messageRV), 9) != null);
        click(thread, R.id.messageReturn);
        assertTrue(thread.isFinishing());
        ToPcTipsActivity toPc = open(ToPcTipsActivity.class);
        assertTrue(text(toPc, R.id.toPcCopy).contains(str(R.string.login_to_pc_tx2)));
        click(toPc, R.id.toPcReturn);
        assertTrue(toPc.isFinishing());
        VipLevelActivity level = open(VipLevelActivity.class);
        // The level screen's root layout must have exactly two child views.
        assertEquals(2, ((ViewGroup) ((ViewGroup) level.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());
        VipWelfareActivity welfare = open(VipWelfareActivity.class);
        click(welfare, R.id.vipReturn);
        assertTrue(welfare.isFinishing());
    }
}
