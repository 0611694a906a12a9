/*
 * Shows a single instruction text built by joining three string resources, with a back button that
 * closes the screen. A long press on that text copies only the middle resource string to the
 * clipboard and confirms the copy with a centered toast.
 */
package com.brabetor.news.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.TextView;

import com.brabetor.news.R;
import com.brabetor.news.base.BaseActivity;
import com.brabetor.news.util.ToastUtil;

/**
 * PC端登录
 * */

public class ToPcTipsActivity extends BaseActivity {

    private TextView toPcReturn,toPcCopy;



    protected void initView() {
        toPcReturn = findViewById(R.id.toPcReturn);
        toPcCopy = findViewById(R.id.toPcCopy);
    }

    protected void initData() {
        toPcCopy.setText(
                resources.getString(R.string.login_to_pc_tx)+
                resources.getString(R.string.login_to_pc_tx2)+
                resources.getString(R.string.login_to_pc_tx3)
        );
    }

    protected void setListener() {
        toPcReturn.setOnClickListener(view -> finish());
        // Returning false reports the long press as not consumed, after the copy and toast have
        // already run.
        toPcCopy.setOnLongClickListener(view -> {
            copyTx();
            return false;
        });
    }

    private void copyTx(){
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label",resources.getString(R.string.login_to_pc_tx2));
        clipboardManager.setPrimaryClip(clipData);
        ToastUtil.getInstance().toastCenter(resources.getString(R.string.copy_success));

    }
    protected int getFrstView() {
        return R.id.toPcTitle;
    }

    protected int setView() {
        return R.layout.activity_to_pc_tips;
    }
}
