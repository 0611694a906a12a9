/*
 * Tests the follow-lists screen, whose follows page and fans page are each a fragment holding a
 * RecyclerView. The concern field holds the screen that open() or the recreate test builds, and
 * page(), list() and search() all read it, so a test must set it first. Follows are made straight
 * in the stub store before the screen opens. The tests then wait on the rows the screen shows and
 * on the store's following maps. Row order depends on follow time, newest first.
 */
package com.brabetor.news.jobs;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.AppTestBase;
import com.brabetor.news.R;
import com.brabetor.news.view.activity.ConcernActivity;
import com.brabetor.news.view.activity.FansActivity;
import com.brabetor.news.view.fragment.Concern1Fragment;
import com.brabetor.news.view.fragment.Concern2Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import stub.backend.Store;

import static com.brabetor.news.jobs.SocialPublishHelpers.clickRow;
import static com.brabetor.news.jobs.SocialPublishHelpers.follow;
import static com.brabetor.news.jobs.SocialPublishHelpers.rowText;
import static com.brabetor.news.jobs.SocialPublishHelpers.rows;
import static com.brabetor.news.jobs.SocialPublishHelpers.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConcernTest extends AppTestBase {

    /**
     * Set by open() or by the recreate test; page(), list() and search() read it.
     */
    private ConcernActivity concern;

    /** The follow lists screen as the Mine tab opens it. */
    private void open(int selectType) {
        // selectType picks the first page: 0 opens the follows page and 1 opens the fans page.
        concern = open(new Intent(RuntimeEnvironment.getApplication(), ConcernActivity.class)
                .putExtra("selectType", selectType));
    }

    /**
     * Returns the first attached fragment of the given class and fails the test when none is
     * attached.
     */
    private Fragment page(Class<? extends Fragment> page) {
        for (Fragment f : concern.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private RecyclerView list(Class<? extends Fragment> page) {
        Fragment f = page(page);
        // Any fragment that is not a Concern1Fragment is cast to Concern2Fragment, so only those
        // two page classes can be passed.
        return f instanceof Concern1Fragment ? ((Concern1Fragment) f).concernRv : ((Concern2Fragment) f).concernRv;
    }

    /**
     * The search filters by nickname; an empty string brings back the whole list.
     */
    private void search(String nickname) {
        type(concern, R.id.concernEdit, nickname);
        click(concern, R.id.concernSearch);
    }

    /** Job 38: my follows are listed newest first, searched by nickname, opened, and unfollowed. */
    @Test
    public void myFollowsListSearchOpenAndUnfollow() {
        Store.User me = loggedInUser();
        Store.User alice = user(store(), "Alice");
        Store.User bob = user(store(), "Bob");
        follow(store(), me, alice);
        // Bob is followed after Alice, so newest first puts Bob in row 0.
        follow(store(), me, bob);
        open(0);
        RecyclerView follows = list(Concern1Fragment.class);
        waitUntil("my follows", () -> rows(follows) == 2);
        assertEquals("Bob", rowText(follows, 0, R.id.itemName));
        assertEquals("Alice", rowText(follows, 1, R.id.itemName));

        search("Ali");
        waitUntil("the search", () -> rows(follows) == 1);
        assertEquals("Alice", rowText(follows, 0, R.id.itemName));
        clickRow(follows, 0, 0);
        Intent page = shadowOf(concern).getNextStartedActivity();
        assertEquals(FansActivity.class.getName(), page.getComponent().getClassName());
        // The user's id travels as a string extra, not an int.
        assertEquals("" + alice.id, page.getStringExtra("id"));

        clickRow(follows, 0, R.id.itemCancel);
        // The row goes at once, before the backend confirms, which is why the store is only
        // checked by the wait that follows.
        assertEquals(0, rows(follows));
        waitUntil("the unfollow", () -> !me.following.containsKey(alice.id));
        assertTrue(me.following.containsKey(bob.id));
        // Clearing the search must reload from the backend; the reloaded list holds only Bob,
        // which proves the unfollow was saved.
        search("");
        waitUntil("the full list", () -> rows(follows) == 1);
        assertEquals("Bob", rowText(follows, 0, R.id.itemName));
    }

    /** Rules of job 38: a followed user without an avatar is listed; a load-more that fails leaves its page for the next one. */
    @Test
    public void followsWithoutAvatarAndAFailedLoadMore() {
        Store.User me = loggedInUser();
        for (int i = 0; i < 12; i++) {
            Store.User followed = user(store(), "Follow" + i);
            // One followed user has no avatar, and that row must still be listed among the twelve.
            if (i == 0) followed.headPics = null;
            follow(store(), me, followed);
        }
        open(0);
        RecyclerView follows = list(Concern1Fragment.class);
        ReadingHelpers.assertTwelveRowsAfterAFailedLoadMore(follows,
                page(Concern1Fragment.class).requireView().findViewById(R.id.concernRefresh), "api/user/myFollow");
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            names.add(rowText(follows, i, R.id.itemName));
        }
        // Twelve different names show that the retried page neither repeated nor skipped rows.
        assertEquals(12, names.size());
    }

    /** Rule of job 38: after the screen is recreated (a rotation), the search filters the list shown. */
    @Test
    public void searchAfterTheScreenIsRecreated() {
        Store.User me = loggedInUser();
        follow(store(), me, user(store(), "Erin"));
        follow(store(), me, user(store(), "Frank"));
        // recreate() rebuilds the activity as a rotation would; the search must then act on the
        // list of the new screen.
        concern = Robolectric.buildActivity(ConcernActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConcernActivity.class)).setup().recreate().get();
        RecyclerView follows = list(Concern1Fragment.class);
        waitUntil("my follows", () -> rows(follows) == 2);
        search("Eri");
        waitUntil("the search", () -> rows(follows) == 1);
        assertEquals("Erin", rowText(follows, 0, R.id.itemName));
    }

    /** Job 39: my fans are listed with their follow state, searched, and followed back. */
    @Test
    public void myFansListSearchAndFollowBack() {
        Store.User me = loggedInUser();
        Store.User carol = user(store(), "Carol");
        Store.User dave = user(store(), "Dave");
        follow(store(), carol, me);
        // Carol's follow of me is moved earlier than Dave's, so Dave, the newer fan, sorts to row
        // 0.
        carol.following.put(me.id, Store.now() - 60);
        follow(store(), dave, me);
        // Following Dave back is why his button reads as followed while Carol's offers to follow.
        follow(store(), me, dave);
        open(1);
        RecyclerView fans = list(Concern2Fragment.class);
        waitUntil("my fans", () -> rows(fans) == 2);
        assertEquals("Dave", rowText(fans, 0, R.id.itemName));
        assertEquals("已关注", rowText(fans, 0, R.id.itemFocus));
        assertEquals("Carol", rowText(fans, 1, R.id.itemName));
        assertEquals("+关注", rowText(fans, 1, R.id.itemFocus));

        clickRow(fans, 1, R.id.itemFocus);
        // The label changes only after the backend answers, so the store is checked once the label
        // has flipped.
        waitUntil("the follow back", () -> rowText(fans, 1, R.id.itemFocus).equals("已关注"));
        assertTrue(me.following.containsKey(carol.id));

        search("Car");
        waitUntil("the search", () -> rows(fans) == 1);
        assertEquals("Carol", rowText(fans, 0, R.id.itemName));
    }
}
