package com.brabetor.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brabetor.news.net.Constans;
import com.brabetor.news.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;
import stub.backend.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in backend, started once in-process on a free port. The
 * backend keeps its state across tests, so each test makes its own users with {@link #newMobile()}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer backend;
    private static final AtomicInteger MOBILES = new AtomicInteger();

    @Before
    public void startBackendAndResetSession() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("api.url", backend.url());
        }
        // MyApp keeps the session in static fields, which outlive one test's application.
        MyApp.setIsLogin(false);
        MyApp.setUserToken("");
        MyApp.setUserPhone("");
        MyApp.setUserDataBean(null);
        MyApp.setUserDataChanged(true);
        Constans.LOGIN_OR_SHARE = 0;
    }

    protected Store store() {
        return backend.store;
    }

    /** A mobile number no other test uses. */
    protected static String newMobile() {
        return String.format("139%08d", System.nanoTime() % 1000000 * 100 + MOBILES.incrementAndGet() % 100);
    }

    /** A backend user logged in on the app the way LoginActivity leaves it. */
    protected Store.User loggedInUser() {
        Store.User user = store().newUser(newMobile());
        user.password = "pass1234";
        String token = store().issueToken(user);
        Map<String, Object> prefs = new HashMap<>();
        prefs.put("UserToken", token);
        prefs.put("phone", user.mobile);
        SharedPreferencesUtils.getInstance().putDataMap(Constans.SP_NAME_LOGIN_INFO, prefs);
        MyApp.setIsLogin(true);
        MyApp.setUserToken(token);
        MyApp.setUserPhone(user.mobile);
        return user;
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        Class<T> type;
        try {
            type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Opens the screen the activity started last, as the system would. */
    protected static <T extends Activity> T openNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", next != null);
        return open(next);
    }

    /** Leaves the screen: the system pauses it. */
    protected static void leave(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Comes back to a screen left with {@link #leave}: the system resumes it. */
    protected static void comeBack(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 10 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle(20);
        }
    }

    /** Gives requests in flight time to answer, running the main looper meanwhile. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            idle(20);
        }
    }

    private static void idle(long sleepMillis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(sleepMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        assertTrue("view is missing", view != null);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Waits for a toast whose text contains the given part. */
    protected static void waitForToast(String part) {
        waitUntil("a toast with " + part, () -> toast().contains(part));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the backend's SMS code to the mobile and returns it. */
    protected static String smsCode(String mobile) {
        waitUntil("an SMS code to " + mobile, () -> backend.smsCode(mobile) != null);
        return backend.smsCode(mobile);
    }
}
