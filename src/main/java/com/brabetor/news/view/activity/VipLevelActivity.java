/*
 * Shows the VIP level layout with no logic, extending AppCompatActivity directly instead of the
 * app's base activity.
 */
package com.brabetor.news.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brabetor.news.R;

/**
 * VIP等级
 * */

public class VipLevelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_level);
    }
}
