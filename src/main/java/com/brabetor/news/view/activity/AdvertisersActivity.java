/*
 * Shows the advertiser application screen, which here holds only static text. initData joins three
 * string resources into the copy text. A long press copies only the middle resource to the
 * clipboard. The agreement link opens HtmlActivity. Of the presenter callbacks, only
 * UpDataImgCallback does anything.
 */
package com.brabetor.news.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.PayBean;
import com.brabetor.news.bean.SendFileBean;
import com.brabetor.news.prensenter.AdvertiserPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.AdvertiserInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请成为广告主
 */
public class AdvertisersActivity extends BaseMVPActivity<AdvertiserInterface, AdvertiserPresenter> implements AdvertiserInterface {

    private TextView advertisersAgreement, advertisersCopy;

    @Override
    protected AdvertiserPresenter initPresenter() {
        return new AdvertiserPresenter();
    }

    @Override
    protected int getFrstView() {
        return R.id.advertisersTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_advertisers;
    }

    @Override
    protected void initView() {
        advertisersAgreement = findViewById(R.id.advertisersAgreement);
        advertisersCopy = findViewById(R.id.advertisersCopy);
    }

    @Override
    protected void initData() {
        // The displayed text is the three resources joined with no separator. copyTx copies only
        // login_to_pc_tx2, so the clipboard gets just the middle part, not the whole line.
        String text = resources.getString(R.string.login_to_pc_tx) + resources.getString(R.string.login_to_pc_tx2) + resources.getString(R.string.login_to_pc_tx3);
        advertisersCopy.setText(text);
    }

    @Override
    protected void setListener() {
        advertisersAgreement.setOnClickListener(v -> {
            toHtmlActivity();
        });

        findViewById(R.id.advertisersReturn).setOnClickListener((v) -> finish());

        advertisersCopy.setOnLongClickListener(v -> {
            copyTx();
            // Returning false leaves the long click unconsumed, so the view can still run its own
            // default long-click handling after the copy.
            return false;
        });
    }

    /**
     * 跳转
     */
    private void toHtmlActivity() {
        Map<String, Object> map = new HashMap<>();
        // These title and content values match AdvertisersActivityCopy.toHtmlActivity. The content
        // value is the string "2" and the type is the integer 0, so change them in both classes
        // together.
        map.put("htmlTitle", getString(R.string.agreement2));
        map.put("htmlContext", "2");
        map.put("htmlContextType", 0);
        jumpActivity(HtmlActivity.class, false, map);
    }

    /**
     * 点击复制
     */
    private void copyTx() {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label "Label" is only metadata. The pasted text is the login_to_pc_tx2 resource
        // alone.
        ClipData mClipData = ClipData.newPlainText("Label", resources.getString(R.string.login_to_pc_tx2));
        cm.setPrimaryClip(mClipData);
        ToastUtil.getInstance().toastCenter(resources.getString(R.string.copy_success));
    }

    @Override
    public void ApplicationAdvertisersCallback(PayBean payBean) {
    }

    @Override
    public void UpDataImgCallback(SendFileBean sendFileBean) {
        // Code 1000 is treated as success. Both branches hide the loading dialog before showing
        // the toast, so the dialog never stays open after this callback.
        if (sendFileBean.getCode() == 1000) {
            hindLodingDialog();
            ToastUtil.getInstance().toastCenter(getString(R.string.update_success));
        } else {
            hindLodingDialog();
            ToastUtil.getInstance().toastCenter(sendFileBean.getMessage());
        }
    }

    @Override
    public void LoadAdvertisersMoneyCallback(BasisBean basisBean) {

    }

    @Override
    public void ApplyToBecomeAnAdvertiserCallback(BasisBean basisBean) {

    }

    @Override
    public void Error(Throwable throwable) {

    }

    @Override
    public void Complete() {

    }

}
