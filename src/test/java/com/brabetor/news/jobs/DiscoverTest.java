/*
 * Tests the Discover tab: its feed lists the newest articles and its search box searches titles.
 * The test puts its articles in the store, opens the tab from MainActivity and reads the
 * fragment's RecyclerView. search() sends the title the way the keyboard's send key does, then
 * settles so the new result can load. Tapping a result must start DetailsActivity with the
 * article's id.
 */
package com.brabetor.news.jobs;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;
import com.brabetor.news.view.activity.DetailsActivity;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.fragment.FindFragment;

import org.junit.Test;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;

public class DiscoverTest extends ReadingHelpers {

    /** Job 27 and its rule: the Discover tab lists the newest articles; the keyboard's send searches the titles, whose matches open; a reused row drops a sponsored article's ad badge. */
    @Test
    public void discoverAndSearch() {
        // The nanoTime suffix keeps the search key unique, so only the article made here can match
        // it.
        String key = "kite" + System.nanoTime();
        Store.Article match = article(author(), 1, "flying " + key);
        // Type 2 is what makes this article show the ad badge.
        match.articleType = 2;
        article(author(), 1, "latest news");
        MainActivity main = main();
        click(main, R.id.mainSelected2);
        FindFragment find = fragment(main.getSupportFragmentManager(), FindFragment.class);
        RecyclerView rv = view(find, R.id.findRV);
        waitUntil("the discover feed", () -> count(rv) > 2);
        assertEquals("latest news", text(row(rv, 0), R.id.itemContext));
        assertEquals(match.title, text(row(rv, 1), R.id.itemContext));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.itemIsAds).getVisibility());
        // Binding that row's holder again at position 0 must hide the badge that row 1 showed.
        assertEquals(View.GONE, SocialPublishHelpers.rebind(rv, 1, 0).findViewById(R.id.itemIsAds).getVisibility());

        search(find, key);
        waitUntil("the search result", () -> count(rv) == 1);
        assertEquals(match.title, text(row(rv, 0), R.id.itemContext));
        click(row(rv, 0));
        Intent details = started(main);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(match.id, details.getIntExtra("id", -1));

        // A title that nothing matches must empty the list rather than keep the last result.
        search(find, "no such title " + key);
        waitUntil("the empty result", () -> count(rv) == 0);
    }

    private static void search(FindFragment find, String title) {
        EditText box = view(find, R.id.findSearch);
        box.setText(title);
        // The search runs from the send action of the editor, not from a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
    }
}
