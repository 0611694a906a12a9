package com.brabetor.news.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.AppTestBase;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.view.activity.DetailsActivity;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.fragment.MineFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the reading, feed and account-screen tests. */
abstract class ReadingHelpers extends AppTestBase {

    /** The main screen, its profile loaded when a user is logged in. */
    protected static MainActivity main() {
        MainActivity main = open(MainActivity.class);
        if (MyApp.isIsLogin()) {
            waitUntil("the profile", () -> MyApp.getUserDataBean() != null);
        }
        return main;
    }

    /** The Mine tab of the main screen, showing the logged-in user's profile. */
    protected static MineFragment mine(Store.User user) {
        MainActivity main = main();
        click(main, R.id.mainSelected4);
        MineFragment mine = fragment(main.getSupportFragmentManager(), MineFragment.class);
        waitUntil("the profile on Mine", () -> text(mine.requireView(), R.id.mineName).equals(user.nickname));
        return mine;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T inner = fragment(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    protected static <T extends View> T view(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    /** Lets the given seconds pass on the main looper's clock. */
    protected static void later(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        settle();
    }

    /** The row at the position, scrolled into view and laid out. */
    protected static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        later(0.1);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** The WebView reports its page loaded, as the system's WebView does. */
    protected static void pageFinished(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        settle();
    }

    protected static void pullToRefresh(SmartRefreshLayout layout) {
        layout.autoRefresh();
        later(2);
        untilClosed(layout);
    }

    protected static void loadMore(SmartRefreshLayout layout) {
        layout.autoLoadMore();
        later(2);
        untilClosed(layout);
    }

    /** Runs the clock until the answer has come and the header or footer has closed, so the next pull can start. */
    private static void untilClosed(SmartRefreshLayout layout) {
        long end = System.currentTimeMillis() + 10000;
        while (layout.getState() != RefreshState.None) {
            assertTrue("the refresh layout stays open", System.currentTimeMillis() < end);
            later(0.5);
        }
    }

    /**
     * Page 1 of the list (10 rows), a load-more whose request the backend fails (a server error, as a lost connection
     * reaches the app), then another: all twelve rows are listed.
     */
    protected static void assertTwelveRowsAfterAFailedLoadMore(RecyclerView list, SmartRefreshLayout layout, String path) {
        waitUntil("page 1", () -> count(list) == 10);
        backend.failNext(path);
        loadMore(layout);
        loadMore(layout);
        assertEquals(12, count(list));
    }

    protected static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A published article by the author, the newest in the feeds. */
    protected Store.Article article(Store.User author, int type, String title) {
        synchronized (store()) {
            Store.Article a = store().newArticle(author.id);
            a.type = type;
            a.title = title;
            a.content = type == 1 ? "<p>" + title + " body</p>" : store().baseUrl + "files/clip.mp4";
            a.introduce = title;
            a.status = Store.Article.PUBLISHED;
            a.releaseTime = Store.now();
            return a;
        }
    }

    /** The details page of the article, opened as the feeds open it. */
    protected static DetailsActivity details(Store.Article a) {
        DetailsActivity page = open(new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("id", a.id).putExtra("IsShare", false).putExtra("IsToComments", false));
        waitUntil("the article", () -> text(page, R.id.detailsName).equals(a.title));
        return page;
    }

    /** Picks the reason in the report dialog and confirms it. */
    protected static void report(String reason) {
        waitUntil("the report reasons", () -> dialog() != null && dialog().findViewById(R.id.dialogBtn) != null);
        Dialog dialog = dialog();
        RecyclerView reasons = dialog.findViewById(R.id.dialogRv);
        for (int i = 0; i < count(reasons); i++) {
            if (text(row(reasons, i), R.id.itemChecked).equals(reason)) {
                click(row(reasons, i).findViewById(R.id.itemChecked));
            }
        }
        click(dialog.findViewById(R.id.dialogBtn));
        settle();
    }

    protected Store.User author() {
        synchronized (store()) {
            return store().newUser(newMobile());
        }
    }
}
