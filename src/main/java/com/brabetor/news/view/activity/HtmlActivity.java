/*
 * Shows a titled page in a WebView, and the htmlContextType extra decides how the page is filled:
 * 0 asks the presenter for HTML by a type key, 1 loads a URL, 2 wraps an HTML string taken from
 * the intent, and 3 loads an ad URL. For an ad page, the click is reported when the page opens.
 * Once the page has finished loading, the handler counts down once per second and then reports the
 * read through the presenter. Presenter replies come back through the HtmlInterface callbacks, and
 * each of these callbacks resends its request when the reply carries the signature-mismatch
 * message.
 */
package com.brabetor.news.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.HtmlBean;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.prensenter.HtmlPresenter;
import com.brabetor.news.util.LogUtil;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.HtmlInterface;

import java.util.HashMap;
import java.util.Map;

public class HtmlActivity extends BaseMVPActivity<HtmlInterface, HtmlPresenter> implements HtmlInterface {

    private TextView htmlReturn;
    private TextView htmlTitleText;
    private TextView htmlCountdown;
    private WebView htmlWeb;

    /**
     * The meaning depends on the mode: in mode 0 it is the type key sent to the presenter, in
     * modes 1 and 3 it is the URL to load, and in mode 2 it is the HTML body to wrap.
     */
    private String htmlContext = "";
    private int htmlContextType;

    private String advertisementId;

    /**
     * Seconds left on the ad countdown. It starts at 15 and is shared between the handler ticks
     * and the check in onPageFinished, which starts a countdown only while this value is still 0
     * or more.
     */
    private int countDown = 15;
    /**
     * Each tick shows countDown, queues the next tick one second later and then decrements. Traced
     * from 15: ticks 1 to 16 show 15 down to 0, leaving countDown at -1. Tick 17 clears the queue,
     * hides the counter and reports the read once. Because countDown stays at -1, no later page
     * finish can start the countdown again.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (countDown >= 0) {
                htmlCountdown.setText(countDown + "");
                handler.sendEmptyMessageDelayed(1, 1000);
                countDown--;
            } else {
                handler.removeCallbacksAndMessages(null);
                htmlCountdown.setVisibility(View.GONE);
                advertisementReadEnd();
            }
            return false;
        }
    });

    /**
     * getHtml places a fragment between htmlHead and htmlFoot. The style rule gives every element
     * a 35px font and a 40px line height, so fragments from mode 0 and mode 2 render at the same
     * size.
     */
    String htmlHead = "<!DOCTYPE HTML>" +
            "<html><head>" +
            "<title></title>" +
            "<style>" +
            "*{font-size:35px;line-height:40px;}" +
            "</style>" +
            "</head>" +
            "<body>" ;

    String htmlFoot = "</body></html>";

    @Override
    protected HtmlPresenter initPresenter() {
        return new HtmlPresenter();
    }

    @Override
    protected void initView() {
        htmlReturn = findViewById(R.id.htmlReturn);
        htmlTitleText = findViewById(R.id.htmlTitleText);
        htmlCountdown = findViewById(R.id.htmlCountdown);
        htmlWeb = findViewById(R.id.htmlWeb);

        setWebSetting();
    }

    private void setWebSetting() {
        WebSettings settings = htmlWeb.getSettings();
        //打开js
        settings.setJavaScriptEnabled(true);
        //支持viewport
        settings.setUseWideViewPort(true);
        //缩放至屏幕大小
        settings.setLoadWithOverviewMode(true);

        //隐藏缩放工具
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        //缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(false);

        //允许js弹出
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically (true); //支持自动加载图片
        //设置默认编码
        settings.setDefaultTextEncodingName("utf-8");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String htmlTitle = intent.getStringExtra("htmlTitle");
        htmlContext = intent.getStringExtra("htmlContext");
        htmlContextType = intent.getIntExtra("htmlContextType",0);

        //设置标题
        htmlTitleText.setText(htmlTitle);

        // Any type other than 0 to 3 loads nothing, while the title set above is still shown.
        if (htmlContextType == 0) {
            loadHtml();
        } else if (htmlContextType == 1) {
            htmlWeb.loadUrl(htmlContext);
        } else if (htmlContextType == 2) {
            // A null base URL makes the page resolve against about:blank, so relative links and
            // images inside the fragment have nothing to resolve against.
            htmlWeb.loadDataWithBaseURL(null, getHtml(htmlContext), "text/html", "utf-8", null);
        } else if (htmlContextType == 3) {
            htmlWeb.loadUrl(htmlContext);
            // The ad id must be read before AdvertisementClick runs, because that method puts it
            // into the request map. The same id is reused later when advertisementReadEnd reports
            // the read.
            advertisementId = intent.getStringExtra("AdvertisementId");
            AdvertisementClick();
        }
    }

