package com.brabetor.news.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brabetor.news.R;
import com.brabetor.news.view.activity.HtmlActivity;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.activity.SettingActivity;
import com.brabetor.news.view.fragment.SuggestFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stub.backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFeedTest extends ReadingHelpers {

    /** Job 21 and its rules: page 1 replaces the recommended feed (with the ad row), later pages append; a reused row drops a sponsored article's ad badge. */
    @Test
    public void refreshAndLoadMore() {
        Store.User author = author();
        for (int i = 0; i < 12; i++) {
            article(author, 1, "feed " + i).articleType = i == 10 ? 2 : 1;
        }
        SuggestFragment feed = suggest(main());
        RecyclerView rv = view(feed, R.id.suggestRv);
        waitUntil("page 1", () -> count(rv) == 11);
        assertEquals("feed 11", title(rv, 0));
        loadMore(view(feed, R.id.suggestRefresh));
        assertTrue(count(rv) > 11);
        assertEquals("feed 1", title(rv, 11));
        article(author, 1, "fresh");
        pullToRefresh(view(feed, R.id.suggestRefresh));
        assertEquals(11, count(rv));
        assertEquals("fresh", title(rv, 0));
        assertEquals(View.VISIBLE, row(rv, 2).findViewById(R.id.itemIsAds).getVisibility());
        assertEquals(View.GONE, SocialPublishHelpers.rebind(rv, 2, 1).findViewById(R.id.itemIsAds).getVisibility());
    }

    /** Job 22: the home banner and the in-feed ad row open their ad page (HtmlActivity type 3). */
    @Test
    public void adsOpenTheirPage() {
        MainActivity main = main();
        SuggestFragment feed = suggest(main);
        click(banner(feed));
        assertAdPage(started(main));
        RecyclerView rv = view(feed, R.id.suggestRv);
        waitUntil("the feed", () -> count(rv) > 3);
        RecyclerView ads = row(rv, 3).findViewById(R.id.itemRv);
        click(row(ads, 0));
        assertAdPage(started(main));
    }

    /** Job 23 and its rule: reading an ad page for 15 s counts the click and pays the reward; the page finishing twice runs one countdown. */
    @Test
    public void readAdForReward() {
        Store.User user = loggedInUser();
        int clicks = ad().clicks;
        HtmlActivity page = readAd(2);
        assertEquals(clicks + 1, ad().clicks);
        waitUntil("the reward", () -> dialog() != null);
        Dialog reward = dialog();
        assertEquals("0.50", text(reward.getWindow().getDecorView(), R.id.dialogMoney));
        assertEquals(View.GONE, page.findViewById(R.id.htmlCountdown).getVisibility());
        assertEquals(ad().reward, user.money);
    }

    /** Rule of job 23: the reward is paid once (a second read answers 1033, no dialog); a guest earns nothing. */
    @Test
    public void adRewardPaidOnce() {
        int clicks = ad().clicks;
        readAd();
        assertEquals(str(R.string.advertisement_read_login_tips), toast());
        assertEquals(clicks, ad().clicks);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        Store.User user = loggedInUser();
        readAd();
        waitUntil("the reward", () -> user.money == ad().reward);
        readAd();
        settle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(ad().reward, user.money);
    }

    /** Job 24: a newer version is offered in Settings; accepting downloads it and hands it to the installer. */
    @Test
    public void updateDownloads() throws Exception {
        Store.Data.Version version = store().data.version;
        version.version = 2;
        try {
            SettingActivity setting = open(SettingActivity.class);
            later(1.5);
            waitUntil("the offer", () -> text(setting, R.id.settingHaveUpdate).equals(str(R.string.find_new_version)));
            click(setting, R.id.settingUpdate);
            Dialog offer = dialog();
            assertEquals(version.update_content, text(offer.getWindow().getDecorView(), R.id.dialogContext));
            click(offer.findViewById(R.id.dialogTrue));
            waitUntil("the installer", () -> shadowOf(setting).peekNextStartedActivity() != null);
            Intent install = shadowOf(setting).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
            assertArrayEquals(store().files.get("news-update.apk").bytes, Files.readAllBytes(apk.toPath()));
        } finally {
            version.version = 1;
        }
    }

    /** Rule of job 24: the same version offers nothing; the home check offers a forced update with no close button. */
    @Test
    public void updateOfferRules() {
        SettingActivity setting = open(SettingActivity.class);
        later(1.5);
        waitUntil("the check", () -> text(setting, R.id.settingHaveUpdate).equals(str(R.string.is_new_version)));
        click(setting, R.id.settingUpdate);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        Store.Data.Version version = store().data.version;
        version.version = 2;
        version.is_force = 1;
        try {
            main();
            later(2.5);
            waitUntil("the update offer", () -> dialog() != null);
            assertEquals(View.GONE, dialog().findViewById(R.id.dialogFalse).getVisibility());
        } finally {
            version.version = 1;
            version.is_force = 0;
        }
    }

    private static SuggestFragment suggest(MainActivity main) {
        return fragment(main.getSupportFragmentManager(), SuggestFragment.class);
    }

    private static String title(RecyclerView rv, int position) {
        return text(row(rv, position), R.id.itemContext);
    }

    private static View banner(SuggestFragment feed) {
        ViewPager vp = view(feed, R.id.suggestVp);
        waitUntil("the banner", () -> vp.getChildCount() > 0);
        return vp.getChildAt(0);
    }

    private Store.Data.Ad ad() {
        return store().data.ads.get(0);
    }

    private void assertAdPage(Intent page) {
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(3, page.getIntExtra("htmlContextType", 0));
        assertEquals("" + ad().id, page.getStringExtra("AdvertisementId"));
        assertEquals(ad().href_url, page.getStringExtra("htmlContext"));
    }

    private HtmlActivity readAd() {
        return readAd(1);
    }

    /** Opens the banner ad from the home feed, which finishes loading the given times, and stays on it past its 15 s countdown. */
    private HtmlActivity readAd(int loads) {
        MainActivity main = main();
        click(banner(suggest(main)));
        HtmlActivity page = openNext(main);
        for (int i = 0; i < loads; i++) {
            pageFinished(page.findViewById(R.id.htmlWeb));
        }
        assertEquals("15", text(page, R.id.htmlCountdown));
        later(8);
        assertEquals(View.VISIBLE, page.findViewById(R.id.htmlCountdown).getVisibility());
        later(9);
        return page;
    }
}
