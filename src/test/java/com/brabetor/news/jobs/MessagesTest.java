/*
 * Checks the Message tab of the main screen and the MessageActivity lists against notices seeded
 * in the stub Store. messagesTab gives a logged-in user one reply, one comment and one like notice
 * plus a new follower, opens MainActivity and switches to the tab. showMessageTab stores the
 * MessageFragment's root view in the tab field, which tabText and shown then read. COUNTS and ROWS
 * list the five categories in the same order, so index i names one category in both arrays and in
 * the per-list expectations of the list test.
 */
package com.brabetor.news.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.AppTestBase;
import com.brabetor.news.R;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.activity.MessageActivity;
import com.brabetor.news.view.fragment.MessageFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import static com.brabetor.news.jobs.SocialPublishHelpers.article;
import static com.brabetor.news.jobs.SocialPublishHelpers.clickRow;
import static com.brabetor.news.jobs.SocialPublishHelpers.follow;
import static com.brabetor.news.jobs.SocialPublishHelpers.rebind;
import static com.brabetor.news.jobs.SocialPublishHelpers.row;
import static com.brabetor.news.jobs.SocialPublishHelpers.rowText;
import static com.brabetor.news.jobs.SocialPublishHelpers.rows;
import static com.brabetor.news.jobs.SocialPublishHelpers.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTestBase {

    /**
     * Unread-count badges, one for each category, in the same order as ROWS.
     */
    private static final int[] COUNTS = {R.id.messageCount, R.id.messageCount1, R.id.messageCount2,
            R.id.messageCount3, R.id.messageCount4};
    /**
     * Category rows that open MessageActivity; in the list test index 3 is the follower list and
     * index 4 the system list.
     */
    private static final int[] ROWS = {R.id.messageToAbout, R.id.messageToComments, R.id.messageToLike,
            R.id.messageToNew, R.id.messageToSystem};

    private Store.User me, fan;
    private Store.Article mine;
    private MainActivity main;
    /**
     * Root view of the MessageFragment, replaced on every showMessageTab call.
     */
    private View tab;

    /** One new item of every kind for a logged-in user, then the Message tab of the main screen. */
    private void messagesTab() {
        me = loggedInUser();
        fan = user(store(), "热心读者");
        mine = article(store(), me, "我的文章", Store.Article.PUBLISHED);
        // The three notices are added while holding the store's own lock, so they go in together.
        synchronized (store()) {
            store().addNotice("reply", me.id, fan.id, mine.id, 0, "回复你了");
            store().addNotice("comment", me.id, fan.id, mine.id, 0, "写得好");
            // The like notice carries the article title, which is why the like entry later reads
            // "我的文章".
            store().addNotice("like", me.id, fan.id, mine.id, 0, mine.title);
        }
        // The follow produces the new-follower entry, whose text is the fan's name.
        follow(store(), fan, me);
        main = open(MainActivity.class);
        showMessageTab();
    }

    private void showMessageTab() {
        // Another tab is selected first, so a repeat call, as after the lists are read, switches
        // to the message tab again rather than tapping the tab already shown.
        click(main, R.id.mainSelected1);
        click(main, R.id.mainSelected3);
        // Settling lets the fragment attach and inflate before its view is searched.
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // If several MessageFragments are attached, the last one found wins; if none is, tab
            // keeps its earlier value.
            if (f instanceof MessageFragment) tab = f.getView();
        }
    }

    private String tabText(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return tab.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Job 40: each category shows its unread count and its newest item. */
    @Test
    public void countersAndNewestItemPerCategory() {
        messagesTab();
        // The counters load asynchronously, so the test waits for the newest reply text before
        // checking every badge.
        waitUntil("the counters", () -> tabText(R.id.messageAboutContext).equals("回复你了"));
        for (int id : COUNTS) {
            assertTrue(shown(id));
            assertEquals("1", tabText(id));
        }
        assertEquals("回复你了", tabText(R.id.messageAboutContext));
        assertEquals("写得好", tabText(R.id.messageCommentsContext));
        assertEquals("我的文章", tabText(R.id.messageLikesContext));
        assertEquals("热心读者", tabText(R.id.messageNewContext));
        // messagesTab adds no system notice, so this entry comes from data the store already
        // holds.
        assertEquals("欢迎使用", tabText(R.id.messageSystemContext));
        assertTrue(shown(R.id.messageAboutTime));
    }

    /** Job 41 and the rule that reading a list resets its counter: each list shows its items; a fan is followed back. */
    @Test
    public void eachListShowsItsItemsAndReadingResetsTheCounters() {
        messagesTab();
        waitUntil("the counters", () -> tabText(R.id.messageAboutContext).equals("回复你了"));
        String[] titles = {"回复我的", "评论", "喜欢", "关注", "系统消息"};
        // Follower rows show the name and system rows a title, so the view read for the first row
        // differs by category.
        int[] firstText = {R.id.itemContext, R.id.itemContext, R.id.itemContext, R.id.itemName, R.id.itemTitle};
        String[] expected = {"回复你了", "写得好", "我的文章", "热心读者", "欢迎使用"};
        for (int i = 0; i < 5; i++) {
            click(tab.findViewById(ROWS[i]));
            MessageActivity list = openNext(main);
            RecyclerView rv = list.findViewById(R.id.messageRV);
            waitUntil("list " + i, () -> rows(rv) == 1);
            assertEquals(titles[i], text(list, R.id.messageTitleTx));
            assertEquals(expected[i], rowText(rv, 0, firstText[i]));
            // Index 3 is the follower list, the only one whose rows carry a follow-back button.
            if (i == 3) {
                assertEquals("+关注", rowText(rv, 0, R.id.itemFocus));
                clickRow(rv, 0, R.id.itemFocus);
                waitForToast("已关注");
                assertEquals("已关注", rowText(rv, 0, R.id.itemFocus));
                assertTrue(me.following.containsKey(fan.id));
            }
        }
        showMessageTab();
        // The system badge is the last to be read in the loop, so once it is hidden the others
        // should be hidden as well.
        waitUntil("the counters to clear", () -> !shown(R.id.messageCount4));
        for (int id : COUNTS) {
            assertEquals(View.GONE, tab.findViewById(id).getVisibility());
        }
        // Clearing the counters keeps the newest item text in place.
        assertEquals("回复你了", tabText(R.id.messageAboutContext));
    }

    /** Rules of job 41: a message whose article is gone opens nothing, and a reused row shows nothing of the earlier article; back on a list after a load-more, page 1 shows again. */
    @Test
    public void messagesWithoutArticleAndReturningAfterALoadMore() {
        me = loggedInUser();
        fan = user(store(), "读者乙");
        mine = article(store(), me, "还在的文章", Store.Article.PUBLISHED);
        // A cover URL on the article makes row 0 show its image, so the rebind below can check
        // that the image is hidden.
        mine.coverList = backend.url() + "files/cover.jpg";
        synchronized (store()) {
            // Eleven extra comments push the comment list beyond one page, so a load-more there
            // adds rows.
            for (int i = 0; i < 11; i++) {
                store().addNotice("comment", me.id, fan.id, mine.id, 0, "more " + i);
            }
            for (String kind : new String[]{"reply", "comment", "like"}) {
                // Article id 0 marks a notice with no article; the one added after it becomes the
                // newest row, so row 0 has an article and row 1 does not.
                store().addNotice(kind, me.id, fan.id, 0, 0, "文章没了");
                store().addNotice(kind, me.id, fan.id, mine.id, 0, "有文章");
            }
        }
        for (int i = 0; i < 3; i++) {
            // Each list is opened directly with fromType i rather than through the tab.
            MessageActivity list = open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("fromType", i));
            RecyclerView rv = list.findViewById(R.id.messageRV);
            waitUntil("list " + i, () -> rows(rv) >= 2);
            assertEquals(mine.title, rowText(rv, 0, R.id.itemTitle));
            assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.itemImg).getVisibility());
            // Row 1 is the notice without an article, and tapping it must start no activity.
            clickRow(rv, 1, 0);
            assertNull(shadowOf(list).getNextStartedActivity());
            // Binding row 0's holder to position 1 must clear the earlier title and hide the
            // earlier image.
            View reused = rebind(rv, 0, 1);
            assertEquals("", ((TextView) reused.findViewById(R.id.itemTitle)).getText().toString());
            assertEquals(View.GONE, reused.findViewById(R.id.itemImg).getVisibility());
            if (i == 1) {
                ReadingHelpers.loadMore(list.findViewById(R.id.messageRefresh));
                // The comment list holds 11 + 2 = 13 notices, all shown after the load-more.
                assertEquals(13, rows(rv));
                leave(list);
                comeBack(list);
                // Coming back reloads page 1, so the list drops from 13 rows to its first-page
                // size of 10.
                assertEquals(10, rows(rv));
            }
        }
    }
}
