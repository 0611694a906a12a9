package com.brabetor.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.activity.StartActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would, against the backend that -Dapi.url names (see the README): boots MyApp,
 * launches StartActivity, runs the main looper and opens each screen the app starts, printing it with its visible
 * texts. It launches twice, as a new user would: first the splash and the guide, then, with the guide seen, the
 * splash and the main tabs. Not a test: surefire runs it only when -Dtest names it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("==== launch " + launch);
            Activity screen = show(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
            // At most 30 s of app time, in steps the countdowns and network answers fit in.
            for (int step = 0; step < 60 && !(screen instanceof MainActivity); step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    print(screen);
                    screen = show(next);
                }
            }
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            print(screen);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    private void print(Activity activity) {
        System.out.println("---- " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof SimpleDraweeView && ((SimpleDraweeView) view).getController() != null) {
            Matcher uri = Pattern.compile("uri=([^,]+)").matcher(((SimpleDraweeView) view).getController().toString());
            System.out.println("  [image] " + (uri.find() ? uri.group(1) : ""));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
