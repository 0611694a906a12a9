/*
 * Tests the Following page of the Home tab: its feed of followed authors' posts, the hot users
 * list and its "more" screen, recommended posts, and blocking. showFollowing() taps the Home tab's
 * second selector and returns the FocusFragment that is then shown. Follows are put straight into
 * the store's following maps, and failNext makes the next call to an endpoint fail. Because of the
 * lazy load, the feed must stay empty until the page is first shown.
 */
package com.brabetor.news.jobs;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;
import com.brabetor.news.view.activity.DetailsActivity;
import com.brabetor.news.view.activity.FansActivity;
import com.brabetor.news.view.activity.FocusActivity;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.fragment.FocusFragment;
import com.brabetor.news.view.fragment.HomeFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FollowingTest extends ReadingHelpers {

    /** Job 25 and the lazy load: the Following page loads its feed only when first shown, and only once. */
    @Test
    public void followingFeed() {
        Store.User me = loggedInUser();
        Store.User author = author();
        // The follow is made in the store, so the feed shows the author's post from its first
        // load.
        me.following.put(author.id, Store.now());
        Store.Article post = article(author, 1, "followed post");
        MainActivity main = main();
        FocusFragment focus = fragment(main.getSupportFragmentManager(), FocusFragment.class);
        RecyclerView list = view(focus, R.id.focusRvOther);
        // The page exists but has not been shown, so nothing is loaded yet.
        assertEquals(0, count(list));
        showFollowing(main);
        waitUntil("the following feed", () -> count(list) == 1);
        View row = row(list, 0);
        assertEquals(post.title, text(row, R.id.itemContext));
        assertEquals(str(R.string.have_focus), text(row, R.id.itemBtn));
        click(row);
        Intent details = started(main);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(post.id, details.getIntExtra("id", -1));

        article(author, 1, "later post");
        click(view(fragment(main.getSupportFragmentManager(), HomeFragment.class), R.id.homeSelect1));
        showFollowing(main);
        settle();
        // A post added after the first load is not listed when the page comes back, so the feed
        // loaded only once.
        assertEquals(1, count(list));
    }

    /** Job 26: follow all hot users, then one from the "more" list, whose rows open the user's page. */
    @Test
    public void followHotUsers() {
        Store.User me = loggedInUser();
        for (int i = 0; i < 9; i++) {
            // Nine authors exist, but the hot list shows eight.
            author();
        }
        MainActivity main = main();
        FocusFragment focus = showFollowing(main);
        RecyclerView hot = view(focus, R.id.focusRvHot);
        waitUntil("the hot users", () -> count(hot) == 8);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 8; i++) {
            names.add(text(row(hot, i), R.id.itemName));
        }
        click(view(focus, R.id.focusAll));
        waitForToast(str(R.string.have_focus));
        assertEquals(8, me.following.size());
        // Every user followed by follow-all is one of the hot users that were shown.
        for (int id : me.following.keySet()) {
            assertTrue(names.contains(store().users.get(id).nickname));
        }

        click(view(focus, R.id.focusToMore));
        FocusActivity more = openNext(main);
        RecyclerView rv = more.findViewById(R.id.focusRV);
        waitUntil("the more list", () -> count(rv) > 0);
        int rows = count(rv);
        click(row(rv, 0));
        Intent page = started(more);
        assertEquals(FansActivity.class.getName(), page.getComponent().getClassName());
        // The user's id travels as a string extra.
        int id = Integer.parseInt(page.getStringExtra("id"));
        assertTrue(!me.following.containsKey(id));
        click(row(rv, 0).findViewById(R.id.itemFocus));
        waitUntil("the follow", () -> me.following.containsKey(id));
        // A followed user's row leaves the "more" list.
        waitUntil("the row to go", () -> count(rv) == rows - 1);
    }

    /** Rules of job 26: follow-all does nothing while the hot users failed to load; a failed load-more of the "more" list leaves its page for the next one. */
    @Test
    public void followAllWithoutHotUsersAndAFailedLoadMore() {
        Store.User me = loggedInUser();
        // Following everyone who exists so far leaves the twelve authors made next as the only
        // users not yet followed.
        synchronized (store()) {
            for (int id : store().users.keySet()) {
                me.following.put(id, Store.now());
            }
        }
        for (int i = 0; i < 12; i++) {
            author();
        }
        // The hot list fails, so follow-all has no users to follow.
        backend.failNext("api/user/getHotUserList");
        MainActivity main = main();
        FocusFragment focus = showFollowing(main);
        click(view(focus, R.id.focusAll));
        settle();
        // Nothing was listed, and the tap changed nothing on screen.
        assertEquals(0, count(view(focus, R.id.focusRvHot)));

        click(view(focus, R.id.focusToMore));
        FocusActivity more = openNext(main);
        assertTwelveRowsAfterAFailedLoadMore(more.findViewById(R.id.focusRV), more.findViewById(R.id.focusRefresh),
                "api/user/getHotUserList");
    }

    /** Mended join: for a user who follows nobody the page recommends posts whose follow button follows the author. */
    @Test
    public void followFromRecommendedPosts() {
        Store.User me = loggedInUser();
        Store.User author = author();
        article(author, 1, "recommended post");
        FocusFragment focus = showFollowing(main());
        RecyclerView list = view(focus, R.id.focusRvOther);
        waitUntil("the recommended posts", () -> count(list) > 0);
        View row = row(list, 0);
        assertEquals("recommended post", text(row, R.id.itemContext));
        assertEquals(str(R.string.focus), text(row, R.id.itemBtn));
        click(row.findViewById(R.id.itemBtn));
        waitForToast(str(R.string.have_focus));
        // Exactly one follow, the post's author.
        assertEquals(Collections.singletonList(author.id), new ArrayList<>(me.following.keySet()));
    }

    /** Job 30 from the Following feed: a blocked post leaves the list on screen. */
    @Test
    public void blockFromFollowingFeed() {
        Store.User me = loggedInUser();
        Store.User author = author();
        me.following.put(author.id, Store.now());
        article(author, 1, "kept post");
        Store.Article blocked = article(author, 1, "blocked post");
        RecyclerView list = view(showFollowing(main()), R.id.focusRvOther);
        waitUntil("the following feed", () -> count(list) == 2);
        click(row(list, 0).findViewById(R.id.itemReport));
        report("屏蔽");
        waitForToast(str(R.string.report_t));
        assertTrue(me.blocked.contains(blocked.id));
        // The removal shows only after a short delay, so the list's child views are counted only
        // after it.
        later(0.1);
        // The views on screen are counted, not the adapter, so the blocked row must really be gone
        // from the list.
        assertEquals(1, list.getChildCount());
        assertEquals("kept post", text(list.getChildAt(0), R.id.itemContext));
    }

    /**
     * Settling after the tap lets the page attach before its fragment is looked up.
     */
    private static FocusFragment showFollowing(MainActivity main) {
        click(view(fragment(main.getSupportFragmentManager(), HomeFragment.class), R.id.homeSelect2));
        settle();
        return fragment(main.getSupportFragmentManager(), FocusFragment.class);
    }
}
