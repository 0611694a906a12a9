/*
 * Shows intro pages in a ViewPager, with a row of indicator dots that follows the selected page.
 * Opening the screen stores false under "isFirstIn" in shared preferences. The start button
 * appears only on the page at index 3. Both the start and skip buttons go to MainActivity.
 */
package com.brabetor.news.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brabetor.news.R;
import com.brabetor.news.adapter.VpGuideAdapter;
import com.brabetor.news.base.BaseActivity;
import com.brabetor.news.net.Constans;
import com.brabetor.news.util.SharedPreferencesUtils;

public class GuideActivity extends BaseActivity {
    private ViewPager guideVp;
    private LinearLayout guideIndex;
    private TextView guideStart;
    private VpGuideAdapter vpGuideAdapter;
    private TextView guideSkip;

    @Override
    protected int getFrstView() {
        // Returns 0, while the other screens return a title bar's id.
        return 0;
    }

    @Override
    protected int setView() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        guideVp = findViewById(R.id.guideVp);
        guideIndex = findViewById(R.id.guideIndex);
        guideStart = findViewById(R.id.guideStart);
        guideSkip=findViewById(R.id.guideSkip);
        vpGuideAdapter = new VpGuideAdapter(this);
        guideVp.setAdapter(vpGuideAdapter);
    }

    @Override
    protected void initData() {
        // The flag is written as soon as the screen opens, whether or not the user reaches the
        // last page.
        SharedPreferencesUtils.getInstance().putData(Constans.SP_NAME_FIRST_ENTRY,"isFirstIn",false);
    }


    @Override
    protected void setListener() {
        guideVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dot i is highlighted when i equals the selected page; all other dots get the
                // plain background.
                for (int i = 0; i < guideIndex.getChildCount(); i++) {
                    View v = guideIndex.getChildAt(i);
                    v.setBackgroundResource(i == position ?
                            R.drawable.shape_round_blue_36a7ff :
                            R.drawable.shape_round_search_bg);
                }
                // Position 3 is the fourth page, counting from zero.
                guideStart.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        guideStart.setOnClickListener(v -> jumpActivity(MainActivity.class, true));
        guideSkip.setOnClickListener(v -> jumpActivity(MainActivity.class, true));
    }
}
