/*
 * Drives the launch flow of the app: the splash countdown, its skip and ad tap, the first-run
 * guide, Main restoring a saved session and switching tabs, and how a saved session is checked
 * against the backend. Each test opens activities directly, moves the main looper's clock with
 * seconds(), and reads started screens with next(). next() removes the Intent it returns, so a
 * test reading two started screens must read them in the order they were started. The session
 * tests write the login preferences with saveSession() before Main opens and read them back with
 * saved().
 */
package com.brabetor.news.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brabetor.news.AppTestBase;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.net.Constans;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.view.activity.GuideActivity;
import com.brabetor.news.view.activity.HtmlActivity;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.activity.StartActivity;
import com.brabetor.news.view.fragment.FindFragment;
import com.brabetor.news.view.fragment.MessageFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stub.backend.Store;

import static com.brabetor.news.jobs.AccountHelpers.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /** Job 1: the splash loads its ad (position 2) and counts 3..0 into Main; skip leaves at once; a tap opens Main and the ad page. */
    @Test
    public void splash() {
        // With isFirstIn saved as false, StartActivity shows the splash; firstLaunchGuide shows
        // that without this value it goes to the guide instead.
        SharedPreferencesUtils.getInstance().putData(Constans.SP_NAME_FIRST_ENTRY, "isFirstIn", false);
        StartActivity start = splashShown();
        // The countdown starts at 3. Two one-second ticks bring it to 1 while the screen is still
        // open, and two more end it in Main: 3, 2, 1, then leave.
        assertEquals(String.format(str(R.string.jump), 3), text(start, R.id.startCountDown));
        seconds(2);
        assertEquals(String.format(str(R.string.jump), 1), text(start, R.id.startCountDown));
        assertFalse(start.isFinishing());
        seconds(2);
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
        assertTrue(start.isFinishing());

        StartActivity skipped = splashShown();
        // Skip is the countdown view itself; clicking it starts Main at once, with no ticks run.
        click(skipped, R.id.startCountDown);
        assertEquals(MainActivity.class.getName(), next(skipped).getComponent().getClassName());
        assertTrue(skipped.isFinishing());

        StartActivity tapped = splashShown();
        // A tap on the ad starts two screens. The ad page is started first and Main second, so the
        // first next() gives the page and the second gives Main.
        click(tapped, R.id.startAdvertising);
        Intent page = next(tapped);
        assertEquals(MainActivity.class.getName(), next(tapped).getComponent().getClassName());
        // The expected extras come from the first ad in the store data with position 2.
        Store.Data.Ad ad = store().data.ads.stream().filter(a -> a.position_id == 2).findFirst().get();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        // The ad page is opened with content type 3, and the ad's link and id are passed as
        // strings.
        assertEquals(3, page.getIntExtra("htmlContextType", 0));
        assertEquals(ad.href_url, page.getStringExtra("htmlContext"));
        assertEquals(String.valueOf(ad.id), page.getStringExtra("AdvertisementId"));
    }

    /** Rule of job 1: a splash left during its countdown counts down again once back, into Main. */
    @Test
    public void splashLeftAndResumedCountsDownAgain() {
        SharedPreferencesUtils.getInstance().putData(Constans.SP_NAME_FIRST_ENTRY, "isFirstIn", false);
        StartActivity start = splashShown();
        // One tick shows 2, which proves the countdown ran before the screen was left.
        seconds(1);
        assertEquals(String.format(str(R.string.jump), 2), text(start, R.id.startCountDown));
        leave(start);
        // Five seconds away is more than the three-second countdown, so a countdown that kept
        // running would already have started Main; the screen must still be open.
        seconds(5);
        assertFalse(start.isFinishing());
        comeBack(start);
        // After coming back, five seconds are enough to reach Main.
        seconds(5);
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    /** Jobs 1, 2: the first launch goes to the guide, which saves isFirstIn; its last page's start button and skip open Main. */
    @Test
    public void firstLaunchGuide() {
        StartActivity start = open(StartActivity.class);
        // peek leaves the guide's Intent queued, so openNext can still open it.
        waitUntil("the guide", () -> shadowOf(start).peekNextStartedActivity() != null);
        GuideActivity guide = openNext(start);
        assertTrue(start.isFinishing());
        // The default passed here is true, so false can only come from a value the guide saved.
        assertFalse(SharedPreferencesUtils.getInstance().getValueByKey(Constans.SP_NAME_FIRST_ENTRY, "isFirstIn", true));
        View go = guide.findViewById(R.id.guideStart);
        // The start button stays hidden until the pager reaches index 3, the fourth page.
        assertEquals(View.GONE, go.getVisibility());
        ((ViewPager) guide.findViewById(R.id.guideVp)).setCurrentItem(3);
        assertEquals(View.VISIBLE, go.getVisibility());
        click(go);
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // A second guide is opened directly to check skip on its own.
        GuideActivity again = open(GuideActivity.class);
        click(again, R.id.guideSkip);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    /** Job 3: Main restores the session from preferences, loads the profile, shows it on Mine; Find and Message open. */
    @Test
    public void mainTabs() {
        Store.User user = loggedInUser();
        // The in-memory login state is cleared first, so the login seen at 239 can only come from
        // what Main reads while opening.
        MyApp.setIsLogin(false);
        MyApp.setUserToken("");
        MainActivity main = open(MainActivity.class);
        assertTrue(MyApp.isIsLogin());
        // The restored token must map, in the backend's token table, to the same user's id.
        assertEquals(Integer.valueOf(user.id), store().tokens.get(MyApp.getUserToken()));
        waitUntil("the profile", () -> MyApp.getUserDataBean() != null);
        assertEquals(user.nickname, MyApp.getUserDataBean().getData().getNickname());
        click(main, R.id.mainSelected4);
        waitUntil("the name on Mine", () -> user.nickname.equals(text(main, R.id.mineName)));
        click(main, R.id.mainSelected2);
        // The tab switch is let finish before shown() looks for the visible fragment.
        settle();
        assertEquals(FindFragment.class, shown(main));
        click(main, R.id.mainSelected3);
        settle();
        assertEquals(MessageFragment.class, shown(main));
    }

    /** Rule: a session needs a token and a phone; a token the backend refuses ("请先登录") logs out and is cleared. */
    @Test
    public void sessionRules() {
        Store.User user = store().newUser(newMobile());
        // The token is valid but the saved phone is empty. Main then treats the session as logged
        // out and rewrites the token as an empty string, not as the missing-key default "?".
        saveSession(store().issueToken(user), "");
        open(MainActivity.class);
        assertFalse(MyApp.isIsLogin());
        assertEquals("", saved("UserToken"));
        // The backend's token lookup fails for an unknown token and answers "请先登录". Main must then
        // clear the login state and both saved keys.
        saveSession("not-a-token", user.mobile);
        open(MainActivity.class);
        waitForToast("请先登录");
        assertFalse(MyApp.isIsLogin());
        assertEquals("", MyApp.getUserToken());
        assertEquals("", saved("UserToken"));
        assertEquals("", saved("phone"));
    }

    /**
     * Waits for the countdown view to become visible before the test reads or clicks it.
     */
    private StartActivity splashShown() {
        StartActivity start = open(StartActivity.class);
        waitUntil("the countdown", () -> start.findViewById(R.id.startCountDown).getVisibility() == View.VISIBLE);
        return start;
    }

    /**
     * Advances the main looper one second at a time, running every task due by the end of each
     * second.
     */
    private static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static Intent next(Activity from) {
        // getNextStartedActivity removes the Intent it returns, so each call yields the next
        // started screen, and null when none is left.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", next != null);
        return next;
    }

    private static Class<?> shown(MainActivity main) {
        Class<?> shown = null;
        // Fails if more than one fragment is visible, and returns null if none is.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals("one tab shown", null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    private static void saveSession(String token, String phone) {
        Map<String, Object> prefs = new HashMap<>();
        prefs.put("UserToken", token);
        prefs.put("phone", phone);
        // Writes both keys into the login preferences file in one call.
        SharedPreferencesUtils.getInstance().putDataMap(Constans.SP_NAME_LOGIN_INFO, prefs);
    }

    private static String saved(String key) {
        // "?" is returned only when the key is missing, which keeps a missing key apart from one
        // saved as empty.
        return SharedPreferencesUtils.getInstance().getValueByKey(Constans.SP_NAME_LOGIN_INFO, key, "?");
    }
}
