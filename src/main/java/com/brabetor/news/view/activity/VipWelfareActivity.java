/*
 * Shows the VIP welfare layout, where the only wired behavior is the return button closing the
 * screen; the title view id is handed to the base class.
 */
package com.brabetor.news.view.activity;

import com.brabetor.news.R;
import com.brabetor.news.base.BaseActivity;

/**
 * VIP福利
 * */

public class VipWelfareActivity extends BaseActivity{


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        findViewById(R.id.vipReturn).setOnClickListener(view -> finish());
    }


    @Override
    protected int getFrstView() {
        return R.id.vipTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_vip_welfare;
    }
}
