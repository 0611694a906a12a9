/*
 * Drives the screens that list the signed-in user's favourites, published articles and drafts
 * against the test backend's store. Each test seeds users and articles straight into the store
 * with SocialPublishHelpers, opens a list screen, waits for the expected row count and then reads
 * row texts or taps rows. Row order is checked against creation or collection time. Taps are
 * checked through the intent each screen starts, or through the store after a delete. The releases
 * and releaseList fields are filled by openReleases and read by the two tests on my articles.
 */
package com.brabetor.news.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.AppTestBase;
import com.brabetor.news.R;
import com.brabetor.news.view.activity.DetailsActivity;
import com.brabetor.news.view.activity.MyCollectionActivity;
import com.brabetor.news.view.activity.MyDraftActivity;
import com.brabetor.news.view.activity.MyReleaseActivity;

import org.junit.Test;

import stub.backend.Store;

import static com.brabetor.news.jobs.SocialPublishHelpers.article;
import static com.brabetor.news.jobs.SocialPublishHelpers.clickRow;
import static com.brabetor.news.jobs.SocialPublishHelpers.rowText;
import static com.brabetor.news.jobs.SocialPublishHelpers.rows;
import static com.brabetor.news.jobs.SocialPublishHelpers.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyContentTest extends AppTestBase {

    /**
     * Checks that the next started intent is DetailsActivity with the article id and the share
     * flag; the -1 default makes a missing id fail, while a missing IsShare reads as false.
     */
    private static void assertOpensDetails(Activity from, int id, boolean share) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("id", -1));
        assertEquals(share, next.getBooleanExtra("IsShare", false));
    }

    /** Job 49: my favourites, newest collected first, open their article. */
    @Test
    public void myFavouritesListAndOpen() {
        Store.User me = loggedInUser();
        Store.User author = user(store(), "收藏作者");
        Store.Article older = article(store(), author, "先收藏的", Store.Article.PUBLISHED);
        Store.Article newer = article(store(), author, "后收藏的", Store.Article.PUBLISHED);
        article(store(), author, "没收藏的", Store.Article.PUBLISHED);
        // The older favourite is collected 60 before the newer one, so newest-collected-first puts
        // newer in row 0; the third article is never collected and must stay out, hence the wait
        // for exactly 2 rows.
        older.collectedBy.put(me.id, Store.now() - 60);
        newer.collectedBy.put(me.id, Store.now());
        MyCollectionActivity screen = open(MyCollectionActivity.class);
        RecyclerView list = screen.findViewById(R.id.collectionRV);
        waitUntil("my favourites", () -> rows(list) == 2);
        assertEquals("后收藏的", rowText(list, 0, R.id.itemContext));
        assertEquals("收藏作者", rowText(list, 0, R.id.itemName));
        assertEquals("先收藏的", rowText(list, 1, R.id.itemContext));
        // Row 1 is the older favourite and a plain row tap opens it without sharing, while the
        // share button on row 0 must set IsShare.
        clickRow(list, 1, 0);
        assertOpensDetails(screen, older.id, false);
        clickRow(list, 0, R.id.itemShare);
        assertOpensDetails(screen, newer.id, true);
    }

    /**
     * Null until openReleases runs; both tests that read them call it first.
     */
    private MyReleaseActivity releases;
    private RecyclerView releaseList;

    /**
     * Blocks until the list holds exactly count rows, so later row reads see the loaded list.
     */
    private void openReleases(int count) {
        releases = open(MyReleaseActivity.class);
        releaseList = releases.findViewById(R.id.releaseRV);
        waitUntil("my articles", () -> rows(releaseList) == count);
    }

    /** Job 50: my articles, newest first, each with its review status; drafts are not listed. */
    @Test
    public void myArticlesShowTheirReviewStatus() {
        Store.User me = loggedInUser();
        article(store(), me, "审核中的", Store.Article.REVIEW);
        Store.Article published = article(store(), me, "已发布的", Store.Article.PUBLISHED);
        article(store(), me, "被拒的", Store.Article.REFUSED);
        article(store(), me, "草稿", Store.Article.DRAFT);
        // Four articles are seeded but only three are counted, because the draft must not be
        // listed here.
        openReleases(3);
        // The expected order is the reverse of creation, REFUSED then PUBLISHED then REVIEW, each
        // paired with its status text.
        String[][] expected = {{"被拒的", "未通过"}, {"已发布的", "已发布"}, {"审核中的", "审核中"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], rowText(releaseList, i, R.id.itemContext));
            assertEquals(expected[i][1], rowText(releaseList, i, R.id.itemType));
        }
        // By the order above, row 1 is the published article, so tapping its item view must open
        // that article.
        clickRow(releaseList, 1, R.id.itemViewGroup);
        assertOpensDetails(releases, published.id, false);
    }

    /** Job 51: deleting an article asks first; cancel keeps it, confirm removes it here and on the backend. */
    @Test
    public void deleteAPublishedArticleAfterConfirming() {
        Store.User me = loggedInUser();
        Store.Article keep = article(store(), me, "留下的", Store.Article.PUBLISHED);
        Store.Article gone = article(store(), me, "要删的", Store.Article.PUBLISHED);
        openReleases(2);
        // Created second, "要删的" sits in row 0 in newest-first order, so this delete targets gone
        // and leaves keep.
        clickRow(releaseList, 0, R.id.itemDelete);
        assertEquals("确定要删除这篇文章吗？", ((TextView) dialog().findViewById(R.id.dialogContext)).getText().toString());
        // Cancelling must leave both the row and the backend article in place.
        click(dialog().findViewById(R.id.dialogFalse));
        settle();
        assertEquals(2, rows(releaseList));
        assertTrue(store().articles.containsKey(gone.id));

        // The same row again, now confirmed; the list drops to 1 row and only gone leaves the
        // store.
        clickRow(releaseList, 0, R.id.itemDelete);
        click(dialog().findViewById(R.id.dialogTrue));
        waitUntil("the row to go", () -> rows(releaseList) == 1);
        assertEquals("留下的", rowText(releaseList, 0, R.id.itemContext));
        assertFalse(store().articles.containsKey(gone.id));
        assertTrue(store().articles.containsKey(keep.id));
    }

    /** Job 52: my drafts, and only drafts, are listed. */
    @Test
    public void myDraftsAreListed() {
        Store.User me = loggedInUser();
        article(store(), me, "发布了的", Store.Article.PUBLISHED);
        article(store(), me, "第一份草稿", Store.Article.DRAFT);
        article(store(), me, "第二份草稿", Store.Article.DRAFT);
        MyDraftActivity screen = open(MyDraftActivity.class);
        RecyclerView list = screen.findViewById(R.id.draftRV);
        waitUntil("my drafts", () -> rows(list) == 2);
        // The second draft was created later, so it leads; the published article is excluded,
        // which gives 2 rows.
        assertEquals("第二份草稿", rowText(list, 0, R.id.itemTitle));
        assertEquals("第一份草稿", rowText(list, 1, R.id.itemTitle));
    }

    /** Rule of jobs 49 and 52: a load-more of my favourites or my drafts that fails leaves its page for the next one. */
    @Test
    public void favouritesAndDraftsAfterAFailedLoadMore() {
        Store.User me = loggedInUser();
        Store.User author = user(store(), "多产作者");
        for (int i = 0; i < 12; i++) {
            // Favourite i is collected at now - i, so 收藏0 is the newest and 收藏11 the oldest; each
            // pass also adds one draft, twelve of each.
            article(store(), author, "收藏" + i, Store.Article.PUBLISHED).collectedBy.put(me.id, Store.now() - i);
            article(store(), me, "草稿" + i, Store.Article.DRAFT);
        }
        MyCollectionActivity favourites = open(MyCollectionActivity.class);
        RecyclerView favouriteList = favourites.findViewById(R.id.collectionRV);
        // The helper gets the list, its refresh layout and the endpoint path of this screen's list
        // request.
        ReadingHelpers.assertTwelveRowsAfterAFailedLoadMore(favouriteList, favourites.findViewById(R.id.collectionRefresh),
                "api/userArticle/myCollection");
        // The last row, 11, must hold the oldest favourite.
        assertEquals("收藏11", rowText(favouriteList, 11, R.id.itemContext));
        MyDraftActivity drafts = open(MyDraftActivity.class);
        RecyclerView draftList = drafts.findViewById(R.id.draftRV);
        ReadingHelpers.assertTwelveRowsAfterAFailedLoadMore(draftList, drafts.findViewById(R.id.draftRefresh),
                "api/userArticle/myDraftArticle");
        // Drafts are newest first as well, so the last row is the first draft created, 草稿0.
        assertEquals("草稿0", rowText(draftList, 11, R.id.itemTitle));
    }
}
