/*
 * Tests the Release tab and the article editor: the tab's three choices, publishing an article
 * with an uploaded image, the title and content checks, and saving or discarding drafts. The
 * editor is a RichEditor WebView, so openEditor reports its page as loaded and editorContent feeds
 * content back through the WebViewClient, while the last evaluated JavaScript shows what the app
 * put into the page. Results are read from the backend store through articlesOf. The main, screen
 * and editor fields hold the current test's screens and are set by releaseTab and openEditor
 * before use.
 */
package com.brabetor.news.jobs;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brabetor.news.AppTestBase;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.view.activity.LoginActivity;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.activity.SendArticleActivity;
import com.brabetor.news.view.activity.SendImgActivity;
import com.brabetor.news.view.activity.SendVideoActivity;
import com.brabetor.news.view.fragment.ReleaseFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;
import stub.backend.Store;

import static com.brabetor.news.jobs.SocialPublishHelpers.mediaStore;
import static com.brabetor.news.jobs.SocialPublishHelpers.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishArticleTest extends AppTestBase {

    private MainActivity main;

    /**
     * Opens Main, taps Release and settles so the fragment change has run, then returns the view
     * of the visible ReleaseFragment; if none is visible the test fails.
     */
    private View releaseTab() {
        main = open(MainActivity.class);
        click(main, R.id.mainRelease);
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReleaseFragment && f.isVisible()) return f.getView();
        }
        throw new AssertionError("the Release tab is not shown");
    }

    private String nextScreen() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Null when nothing was started, so a missing start can be told apart from a wrong screen.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Job 42: the Release tab, over a blurred snapshot, offers an article, a video or an image set, each opening its screen. */
    @Test
    public void releaseTabOpensEachPublishScreen() {
        loggedInUser();
        View tab = releaseTab();
        // A drawable on the background image shows that the snapshot was set.
        assertNotNull(((ImageView) tab.findViewById(R.id.releaseBg)).getDrawable());
        // The choices are tapped only once the app holds the user's profile, because logged out
        // they ask for login instead.
        waitUntil("the profile", () -> MyApp.getUserDataBean() != null);
        // choices and screens are parallel arrays: choice i must start screen i.
        int[] choices = {R.id.releaseTo1, R.id.releaseTo2, R.id.releaseTo3};
        Class<?>[] screens = {SendArticleActivity.class, SendVideoActivity.class, SendImgActivity.class};
        for (int i = 0; i < 3; i++) {
            click(tab.findViewById(choices[i]));
            assertEquals(screens[i].getName(), nextScreen());
        }
    }

    /** Rule: logged out, a publish choice asks for login instead. */
    @Test
    public void releaseChoiceLoggedOutAsksForLogin() {
        View tab = releaseTab();
        click(tab.findViewById(R.id.releaseTo3));
        assertEquals("登录状态已失效，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    private SendArticleActivity screen;
    private RichEditor editor;

    private void openEditor(Intent intent) {
        screen = open(intent);
        // Kept so shadow() and editorContent can reach this editor's WebView client.
        editor = screen.findViewById(R.id.articleInContext);
        // The editor page has loaded in the WebView.
        shadow().getWebViewClient().onPageFinished(editor, shadow().getLastLoadedUrl());
    }

    private static Intent editorIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), SendArticleActivity.class);
    }

    private ShadowWebView shadow() {
        return shadowOf(editor);
    }

    /** What the editor page reports to the app when its content changes. */
    private void editorContent(String html) {
        // The HTML is URL-encoded so spaces, quotes and tags survive as one callback URL.
        shadow().getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html));
    }

    private List<Store.Article> articlesOf(Store.User user) {
        List<Store.Article> list = new ArrayList<>();
        // Walks the store under its lock and keeps the user's articles in the store's iteration
        // order.
        synchronized (store()) {
            for (Store.Article a : store().articles.values()) {
                if (a.userId == user.id) list.add(a);
            }
        }
        return list;
    }

    /** Job 43: a picked image is compressed, uploaded and put in the editor; the article is published with it. */
    @Test
    public void writeAndPublishAnArticleWithAnImage() throws Exception {
        Store.User me = loggedInUser();
        picture("photo.png", Color.RED);
        openEditor(editorIntent());
        mediaStore();
        click(screen, R.id.btn1);
        // The upload ends with the app calling insertImage in the page, so waiting on the last
        // evaluated script avoids reading it too early.
        waitUntil("the image in the editor", () -> String.valueOf(shadow().getLastEvaluatedJavascript()).contains("insertImage"));
        assertEquals("上传成功", toast());
        String js = shadow().getLastEvaluatedJavascript();
        // The URL is the first quoted argument: for insertImage('U', ...) the text between "('"
        // and "'," is U.
        String url = js.substring(js.indexOf("('") + 2, js.indexOf("',"));
        assertTrue(url, url.startsWith(backend.url() + "files/"));
        // The store keys files by the URL's last path segment.
        byte[] uploaded = store().files.get(url.substring(url.lastIndexOf('/') + 1)).bytes;
        assertEquals((byte) 0xFF, uploaded[0]); // compressed to JPEG
        assertEquals((byte) 0xD8, uploaded[1]);

        // The space in the text checks the introduction, which comes back as 今天的见闻, the text with
        // its tags and that space dropped.
        String html = "<p>今天 的见闻</p><img src=\"" + url + "\" alt=\"image\">";
        editorContent(html);
        type(screen, R.id.articleInTitle, "我的见闻");
        click(screen, R.id.videoRelease);
        waitUntil("the screen to close", screen::isFinishing);
        assertEquals("提交成功", toast());
        Store.Article a = articlesOf(me).get(0);
        assertEquals("我的见闻", a.title);
        assertEquals(html, a.content);
        // The inserted image's URL doubles as the article's cover.
        assertEquals(url, a.coverList);
        assertEquals("今天的见闻", a.introduce);
        assertEquals(Store.Article.PUBLISHED, a.status);
    }

    /** Rule: publishing needs both a title and content; otherwise nothing is sent. */
    @Test
    public void publishWithoutTitleOrContentSendsNothing() {
        Store.User me = loggedInUser();
        openEditor(editorIntent());
        type(screen, R.id.articleInTitle, "只有标题");
        // A title alone is refused.
        click(screen, R.id.videoRelease);
        type(screen, R.id.articleInTitle, "");
        // Content alone, after the title is cleared, is refused too.
        editorContent("<p>只有内容</p>");
        click(screen, R.id.videoRelease);
        // Settling lets any pending request run before the check that none reached the store.
        settle();
        assertFalse(screen.isFinishing());
        assertTrue(articlesOf(me).isEmpty());
    }

    /** Job 44: leaving a written article offers a draft; the draft is saved, then edited in place. */
    @Test
    public void saveAndEditAnArticleDraft() {
        Store.User me = loggedInUser();
        openEditor(editorIntent());
        type(screen, R.id.articleInTitle, "草稿标题");
        editorContent("<p>草稿内容</p>");
        // With content written, back shows the draft prompt instead of closing.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        click(dialog().findViewById(R.id.dialogTrue));
        waitUntil("the screen to close", screen::isFinishing);
        List<Store.Article> mine = articlesOf(me);
        assertEquals(1, mine.size());
        Store.Article draft = mine.get(0);
        assertEquals(Store.Article.DRAFT, draft.status);
        assertEquals("草稿标题", draft.title);
        assertEquals("<p>草稿内容</p>", draft.content);

        // Opened again as the drafts list opens it.
        openEditor(editorIntent().putExtra("articleId", "" + draft.id)
                .putExtra("articleContent", draft.content).putExtra("articleTitle", draft.title));
        // The title extra is restored into the title field.
        assertEquals("草稿标题", text(screen, R.id.articleInTitle));
        type(screen, R.id.articleInTitle, "改过的标题");
        click(screen, R.id.articleReturn);
        click(dialog().findViewById(R.id.dialogTrue));
        waitUntil("the screen to close", screen::isFinishing);
        // Saving with the draft id updates that article rather than adding one; the same store
        // object shows the new title and keeps its content and status.
        assertEquals(1, articlesOf(me).size());
        assertEquals("改过的标题", draft.title);
        assertEquals("<p>草稿内容</p>", draft.content);
        assertEquals(Store.Article.DRAFT, draft.status);
    }

    /** Rule: an empty editor closes at once; declining the draft closes without saving. */
    @Test
    public void leavingWithoutSavingKeepsNoDraft() {
        Store.User me = loggedInUser();
        openEditor(editorIntent());
        click(screen, R.id.articleReturn);
        // With nothing typed, the return button closes at once without a prompt.
        assertTrue(screen.isFinishing());

        openEditor(editorIntent());
        type(screen, R.id.articleInTitle, "不要了");
        click(screen, R.id.articleReturn);
        assertFalse(screen.isFinishing());
        assertNotNull(dialog().findViewById(R.id.dialogFalse));
        click(dialog().findViewById(R.id.dialogFalse));
        assertTrue(screen.isFinishing());
        // Settling runs pending work, so a late save would show in the store.
        settle();
        assertTrue(articlesOf(me).isEmpty());
    }
}
