/*
 * Covers three settings paths: the reading size chosen in a seek-bar dialog, cache clearing, and
 * the feedback form with its two refusals. The size is checked on the settings screen, on a
 * freshly opened one, and as the WebView text zoom of an article page, so it must be stored and
 * not only shown.
 */
package com.brabetor.news.jobs;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brabetor.news.R;
import com.brabetor.news.view.activity.DetailsActivity;
import com.brabetor.news.view.activity.FeedbackActivity;
import com.brabetor.news.view.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingScreenTest extends MineScreensBase {

    /** Job 64: the chosen reading size is shown, kept, and applied to the article text in DetailsActivity. */
    @Test
    public void readingTextSize() {
        SettingActivity screen = open(SettingActivity.class);
        assertEquals(str(R.string.text_size2), text(screen, R.id.settingTextSize));
        click(screen, R.id.settingChooseSize);
        SeekBar seek = dialog().findViewById(R.id.dialogSeek);
        // Progress 1 matches the default label text_size2; moving to 3 gives text_size4, and the
        // article page then uses a text zoom of 150.
        assertEquals(1, seek.getProgress());
        seek.setProgress(3);
        click(dialog().findViewById(R.id.dialogCancel));
        assertEquals(str(R.string.text_size4), text(screen, R.id.settingTextSize));
        assertEquals(str(R.string.text_size4), text(open(SettingActivity.class), R.id.settingTextSize));
        Store.Article article = store().articles.values().stream()
                .filter(a -> a.status == Store.Article.PUBLISHED).findFirst().get();
        DetailsActivity details = open(new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("id", article.id));
        assertEquals(150, ((WebView) details.findViewById(R.id.detailsWeb)).getSettings().getTextZoom());
    }

    /** Job 65: clearing the cache empties the cache folders and keeps them, then reports it done. */
    @Test
    public void clearCache() throws Exception {
        // The external storage state is set to mounted so that an external cache directory is
        // available for the test file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity screen = open(SettingActivity.class);
        File folder = new File(screen.getCacheDir(), "pictures");
        assertTrue(folder.mkdirs());
        File inner = new File(folder, "a.jpg");
        File outer = new File(screen.getExternalCacheDir(), "b.tmp");
        Files.write(inner.toPath(), new byte[]{1});
        Files.write(outer.toPath(), new byte[]{2});
        // Deleting happens during the tap, so the files are checked right after it; the cache
        // folder itself must remain a directory while its contents go.
        click(screen, R.id.settingClear);
        assertFalse(inner.exists());
        assertFalse(folder.exists());
        assertFalse(outer.exists());
        assertTrue(screen.getCacheDir().isDirectory());
        assertTrue(dialog().isShowing());
        // The progress dialog closes only after two seconds of looper time, and the done toast
        // follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog().isShowing());
        assertEquals(str(R.string.clear_complete), toast());
    }

    /** Job 66: feedback needs text and a login, then reaches the backend. */
    @Test
    public void sendFeedback() {
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.settingFeedback);
        FeedbackActivity screen = openNext(settings);
        click(screen, R.id.feedbackRelease);
        // With no text entered, the toast repeats the input's hint.
        assertEquals(((TextView) screen.findViewById(R.id.feedbackInput)).getHint().toString(), toast());
        type(screen, R.id.feedbackInput, "希望增加夜间模式");
        click(screen, R.id.feedbackRelease);
        assertEquals(str(R.string.login_expires), toast());
        // Logging in after the screen is already open still works, so the login is read at the tap
        // and not when the screen starts.
        Store.User user = loggedInUser();
        click(screen, R.id.feedbackRelease);
        waitForToast(str(R.string.input_frrdback_tipis));
        // Each feedback entry holds the user id and then the text, and the newest entry is last.
        String[] sent = store().feedback.get(store().feedback.size() - 1);
        assertEquals(String.valueOf(user.id), sent[0]);
        assertEquals("希望增加夜间模式", sent[1]);
    }
}
