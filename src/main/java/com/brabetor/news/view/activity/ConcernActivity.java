/*
 * Shows two follow-list pages, Concern1Fragment and Concern2Fragment, in a swipeable pager under
 * two tab headers. Each header has an indicator, and only the selected page's indicator is
 * visible. Tapping a header, swiping, and the "selectType" intent extra all change the selection
 * through showTriangle. The search box sends its text to both pages at once, and the presenter
 * callbacks do nothing.
 */
package com.brabetor.news.view.activity;

import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brabetor.news.R;
import com.brabetor.news.adapter.VpConcernAdapter;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MessageData4Bean;
import com.brabetor.news.prensenter.ConcernPresenter;
import com.brabetor.news.view.fragment.Concern1Fragment;
import com.brabetor.news.view.fragment.Concern2Fragment;
import com.brabetor.news.view.viewinterface.ConcernInterface;

import java.util.ArrayList;
import java.util.List;

public class ConcernActivity extends BaseMVPActivity<ConcernInterface, ConcernPresenter> implements ConcernInterface {

    private ImageView concernReturn;
    private EditText concernEdit;
    private ImageView concernSearch;
    private TextView concernSelect1;
    private TextView concernSelect2;
    private ViewPager concernVp;
    private VpConcernAdapter adapter;
    private LinearLayout concernShow1;
    private LinearLayout concernShow2;
    private Concern1Fragment fragment1;
    private Concern2Fragment fragment2;
    private int position;

    @Override
    protected int getFrstView() {
        return R.id.concernTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_concern;
    }

    @Override
    protected ConcernPresenter initPresenter() {
        return new ConcernPresenter();
    }

    @Override
    protected void initView() {
        concernReturn = findViewById(R.id.concernReturn);
        concernEdit = findViewById(R.id.concernEdit);
        concernSearch = findViewById(R.id.concernSearch);
        concernSelect1 = findViewById(R.id.concernSelect1);
        concernSelect2 = findViewById(R.id.concernSelect2);
        concernShow1 = findViewById(R.id.concernShow1);
        concernShow2 = findViewById(R.id.concernShow2);
        concernVp = findViewById(R.id.concernVp);
        // With this behavior the pager reports page changes to its fragments through
        // setUserVisibleHint.
        adapter = new VpConcernAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        concernVp.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        fragment1 = new Concern1Fragment();
        fragment2 = new Concern2Fragment();
        // A recreated screen (after rotation) shows the pages the FragmentManager restored, so
        // those take the search.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            // Matches restored fragments by type, so a restored page replaces the fresh instance
            // made above.
            if (restored instanceof Concern1Fragment) fragment1 = (Concern1Fragment) restored;
            if (restored instanceof Concern2Fragment) fragment2 = (Concern2Fragment) restored;
        }
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment1);
        fragments.add(fragment2);
        // List order fixes the indices: page 0 is fragment1 and page 1 is fragment2, matching
        // showTriangle's 0 and 1.
        adapter.setFragments(fragments);
        //显示选择项
        int selectType = getIntent().getIntExtra("selectType", 0);
        // Waits 500 ms off the main thread, then applies the starting page on the UI thread. If
        // the pager has no child views yet, only the indicators change.
        new Thread(() -> {
            SystemClock.sleep(500);
            runOnUiThread(() -> showTriangle(selectType));
        }).start();
    }

    @Override
    protected void setListener() {
        concernReturn.setOnClickListener(view -> {
            finish();
        });
        concernSelect1.setOnClickListener(view -> {
            showTriangle(0);
        });
        concernSelect2.setOnClickListener(view -> {
            showTriangle(1);
        });
        concernVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the indicators. Calling setCurrentItem on the already current
                // page leaves the pager where it is.
                showTriangle(position);
                ConcernActivity.this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        concernSearch.setOnClickListener(view -> {
            doSearch();
        });
    }

    private void doSearch() {
        String search = concernEdit.getText().toString();
        // Both pages get the same text, whichever is visible; an empty box sends an empty string.
        fragment1.search(search);
        fragment2.search(search);
    }

    /**
     * An index other than 0 or 1 hides both indicators. ViewPager clamps the page, so e.g. 5 shows
     * page 1.
     */
    private void showTriangle(int showIndex) {
        concernShow1.setVisibility(showIndex == 0 ? View.VISIBLE : View.GONE);
        concernShow2.setVisibility(showIndex == 1 ? View.VISIBLE : View.GONE);
        // setCurrentItem is skipped while the pager has not added any page views.
        if (concernVp.getChildCount() > 0) {
            concernVp.setCurrentItem(showIndex);
        }
    }

    @Override
    public void Complete() {

    }

    @Override
    public void Error(Throwable e) {

    }

    @Override
    public void LoadMeFollowCallback(MessageData4Bean data) {

    }

    @Override
    public void LoadFollowMeCallback(BasisBean data) {

    }
}
