/*
 * Runs the sign-up screen, which has two pages in a ViewPager. Tapping a header or swiping a page
 * both go through changedSelect, which keeps the indicators and the current page in step. The
 * adapter's button callbacks check the input here, then send maps to the presenter, which answers
 * through SendCodeCallback, RegisteredCallback, ThirdLoginCallback and LoadHtmlCallback. QQ,
 * WeChat and Alipay authorization each set the shared login_type and login_code fields and then
 * call toThirdLogin. WeChat replies come over EventBus, registered in initData and removed in
 * onDestroy, and QQ replies come through onActivityResult. A successful sign-up or direct
 * third-party login saves the token and closes the screen.
 */
package com.brabetor.news.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.OpenAuthTask;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.VpRegisteredAdapter;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.Basis2Bean;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.HtmlBean;
import com.brabetor.news.bean.QQLoginBean;
import com.brabetor.news.bean.ThirdLoginBean;
import com.brabetor.news.net.Constans;
import com.brabetor.news.prensenter.RegisterePresenter;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.RegisteredInterface;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户注册页
 */
public class RegisteredActivity extends BaseMVPActivity<RegisteredInterface, RegisterePresenter>
        implements RegisteredInterface, View.OnClickListener {

    private TextView registeredEnterprise;
    private LinearLayout registeredIsPrivate;
    private TextView registeredPrivate;
    private LinearLayout registeredIsEnterprise;
    private ViewPager registeredVp;
    /**
     * Builds the page views and owns the SMS countdown; buttons on those pages report back through
     * the BtnClickListener set in setListener.
     */
    private VpRegisteredAdapter adapter;

    @Override
    protected RegisterePresenter initPresenter() {
        return new RegisterePresenter();
    }

    @Override
    protected int setView() {
        return R.layout.activity_registered;
    }

    @Override
    protected int getFrstView() {
        // This 0 is what ChangeTitle hands to ImmersionBar.titleBar.
        return 0;
    }

    @Override
    protected void initView() {
        registeredEnterprise = findViewById(R.id.registeredEnterprise);
        registeredIsPrivate = findViewById(R.id.registeredIsPrivate);

        registeredPrivate = findViewById(R.id.registeredPrivate);
        registeredIsEnterprise = findViewById(R.id.registeredIsEnterprise);
        registeredVp = findViewById(R.id.registeredVp);

        adapter = new VpRegisteredAdapter(this);
        // setListener and the presenter callbacks use these views and the adapter, so they must be
        // assigned before those run.
        registeredVp.setAdapter(adapter);
    }

    @Override
    protected void initData() {
//注册eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The check keeps a repeated initData call from registering twice, which EventBus
            // rejects with an exception.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void setListener() {
        registeredEnterprise.setOnClickListener(this);
        registeredPrivate.setOnClickListener(this);
        // Swipes and header taps both end in changedSelect, so the indicator always matches the
        // page shown.
        registeredVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //滑动时修改选中样式
                changedSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter.setBtnClickListener(new VpRegisteredAdapter.BtnClickListener() {
            @Override
            public void register(String edTPhone, String edtPdwCode, String edtPdw, String edtPdwToo, boolean isAgreeded) {
                // The checks run in order and the first one that fails shows its toast and stops;
                // e.g. a 10-character phone is rejected before the code is looked at. Only lengths
                // are checked, not digits.
                if (!isAgreeded){
                    ToastUtil.getInstance().toastCenter(resources.getString(R.string.nide_agree_agreement));
                    return;
                }
                if (edTPhone.length() != 11) {
                    ToastUtil.getInstance().toastCenter(resources.getString(R.string.phone_hint));
                    return;
                }
                if (edtPdwCode.length() != 4) {
                    ToastUtil.getInstance().toastCenter(resources.getString(R.string.code_tips));
                    return;
                }
                if (edtPdw.length() < 6) {
                    ToastUtil.getInstance().toastCenter(resources.getString(R.string.pdw_title));
                    return;
                }
                // The confirmation must be at least 6 characters and equal the password; "abcdef"
                // against "abcdeg" fails here.
                if (edtPdwToo.length() < 6 || !edtPdw.equals(edtPdwToo)) {
                    ToastUtil.getInstance().toastCenter(resources.getString(R.string.pdw_confirm));
                    return;
                }

                // The phone is kept so RegisteredCallback can save it next to the returned token.
                RegisteredActivity.this.phone = edTPhone;

                Map<String, String> map = new HashMap<>();
                map.put("mobile", edTPhone);
                map.put("code", edtPdwCode);
                map.put("password", edtPdw);
                map.put("password_c", edtPdwToo);
                // All four fields are sent, including the repeated password.
                presenter.doRegistered(map);

            }

            @Override
            public void toHtml() {
                toHtmlActivity();
            }

            @Override
            public void sendCode(String edTPhone) {
                // Uses the same 11-character rule as register; nothing is sent to the presenter on
                // failure.
                if (edTPhone.length() != 11) {
                    ToastUtil.getInstance().toastCenter(resources.getString(R.string.phone_hint));
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("mobile", edTPhone);
                presenter.doSendCode(map);
            }

            @Override
            public void useQQ() {
                // Each tap creates a new instance, and onActivityResult only forwards results once
                // mTencent has been set here.
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
                mTencent.login(RegisteredActivity.this, "all", iUiListener);
            }

            @Override
            public void useWeibo() {
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.not_open_for_use));
            }

            @Override
            public void useWechat() {
                //微信登录
                if (!isAppInstalled("com.tencent.mm")) {
                    ToastUtil.getInstance().toastCenter2(getString(R.string.no_wechat));
                } else {
                    //微信登录
                    Constans.LOGIN_OR_SHARE=10001;
                    // LOGIN_OR_SHARE is set in the shared Constans before the request, and state
                    // carries the current time in milliseconds. The reply does not come back here
                    // but as a BaseResp event to handleEvent.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = String.valueOf(System.currentTimeMillis());
                    MyApp.api.sendReq(req);
                }
            }

            @Override
            public void useAlipay() {
                Map<String, String> params = new HashMap<>();
                // The auth URL is fixed and its state parameter is always init.
                String url = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init";
                params.put("url", url);
                // The result is delivered to openAuthCallback.
                new OpenAuthTask(RegisteredActivity.this).execute(
                        "__alipaysdkdemo__", OpenAuthTask.BizType.AccountAuth,
                        params, openAuthCallback, true);
            }
        });
    }

    //微信登录回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(BaseResp response) {

        //微信第三方登录
        if (response.errCode == BaseResp.ErrCode.ERR_OK) {
            // Any BaseResp posted on the default EventBus arrives here on the main thread. Only
            // ERR_OK goes on, and it is handled as a SendAuth reply. Other codes are dropped
            // without a toast.
            SendAuth.Resp resp = (SendAuth.Resp) response;
            // A reply with ERR_OK but no code shows the failure toast instead of trying to log in.
            String code = resp.code;
            if (code != null) {
                login_type = "wx";
                login_code = code;
                toThirdLogin();
            } else {
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.authorization_failed));
            }
        }
    }

    //验证是否安装微信
    public boolean isAppInstalled(String packageName) {
        final PackageManager packageManager = getPackageManager();// 获取packagemanager
        // Scans the full installed-package list and compares names ignoring case; a null list
        // gives false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * onComplete parses the response text with Gson and uses its access_token as the login code. A
     * null response does nothing, a parse failure shows the failure toast, and a missing token is
     * caught by toThirdLogin. onError and onCancel both show the failure toast.
     */
    IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (response != null) {
                try {
                    Gson gson = new Gson();
                    QQLoginBean qqLoginBean = gson.fromJson(response.toString(), QQLoginBean.class);
                    login_type = "qq";
                    login_code = qqLoginBean.getAccess_token();
                    toThirdLogin();
                } catch (Exception e) {
                    ToastUtil.getInstance().toastCenter(resources.getString(R.string.authorization_failed));
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.authorization_failed));
        }

        @Override
        public void onCancel() {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.authorization_failed));
        }
    };

    final OpenAuthTask.Callback openAuthCallback = (resultCode, memo, result) -> {
        // A null result map ends the flow with no toast.
        if (result != null) {
            login_type = "zfb";
            // For Alipay, the auth_code entry of the result map becomes the login code; without
            // one (cancelled or failed) toThirdLogin shows the failure toast.
            login_code = result.getString("auth_code");
            toThirdLogin();
        }
    };

    //第三方登录类型，值为 qq,wx,zfb
    //第三方登录标识
    private String login_type, login_code;

    private void toThirdLogin() {
        // A null or empty code stops here before the presenter is called. ThirdLoginCallback later
        // reuses both fields, for retries and for the type passed to BindPhoneActivity.
        if (login_code == null || login_code.isEmpty()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.authorization_failed));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("login_type", login_type);
        map.put("login_code", login_code);
        presenter.doThirdLogin(map);
    }

    private void toHtmlActivity() {
        // Title, content key "2" and content type 0 are passed to HtmlActivity as they are.
        Map<String, Object> params = new HashMap<>();
        params.put("htmlTitle", getString(R.string.agreement2));
        params.put("htmlContext", "2");
        params.put("htmlContextType", 0);
        jumpActivity(HtmlActivity.class, false, params);
    }

    @Override
    public void onClick(View view) {
        // The enterprise header selects page 1 and the private header selects page 0.
        switch (view.getId()) {
            case R.id.registeredEnterprise:
                changedSelect(1);
                break;
            case R.id.registeredPrivate:
                changedSelect(0);
                break;
        }
    }

    //修改选中样式
    private void changedSelect(int changedItem) {
        // Page 0 shows registeredIsPrivate and hides registeredIsEnterprise, and any other index
        // does the reverse; e.g. changedSelect(1) shows the enterprise indicator and turns to page
        // 1.
        registeredIsEnterprise.setVisibility(changedItem == 0 ? View.GONE : View.VISIBLE);
        registeredIsPrivate.setVisibility(changedItem == 0 ? View.VISIBLE : View.GONE);

        registeredVp.setCurrentItem(changedItem);

    }

    @Override
    public void ChangeTitle() {
        super.ChangeTitle();
        // Gives the status bar dark text over the title bar.
        ImmersionBar.with(this)
                .titleBar(getFrstView())
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void Complete() {

    }

    @Override
    public void Error(Throwable t) {
        // Network or presenter failures show only the throwable's message.
        ToastUtil.getInstance().toastCenter(t.getMessage());
    }

    @Override
    public void SendCodeCallback(BasisBean response) {
        // Code 1000 starts the adapter's countdown. A reply whose message equals the fixed
        // signature string shows resend_code, and any other reply shows the server's message.
        if (response.getCode() == 1000) {
            adapter.startCountDown();
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.send_success));
        } else if (response.getMessage().equals("签名不正确")) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.resend_code));
        } else {
            ToastUtil.getInstance().toastCenter(response.getMessage());
        }
    }

    private String phone;

    @Override
    public void RegisteredCallback(Basis2Bean response) {
        // On code 1000 the token and the phone kept at submit are saved under SP_NAME_LOGIN_INFO,
        // MyApp is marked logged in and the screen closes.
        if (response.getCode() == 1000) {
            Map<String, Object> map = new HashMap<>();
            map.put("UserToken", response.getData().getToken());
            map.put("phone", phone);
            SharedPreferencesUtils.getInstance().putDataMap(Constans.SP_NAME_LOGIN_INFO, map);
            MyApp.setIsLogin(true);
            MyApp.setUserToken(response.getData().getToken());
            finish();
        } else if (response.getMessage().equals("签名不正确")) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.re_submit));
        } else {
            ToastUtil.getInstance().toastCenter(response.getMessage());
        }
    }

    @Override
    public void ThirdLoginCallback(ThirdLoginBean response) {
        if (response.getCode() == 1000) {
            // Type "1" logs in at once, saving a fixed text as the phone and flagging user data as
            // changed. Any other type opens BindPhoneActivity with login_type and the returned
            // token, and this screen stays open.
            if (response.getData().getType().equals("1")) {
                Map<String, Object> map = new HashMap<>();
                String token = response.getData().getToken();
                map.put("UserToken", token);
                map.put("phone", "重新获取");
                SharedPreferencesUtils.getInstance().putDataMap(Constans.SP_NAME_LOGIN_INFO, map);
                MyApp.setIsLogin(true);
                MyApp.setUserToken(token);
                MyApp.setUserDataChanged(true);
                finish();
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("type", "" + login_type);
                map.put("token", "" + response.getData().getToken());
                jumpActivity(BindPhoneActivity.class, false, map);
            }
        } else if (response.getMessage().equals("签名不正确")) {
            // Sends the same login_type and login_code again each time the server answers with the
            // fixed signature message.
            toThirdLogin();
        } else {
            ToastUtil.getInstance().toastCenter(response.getMessage());
        }
    }

    @Override
    public void LoadHtmlCallback(HtmlBean response) {
        // Code 1000 needs nothing here. The fixed signature message reopens the agreement page
        // through toHtmlActivity, and other messages are shown as a toast.
        if (response.getCode() != 1000) {
            if (response.getMessage().equals("签名不正确")) {
                toHtmlActivity();
            } else {
                ToastUtil.getInstance().toastCenter(response.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Stops the adapter's countdown so it does not keep running after the screen is gone.
            adapter.stopCountDown();
        }
        //解注册eventbus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private Tencent mTencent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTencent != null) {
            // The QQ login result reaches iUiListener only through this forwarding.
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        }
    }
}
