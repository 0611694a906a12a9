/*
 * Checks what can be done to an article from the feeds and from its details page: like, collect,
 * report and block, plus the intents that feed rows start. Each test puts articles into the
 * backend store and opens the main screen. It waits through feed() until the recommended feed
 * shows the wanted article in row 0, then clicks that row's buttons. It checks both the row's text
 * and the Store records.
 */
package com.brabetor.news.jobs;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;
import com.brabetor.news.view.activity.DetailsActivity;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.fragment.FindFragment;
import com.brabetor.news.view.fragment.SuggestFragment;

import org.junit.Test;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ArticleActionsTest extends ReadingHelpers {

    /** Job 28: like, then unlike an article from the recommended feed. */
    @Test
    public void likeAndUnlike() {
        Store.User me = loggedInUser();
        Store.Article a = article(author(), 1, "likeable");
        RecyclerView rv = feed(main(), a);
        click(row(rv, 0).findViewById(R.id.itemLikes));
        // The wait ends only when the backend holds the like and the row's counter reads 1, so it
        // covers the list being redrawn after the answer as well as the request.
        waitUntil("the like", () -> a.likes.contains(me.id) && text(row(rv, 0), R.id.itemLikes).equals("1"));
        click(row(rv, 0).findViewById(R.id.itemLikes));
        waitUntil("the unlike", () -> a.likes.isEmpty() && text(row(rv, 0), R.id.itemLikes).equals("0"));
    }

    /** Job 29: collect, then uncollect an article on its details page. */
    @Test
    public void collectAndUncollect() {
        Store.User me = loggedInUser();
        Store.Article a = article(author(), 1, "keeper");
        DetailsActivity page = details(a);
        click(page, R.id.detailsBtn4);
        // The two toasts differ, so each one shows which state the tap ended in.
        waitForToast(str(R.string.collection_t));
        assertTrue(a.collectedBy.containsKey(me.id));
        click(page, R.id.detailsBtn4);
        waitForToast(str(R.string.collection_f));
        assertTrue(a.collectedBy.isEmpty());
    }

    /** Job 30: block an article from the feed: the report is stored and the row leaves the feed. */
    @Test
    public void blockFromFeed() {
        Store.User me = loggedInUser();
        Store.Article a = article(author(), 1, "unwanted");
        RecyclerView rv = feed(main(), a);
        int rows = count(rv);
        click(row(rv, 0).findViewById(R.id.itemReport));
        report("屏蔽");
        waitForToast(str(R.string.report_t));
        // The backend keeps its reports across tests, so this test's report is the last one in the
        // list.
        Store.Report report = store().reports.get(store().reports.size() - 1);
        assertEquals(me.id, report.userId);
        assertEquals(a.id, report.articleId);
        // typeId counts from 1, so typeId 1 names report_types.get(0).
        assertEquals("屏蔽", store().data.report_types.get(report.typeId - 1).name);
        assertTrue(me.blocked.contains(a.id));
        // The row count drops by one and row 0 no longer shows the article, which shows the row
        // was removed, not just hidden.
        assertEquals(rows - 1, count(rv));
        assertFalse(text(row(rv, 0), R.id.itemContext).equals(a.title));
    }

    /** Rule of job 30: a report left unfinished on Discover does not take over the next one, from the home feed. */
    @Test
    public void reportAfterOneLeftUnfinished() {
        Store.User me = loggedInUser();
        Store.Article other = article(author(), 1, "left alone");
        Store.Article a = article(author(), 1, "reported");
        MainActivity main = main();
        RecyclerView rv = feed(main, a);
        click(main, R.id.mainSelected2);
        RecyclerView found = view(fragment(main.getSupportFragmentManager(), FindFragment.class), R.id.findRV);
        // On Discover the article that stays unreported must be in row 1, so that row is the one
        // reported and then cancelled.
        waitUntil("the discover feed", () -> count(found) > 1 && text(row(found, 1), R.id.itemContext).equals(other.title));
        click(row(found, 1).findViewById(R.id.itemReport));
        waitUntil("the report reasons", () -> dialog() != null && dialog().findViewById(R.id.dialogCancel) != null);
        Dialog cancelled = dialog();
        click(cancelled.findViewById(R.id.dialogCancel));
        click(main, R.id.mainSelected1);
        click(row(rv, 0).findViewById(R.id.itemReport));
        // The wait is for a dialog other than the cancelled one, because the latest dialog is
        // still the cancelled one until the home row's dialog opens.
        waitUntil("the home item's report reasons", () -> dialog() != cancelled);
        report("屏蔽");
        waitForToast(str(R.string.report_t));
        assertEquals(a.id, store().reports.get(store().reports.size() - 1).articleId);
        assertTrue(me.blocked.contains(a.id));
        // Only the home feed's article is blocked, so the unfinished report on Discover had no
        // effect on the next one.
        assertFalse(me.blocked.contains(other.id));
    }

    /** Rule: feed rows open DetailsActivity with their id, at comments or share; a guest's like asks to log in. */
    @Test
    public void feedRowsOpenDetails() {
        Store.Article a = article(author(), 1, "openable");
        MainActivity main = main();
        RecyclerView rv = feed(main, a);
        click(row(rv, 0));
        // The flags are share, then comments: a plain row tap must start DetailsActivity with both
        // set to false.
        assertDetails(started(main), a, false, false);
        click(row(rv, 0).findViewById(R.id.itemComments));
        assertDetails(started(main), a, false, true);
        click(row(rv, 0).findViewById(R.id.itemShare));
        assertDetails(started(main), a, true, false);
        click(row(rv, 0).findViewById(R.id.itemLikes));
        assertEquals(str(R.string.login_expires), toast());
        // settle gives any request time to answer before the check that the guest's tap added no
        // like.
        settle();
        assertTrue(a.likes.isEmpty());
    }

    /** The recommended feed, once the article is its first row. */
    private static RecyclerView feed(MainActivity main, Store.Article first) {
        RecyclerView rv = view(fragment(main.getSupportFragmentManager(), SuggestFragment.class), R.id.suggestRv);
        waitUntil("the feed", () -> count(rv) > 0 && text(row(rv, 0), R.id.itemContext).equals(first.title));
        return rv;
    }

    private static void assertDetails(Intent details, Store.Article a, boolean share, boolean comments) {
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(a.id, details.getIntExtra("id", -1));
        // The default is the opposite of the expected value, so a missing extra fails the test
        // instead of passing by default; with share true, a missing IsShare reads false.
        assertEquals(share, details.getBooleanExtra("IsShare", !share));
        assertEquals(comments, details.getBooleanExtra("IsToComments", !comments));
    }
}
