package com.brabetor.news.jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.AppTestBase;
import com.brabetor.news.R;
import com.brabetor.news.view.activity.HtmlActivity;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the screens reached from the Mine tab. */
public abstract class MineScreensBase extends AppTestBase {

    /** Opens Main's Mine tab, waits for the user's profile on it, taps an entry and opens the screen it starts. */
    protected <T extends Activity> T fromMine(Store.User user, int entryId) {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.mainSelected4);
        // Mine loads the profile again when it is first shown; its taps need that load.
        waitUntil("the profile on Mine", () -> user.nickname.equals(text(main, R.id.mineName)));
        click(main, entryId);
        return openNext(main);
    }

    /** Taps the ad view once its ad has loaded; it must start the page of the ad at that position. */
    protected static void adOpened(Activity screen, int viewId, int position) {
        waitUntil("the ad", () -> {
            click(screen, viewId);
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        Intent page = shadowOf(screen).getNextStartedActivity();
        Store.Data.Ad ad = backend.store.data.ads.stream().filter(a -> a.position_id == position).findFirst().get();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ad.href_url, page.getStringExtra("htmlContext"));
        assertEquals(String.valueOf(ad.id), page.getStringExtra("AdvertisementId"));
    }

    /** The user's orders at the backend, oldest first. */
    protected static List<Store.Order> orders(Store.User user) {
        synchronized (backend.store) {
            return backend.store.orders.values().stream().filter(o -> o.userId == user.id).collect(Collectors.toList());
        }
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The list's row at the position, laid out as on a phone screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Makes the package manager list an app (signed with a test key), as the screens check before handing over to it. */
    protected static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat's answer, handed to the app's WXEntryActivity as WeChat would. */
    protected static void wechatAnswers(BaseResp resp) {
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        settle();
    }
}
