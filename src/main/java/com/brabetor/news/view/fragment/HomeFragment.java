/*
 * Hosts a two-page ViewPager (suggested articles first, followed users second) under two title
 * tabs. Tapping a tab or swiping both go through titleSelect, which moves the pager and bolds the
 * active tab. It also routes item removals to the right page by type, and when it is shown again
 * it tells the suggested page about new content.
 */
package com.brabetor.news.view.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.VpHomeAdapter;
import com.brabetor.news.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public static String TAG = "HomeFragment";

    private TextView homeSelect1, homeSelect2;
    private ViewPager homeVp;
    /**
     * Order fixes the positions: index 0 is SuggestFragment and 1 is FocusFragment, matching
     * titleSelect and removeItem.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private SuggestFragment suggestFragment;//推荐文章页面
    private FocusFragment focusFragment;//关注用户页面


    @Override
    public int getContent() {
        return R.layout.fragment_home;
    }

    @Override
    protected int getFirstView() {
        return R.id.homeTitle;
    }

    @Override
    public void initView(View view) {
        homeSelect1 = view.findViewById(R.id.homeSelect1);
        homeSelect2 = view.findViewById(R.id.homeSelect2);
        homeVp = view.findViewById(R.id.homeVp);
    }

    @Override
    public void initData(View view) {
        suggestFragment = new SuggestFragment();
        fragments.add(suggestFragment);
        focusFragment = new FocusFragment();
        fragments.add(focusFragment);
        // With BEHAVIOR_SET_USER_VISIBLE_HINT the pager reports page visibility through
        // setUserVisibleHint. The adapter is attached before its fragment list is filled.
        VpHomeAdapter adapter = new VpHomeAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        homeVp.setAdapter(adapter);
        adapter.setFragments(fragments);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // MyApp.haveNew is cleared after the suggested page is told, so each new-content flag
            // is handled once.
            if (MyApp.haveNew) {
                suggestFragment.haveNew();
                MyApp.haveNew = false;
            }
        }
    }

    @Override
    protected void initListener(View v) {
        homeSelect1.setOnClickListener(this);
        homeSelect2.setOnClickListener(this);
        homeVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Any view other than homeSelect1 selects position 1.
        titleSelect(v.getId() == R.id.homeSelect1 ? 0 : 1);
    }

    /**
     * 选择顶部标题
     */
    private void titleSelect(int position) {
        // The pager is moved only when it has exactly two child views; otherwise only the tab
        // typefaces change.
        if (homeVp.getChildCount() == 2) {
            homeVp.setCurrentItem(position);
        }
        homeSelect1.setTypeface(position == 0 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        homeSelect2.setTypeface(position == 1 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * 删除指定位置数据
     */
    public void removeItem(int type, int index) {
        // Type 1 goes to the suggested page and type 2 to the focus page; any other type is
        // ignored.
        if (type == 1) {
            suggestFragment.removeItem(index);
        } else if (type == 2) {
            focusFragment.removeItem(index);
        }
    }
}