    //增加广告阅读次数
    private void advertisementReadEnd() {
        // A logged-out user gets a toast. A logged-in user who is missing either a token or user
        // data returns silently, and no read is reported.
        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.advertisement_read_login_tips));
            return;
        }

        String userToken = MyApp.getUserToken();
        UserDataBean userDataBean = MyApp.getUserDataBean();
        if (userToken == null || userToken.isEmpty() || userDataBean == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("advertisement_id", advertisementId);
        map.put("token", userToken);
        presenter.ReadAdvertisement(map);
    }

    //实名认证提示
    private void showRealNameTips() {
        BaseDialog dialog = new BaseDialog(this);
        dialog.contentView(R.layout.dialog_realname_tips)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        // The confirm button opens RealNameActivity only when the user is logged in. Otherwise the
        // tap does nothing and the dialog stays open.
        dialog.findViewById(R.id.dialogTrue).setOnClickListener(v1 -> {
            if (MyApp.isIsLogin())
                jumpActivity(RealNameActivity.class, false);
        });
        dialog.findViewById(R.id.dialogFalse).setOnClickListener(v1 -> dialog.dismiss());
    }

    //广告开始点击
    private void AdvertisementClick() {
        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.advertisement_read_login_tips));
            return;
        }

        String userToken = MyApp.getUserToken();
        if (userToken == null || userToken.isEmpty()) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("advertisement_id", advertisementId);
        map.put("token", userToken);
        presenter.doUpdateAdvertisementClick(map);
    }

    /**
     * Sends htmlContext under the "type" key. The reply arrives in LoadHtmlCallback, which calls
     * this method again when the reply is the signature-mismatch message.
     */
    private void loadHtml() {
        Map<String, String> map = new HashMap<>();
        map.put("type", htmlContext);
        presenter.doLoadHtml(map);
    }

    private String getHtml(String htmlString){
        return htmlHead + htmlString + htmlFoot;
    }

    @Override
    protected void setListener() {
        htmlReturn.setOnClickListener(v -> finish());
        htmlWeb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        htmlWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only ad pages count down. The countdown starts from the current countDown value,
                // which is 15 on the first load. A page that finishes again (redirect, frame) while
                // a tick is queued, or after the read was reported, starts no second countdown.
                if (htmlContextType == 3 && countDown >= 0 && !handler.hasMessages(1)) {
                    //15秒阅读倒计时
                    htmlCountdown.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 0);
                }
            }
        });
    }

    @Override
    protected int getFrstView() {
        return R.id.htmlTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_html;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending ticks are dropped and the counter is hidden, but countDown keeps its value. A
        // countdown resumes only through onPageFinished, and only when no tick is queued.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            if (htmlCountdown != null)
                htmlCountdown.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            if (htmlCountdown != null)
                htmlCountdown.setVisibility(View.GONE);
        }
    }


    @Override
    public void LoadHtmlCallback(HtmlBean htmlBean) {
        // On code 1000 the agreement field is wrapped and shown. The signature-mismatch message
        // resends the same request, and any other reply is shown as a toast.
        if (htmlBean.getCode() == 1000) {
            htmlWeb.loadDataWithBaseURL(null, getHtml(htmlBean.getData().getAgreement()), "text/html", "utf-8", null);
        } else if ((htmlBean.getMessage().equals("签名不正确"))) {
            loadHtml();
        } else {
            ToastUtil.getInstance().toastCenter(htmlBean.getMessage());
        }
    }

    @Override
    public void UpdateAdvertisementClickCallback(BasisBean basisBean) {
        // Only the signature-mismatch message triggers an action here, which is to resend the
        // click report; every other reply is ignored.
        if ((basisBean.getMessage().equals("签名不正确"))) {
            AdvertisementClick();
        }
    }

    @Override
    public void ReadAdvertisementCallback(BasisBean basisBean) {
        // On code 1000 the reward dialog is shown with data. The signature-mismatch message
        // resends the read report, code 1033 is only logged and shows no toast, and any other
        // reply is shown as a toast.
        if (basisBean.getCode() == 1000) {
            showAdsGetDialog(basisBean.getData());
        } else if ((basisBean.getMessage().equals("签名不正确"))) {
            advertisementReadEnd();
        } else if (basisBean.getCode() == 1033) {
            LogUtil.getInstance().doLog("广告 阅读完成", "已领取完赏金");
        } else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
        }
    }

    @Override
    public void Complete() {

    }

    @Override
    public void Error(Throwable e) {
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }


    private void showAdsGetDialog(Object data) {

        BaseDialog dialog = new BaseDialog(this);
        dialog.contentView(R.layout.dialog_ads_get)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();

        //直接返回金额，因分为单位，需要除100；
        double userGetMoney = (double) data / 100f;
        // userGetMoney is data unboxed as a Double, so the reply must carry a Double. The value is
        // in cents: for example, 250.0 becomes 2.5 and is shown as 2.50.
        TextView dialogMoney = dialog.findViewById(R.id.dialogMoney);
        dialogMoney.setText(String.format("%.2f", userGetMoney));

        dialog.findViewById(R.id.dialogCancel).setOnClickListener(v1 -> dialog.dismiss());
    }

}
