/*
 * Tests sharing and following from an article page and from another user's page. details() creates
 * an author and a published article in the store, keeps both in fields, and opens the article
 * page; the share and follow tests then read counts and follow maps through those fields. The
 * backend counts a share even when the chosen app is missing or refuses it, but not for a
 * logged-out user. The other user's page lists only published articles, newest first, and keeps
 * every page after a failed load-more.
 */
package com.brabetor.news.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.AppTestBase;
import com.brabetor.news.R;
import com.brabetor.news.net.Constans;
import com.brabetor.news.view.activity.DetailsActivity;
import com.brabetor.news.view.activity.FansActivity;
import com.brabetor.news.view.activity.LoginActivity;
import com.brabetor.news.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import static com.brabetor.news.jobs.SocialPublishHelpers.article;
import static com.brabetor.news.jobs.SocialPublishHelpers.clickRow;
import static com.brabetor.news.jobs.SocialPublishHelpers.follow;
import static com.brabetor.news.jobs.SocialPublishHelpers.install;
import static com.brabetor.news.jobs.SocialPublishHelpers.rebind;
import static com.brabetor.news.jobs.SocialPublishHelpers.row;
import static com.brabetor.news.jobs.SocialPublishHelpers.rowText;
import static com.brabetor.news.jobs.SocialPublishHelpers.rows;
import static com.brabetor.news.jobs.SocialPublishHelpers.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareFollowTest extends AppTestBase {

    private Store.User author;
    private Store.Article article;

    private DetailsActivity details() {
        author = user(store(), "作者甲");
        article = article(store(), author, "可分享的文章", Store.Article.PUBLISHED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("id", article.id);
        DetailsActivity details = open(intent);
        waitUntil("the article", () -> text(details, R.id.detailsName).equals("可分享的文章"));
        return details;
    }

    /**
     * The share button opens a dialog of channels, and the channel's view is tapped inside that
     * dialog.
     */
    private void share(DetailsActivity details, int channel) {
        click(details, R.id.detailsBtn3);
        click(dialog().findViewById(channel));
    }

    private int shares() {
        // The count is read under the store's lock, the same lock these tests take when writing to
        // the store.
        synchronized (store()) {
            return article.shareCount;
        }
    }

    /** Job 35: each share channel opens its app (or says it is missing) and the backend counts the share. */
    @Test
    public void shareToWechatMomentsAndQqIsCounted() {
        loggedInUser();
        DetailsActivity details = details();
        share(details, R.id.dialogWechat);
        // WeChat is not installed yet, so the app only says so, yet the share is still counted.
        assertEquals("您还没有安装微信", toast());
        waitUntil("the first share counted", () -> shares() == 1);

        install("com.tencent.mobileqq");
        share(details, R.id.dialogQQ);
        waitForToast("分享失败"); // the QQ stand-in answers that no QQ app can take it
        waitUntil("the QQ share counted", () -> shares() == 2);

        install("com.tencent.mm");
        share(details, R.id.dialogCircleFriends);
        waitUntil("the Moments share counted", () -> shares() == 3);
        // The Moments share leaves the shared flag at 10002 before WeChat's answer is delivered
        // below.
        assertEquals(10002, Constans.LOGIN_OR_SHARE);
        // WeChat answers the share through WXEntryActivity.
        WXEntryActivity entry = open(WXEntryActivity.class);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        // An errCode of 0 is a successful share, which shows the success toast and closes the
        // entry screen.
        entry.onResp(resp);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_success), toast());
        assertTrue(entry.isFinishing());
    }

    /** Job 36: the article's follow button follows the author, then unfollows. */
    @Test
    public void followAndUnfollowTheAuthorOfAnArticle() {
        Store.User me = loggedInUser();
        DetailsActivity details = details();
        assertEquals("+关注", text(details, R.id.detailsFocus));
        click(details, R.id.detailsFocus);
        waitUntil("followed", () -> text(details, R.id.detailsFocus).equals("已关注"));
        // Following is kept on the follower's record, keyed by the followed user's id.
        assertTrue(me.following.containsKey(author.id));
        click(details, R.id.detailsFocus);
        waitUntil("unfollowed", () -> text(details, R.id.detailsFocus).equals("+关注"));
        assertFalse(me.following.containsKey(author.id));
    }

    /** Rule: logged out, follow sends to login and a share is not counted. */
    @Test
    public void loggedOutFollowAsksForLoginAndShareIsNotCounted() {
        DetailsActivity details = details();
        click(details, R.id.detailsFocus);
        assertEquals("登录状态已失效，请重新登录", toast());
        // The follow tap is refused with a toast and sends the user to the login screen.
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        share(details, R.id.dialogWechat);
        // Settling lets any request run before the count is read, so 0 means the share really went
        // uncounted.
        settle();
        assertEquals(0, shares());
    }

    /** Jobs 37 and 36: another user's page shows the profile and articles, follows the user, opens an article. */
    @Test
    public void otherUsersPageShowsProfileArticlesAndFollows() {
        Store.User me = loggedInUser();
        Store.User author = user(store(), "作者乙");
        article(store(), author, "较早的文章", Store.Article.PUBLISHED);
        Store.Article newest = article(store(), author, "最新的文章", Store.Article.PUBLISHED);
        // The article under review is left out, so the page counts two articles.
        article(store(), author, "审核中的文章", Store.Article.REVIEW);
        // follow takes the follower first: the author follows one user and has one fan, giving 关注
        // 1 · 粉丝 1.
        follow(store(), author, user(store(), "某人"));
        follow(store(), user(store(), "粉丝"), author);
        // This page takes the user id as a string extra, while the article page it opens reads an
        // int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("id", "" + author.id);
        FansActivity page = open(intent);
        RecyclerView list = page.findViewById(R.id.fansRV);
        waitUntil("the articles", () -> rows(list) == 2);
        assertEquals("作者乙", text(page, R.id.fansName));
        assertEquals("关注 1 · 粉丝 1", text(page, R.id.fansReputation));
        assertEquals("全部文章（2）", text(page, R.id.fansCount));
        assertEquals("最新的文章", rowText(list, 0, R.id.itemContext));

        TextView follow = page.findViewById(R.id.fansAddFocus);
        assertEquals("+关注", follow.getText().toString());
        click(follow);
        waitUntil("followed", () -> follow.getText().toString().equals("已关注"));
        assertTrue(me.following.containsKey(author.id));

        clickRow(list, 0, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        // The first row opens the newest article, whose id arrives as an int extra.
        assertEquals(newest.id, next.getIntExtra("id", -1));
    }

    /** Rules of job 37: a failed load-more leaves its page for the next one; a reused row drops a sponsored article's ad badge. */
    @Test
    public void otherUsersArticlesAfterAFailedLoadMore() {
        loggedInUser();
        Store.User author = user(store(), "作者丙");
        for (int i = 0; i < 12; i++) {
            // Only the last article made, the newest, gets articleType 2, so it is row 0 and shows
            // the ad badge.
            article(store(), author, "文章" + i, Store.Article.PUBLISHED).articleType = i == 11 ? 2 : 1;
        }
        FansActivity page = open(new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("id", "" + author.id));
        RecyclerView list = page.findViewById(R.id.fansRV);
        // Page 1 shows ten rows; the first load-more to this path fails, and the second still
        // brings the last two, so the failed page is not skipped.
        ReadingHelpers.assertTwelveRowsAfterAFailedLoadMore(list, page.findViewById(R.id.fansRefresh),
                "api/userArticle/otherUserArticle");
        assertEquals("文章11", rowText(list, 0, R.id.itemContext));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.itemIsAds).getVisibility());
        // Rebinding row 0's view for another article must hide the badge again, so a reused row
        // keeps no stale badge.
        assertEquals(View.GONE, rebind(list, 0, 1).findViewById(R.id.itemIsAds).getVisibility());
    }
}
