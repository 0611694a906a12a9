/*
 * Tests the article details screen, its comment list and its reply sheet against the stub backend.
 * ReadingHelpers opens screens and drives the web view; comments() and replySheet() wait until the
 * screen has the state a step needs. The comment list loads only after the web view reports that
 * the page finished, so each test calls pageFinished before it reads comments. comment() and
 * last() take the store's lock, build comments straight in the store and read back the newest one.
 * Writing goes through write(), which fills whatever comment box dialog is open and sends it.
 */
package com.brabetor.news.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;
import com.brabetor.news.view.activity.DetailsActivity;
import com.brabetor.news.view.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends ReadingHelpers {

    /**
     * Job 31: an article shows its title, author and body; a video article shows the player instead of the page,
     * and a video played and left lets the next video article play.
     */
    @Test
    public void readArticleAndVideo() {
        Store.User author = author();
        // Type 1 is a text article that shows in the web view; the type 2 articles below show the
        // video player instead.
        Store.Article a = article(author, 1, "text story");
        DetailsActivity page = details(a);
        WebView web = page.findViewById(R.id.detailsWeb);
        assertEquals(author.nickname, text(page, R.id.detailsForm));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(a.content));
        assertEquals(View.GONE, page.findViewById(R.id.detailsVideo).getVisibility());
        // Opening the page once counts one read.
        assertEquals(1, a.readCount);

        DetailsActivity video = details(article(author, 2, "video story"));
        assertEquals(View.VISIBLE, video.findViewById(R.id.detailsVideo).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.detailsWeb).getVisibility());
        leave(video);
        // A second video article can only open with its player after the first one has been left.
        leave(details(article(author, 2, "next video")));
    }

    /** Rules of job 31: like, collect and share wait for the article to load; a page opened to share offers it once, not again when it reloads on return. */
    @Test
    public void buttonsWaitForTheArticleAndShareIsOfferedOnce() {
        loggedInUser();
        Store.Article a = article(author(), 1, "shared story");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("id", a.id)
                .putExtra("IsShare", true).putExtra("IsToComments", false);
        // The first getInfo call fails, so this screen never has its article while the three
        // buttons are tapped.
        backend.failNext("api/article/getInfo");
        DetailsActivity unloaded = open(intent);
        click(unloaded, R.id.detailsBtn2);
        click(unloaded, R.id.detailsBtn4);
        click(unloaded, R.id.detailsBtn3);
        settle();
        // Neither a like nor a collect reached the store, which shows the buttons do nothing until
        // the article loads.
        assertTrue(a.likes.isEmpty() && a.collectedBy.isEmpty());

        DetailsActivity page = open(intent);
        waitUntil("the article", () -> text(page, R.id.detailsName).equals(a.title));
        WebView web = page.findViewById(R.id.detailsWeb);
        pageFinished(web);
        // The share dialog comes up 1.5 later than the page finishing, not at once.
        later(1.5);
        Dialog share = dialog();
        assertTrue(share.isShowing() && share.findViewById(R.id.dialogWechat) != null);
        share.dismiss();
        leave(page);
        comeBack(page);
        pageFinished(web);
        later(1.5);
        // After the page reloads on return, dialog() still returns the dismissed dialog, so no
        // second share dialog was shown.
        assertSame(share, dialog());
    }

    /** Job 32: comments load once the page has loaded, newest first; a comment's replies open in the reply sheet. */
    @Test
    public void readCommentsAndReplies() {
        Store.Article a = article(author(), 1, "discussed");
        Store.User user = author();
        Store.Comment first = comment(a, user, null, "first comment");
        comment(a, user, first, "a reply");
        comment(a, user, null, "second comment");
        DetailsActivity page = details(a);
        RecyclerView rv = page.findViewById(R.id.detailsRv);
        // No comments exist on screen before the page reports it has finished.
        assertEquals(0, count(rv));
        pageFinished(page.findViewById(R.id.detailsWeb));
        waitUntil("the comments", () -> count(rv) == 2);
        assertEquals("second comment", text(row(rv, 0), R.id.itemContext));
        // 3 counts both comments on the article plus the reply, while the list shows only the two
        // comments on the article.
        assertEquals("3", text(page, R.id.detailsCount2));
        // Newest first puts the first comment in row 1; its reply button opens the sheet with its
        // one reply.
        click(row(rv, 1).findViewById(R.id.itemReply));
        RecyclerView replies = replySheet().findViewById(R.id.dialogRv);
        waitUntil("the replies", () -> count(replies) == 1);
        assertEquals("a reply", text(row(replies, 0), R.id.itemContext));
    }

    /** Job 33: post a comment, a reply to it from the reply sheet, and a reply to that reply. */
    @Test
    public void postCommentAndReply() {
        Store.User me = loggedInUser();
        Store.Article a = article(author(), 1, "open for comments");
        DetailsActivity page = details(a);
        // A new article has no comments, so the list waits for 0 rows and a total of 0.
        RecyclerView rv = comments(page, 0, 0);
        click(page, R.id.detailsInput);
        write("nice read");
        waitUntil("the comment", () -> count(rv) == 1);
        assertEquals("nice read", text(row(rv, 0), R.id.itemContext));
        Store.Comment comment = last();
        assertEquals(me.id, comment.userId);
        assertEquals(a.id, comment.articleId);

        click(row(rv, 0).findViewById(R.id.itemReply));
        Dialog sheet = replySheet();
        click(sheet.findViewById(R.id.detailsInput));
        write("thanks");
        RecyclerView replies = sheet.findViewById(R.id.dialogRv);
        waitUntil("the reply", () -> count(replies) == 1);
        assertEquals("thanks", text(row(replies, 0), R.id.itemContext));
        assertEquals(comment.id, last().parentId);
        assertEquals(me.id, last().userId);
        click(row(replies, 0));
        write("agreed");
        waitUntil("the reply to the reply", () -> count(replies) == 2);
        // A reply to a reply is level 3, while comment() only builds levels 1 and 2.
        assertEquals(3, last().level);
        // The reply to a reply carries the replied user's nickname and text, in the form
        // "@nickname:thanks".
        assertTrue(text(row(replies, 1), R.id.itemContext).contains("@" + me.nickname + ":thanks"));
    }

    /** Job 34: like, then unlike a comment; like a reply in the reply sheet. */
    @Test
    public void likeComment() {
        Store.User me = loggedInUser();
        Store.Article a = article(author(), 1, "liked comments");
        Store.Comment c = comment(a, author(), null, "good point");
        Store.Comment reply = comment(a, author(), c, "a reply");
        // One row for the comment on the article, and a total of 2 that counts its reply.
        RecyclerView rv = comments(details(a), 1, 2);
        click(row(rv, 0).findViewById(R.id.itemLikes));
        // The wait covers both the store and the row's count, since the label updates only after
        // the backend answers.
        waitUntil("the like", () -> c.likes.contains(me.id) && text(row(rv, 0), R.id.itemLikes).equals("1"));
        click(row(rv, 0).findViewById(R.id.itemLikes));
        waitUntil("the unlike", () -> c.likes.isEmpty() && text(row(rv, 0), R.id.itemLikes).equals("0"));
        click(row(rv, 0).findViewById(R.id.itemReply));
        RecyclerView replies = replySheet().findViewById(R.id.dialogRv);
        waitUntil("the replies", () -> count(replies) == 1);
        click(row(replies, 0).findViewById(R.id.itemLikes));
        waitUntil("the reply's like", () -> reply.likes.contains(me.id));
        assertEquals("1", text(row(replies, 0), R.id.itemLikes));
    }

    /** Job 30 on a comment, and the login rule: a guest's like opens Login; a reported comment leaves the list. */
    @Test
    public void reportCommentAndGuestLike() {
        Store.Article a = article(author(), 1, "reported comments");
        Store.Comment c = comment(a, author(), null, "spam here");
        DetailsActivity guest = details(a);
        click(guest, R.id.detailsBtn2);
        assertEquals(str(R.string.login_expires), toast());
        // A guest's tap on detailsBtn2 gives the login toast and starts LoginActivity instead of
        // liking.
        assertEquals(LoginActivity.class.getName(), started(guest).getComponent().getClassName());

        Store.User me = loggedInUser();
        // A single comment and no replies, so 1 row and a total of 1.
        RecyclerView rv = comments(details(a), 1, 1);
        click(row(rv, 0).findViewById(R.id.itemReport));
        report(store().data.report_types.get(0).name);
        waitForToast(str(R.string.report_t));
        Store.Report report = store().reports.get(store().reports.size() - 1);
        assertEquals(me.id, report.userId);
        // A report made from a comment row is recorded with type 2 and the comment's id.
        assertEquals(2, report.type);
        assertEquals(c.id, report.commentId);
        assertEquals(0, count(rv));
        // The guest's earlier tap left no like on the article.
        assertTrue(a.likes.isEmpty());
    }

    /** The comment list, loaded once the page reports it has loaded: rows on the article, total with replies. */
    private static RecyclerView comments(DetailsActivity page, int rows, int total) {
        pageFinished(page.findViewById(R.id.detailsWeb));
        RecyclerView rv = page.findViewById(R.id.detailsRv);
        String heading = str(R.string.evaluation) + "（" + total + "）";
        waitUntil("the comments", () -> count(rv) == rows && text(page, R.id.detailsCount).equals(heading));
        return rv;
    }

    private static Dialog replySheet() {
        // Other dialogs may be open, so the reply sheet is the one dialog that holds a replyCount
        // view.
        waitUntil("the reply sheet", () -> dialog() != null && dialog().findViewById(R.id.replyCount) != null);
        return dialog();
    }

    /** Types into the comment box that is open and sends it. */
    private static void write(String text) {
        // Expects the last opened dialog to be the comment box, which the input taps before each
        // call open.
        Dialog box = dialog();
        ((TextView) box.findViewById(R.id.dialogInput)).setText(text);
        click(box.findViewById(R.id.dialogRelease));
        settle();
    }

    /**
     * A null parent gives a level 1 comment on the article; a parent gives level 2 with rootId and
     * parentId both set to the parent, and bumps the parent's reply count.
     */
    private Store.Comment comment(Store.Article a, Store.User user, Store.Comment parent, String content) {
        synchronized (store()) {
            Store.Comment c = new Store.Comment();
            c.id = store().nextId();
            c.articleId = a.id;
            c.userId = user.id;
            c.content = content;
            c.createdAt = Store.now();
            c.level = parent == null ? 1 : 2;
            if (parent != null) {
                c.rootId = c.parentId = parent.id;
                parent.replyCount++;
            }
            store().comments.put(c.id, c);
            return c;
        }
    }

    /**
     * Returns the comment the store's map yields last when iterated, or null when there are none;
     * it holds the same lock as comment().
     */
    private Store.Comment last() {
        synchronized (store()) {
            Store.Comment last = null;
            for (Store.Comment c : store().comments.values()) {
                last = c;
            }
            return last;
        }
    }
}
