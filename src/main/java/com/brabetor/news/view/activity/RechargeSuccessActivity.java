/*
 * Shows a completion screen whose title and tip text depend on the integer extra isForm, and
 * closes at once if that extra is missing. It then asks the presenter for a single ad and shows
 * its image. Tapping the image opens HtmlActivity with that ad's title, link and id, but only
 * after an ad has loaded.
 */
package com.brabetor.news.view.activity;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.AdvertisingBean;
import com.brabetor.news.prensenter.RechargeSuccessPresenter;
import com.brabetor.news.view.viewinterface.RechargeSuccessInterface;

import java.util.HashMap;
import java.util.Map;

public class RechargeSuccessActivity extends BaseMVPActivity<RechargeSuccessInterface, RechargeSuccessPresenter> implements RechargeSuccessInterface {

    private TextView successBtn;
    private SimpleDraweeView successAds;
    private TextView successTitle;
    private TextView successType;
    /**
     * Holds only a response with code 1000 and at least one item; it stays null otherwise, and
     * toHtml checks for that.
     */
    private AdvertisingBean bean;

    @Override
    protected RechargeSuccessPresenter initPresenter() {
        return new RechargeSuccessPresenter();
    }

    @Override
    protected void initView() {
        successBtn = findViewById(R.id.successBtn);
        successAds = findViewById(R.id.successAds);
        successTitle = findViewById(R.id.successTitle);
        successType = findViewById(R.id.successType);
    }

    @Override
    protected void initData() {
        //从何处进入该页面
        int isForm = getIntent().getIntExtra("isForm", -1);
        // Without the extra the screen closes and no ad request is made.
        if (isForm == -1) {
            finish();
            return;
        } else {
            // 0 selects the get_success texts; any other value selects the pay_success1 texts.
            successTitle.setText(resources.getString(isForm == 0 ? R.string.get_success : R.string.pay_success1));
            successType.setText(resources.getString(isForm == 0 ? R.string.get_success_tips : R.string.pay_success1_tips));
        }

        Map<String, String> map = new HashMap<>();
        //广告位id，加载1张广告图
        map.put("position_id", "6");
        map.put("count", "1");
        presenter.doLoadAds(map);
    }

    @Override
    protected void setListener() {
        successBtn.setOnClickListener(view -> {
            finish();
        });


        successAds.setOnClickListener(view -> {
            toHtml();
        });
    }

    //跳转到广告web界面
    private void toHtml() {
        //广告Activity容错处理
        if (bean != null) {
            // Only the first item is used; an empty list makes the tap do nothing.
            if (bean.getData().size() > 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("htmlTitle", bean.getData().get(0).getTitle());
                map.put("htmlContext", bean.getData().get(0).getHref_url());
                map.put("htmlContextType", 3);
                map.put("AdvertisementId", bean.getData().get(0).getId() + "");
                jumpActivity(HtmlActivity.class, false, map);
            }
        }
    }

    @Override
    public void LoadAdvertisingCallback(AdvertisingBean bean) {
        // A failed or empty response leaves the previous bean and image unchanged.
        if (bean.getCode() == 1000) {
            if (bean.getData().size() > 0) {
                this.bean = bean;
                successAds.setImageURI(bean.getData().get(0).getImg_url());
            }
        }

    }

    @Override
    public void Complete() {

    }

    /**
     * Errors are ignored, so the ad area simply stays empty.
     */
    @Override
    public void Error(Throwable e) {

    }

    @Override
    protected int getFrstView() {
        return 0;
    }

    @Override
    protected int setView() {
        return R.layout.activity_recharge_success;
    }
}
