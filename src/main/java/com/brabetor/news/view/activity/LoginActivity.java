/*
 * Runs the login screen: a phone number plus either a password or an SMS code is checked here and
 * handed as a parameter map to LoginPresenter, whose answers come back through the LoginInterface
 * callbacks further down. QQ, WeChat and Alipay authorizations each end by filling login_type and
 * login_code and calling toThirdLogin; the WeChat result arrives as an EventBus event, and the QQ
 * result arrives through onActivityResult forwarding to iUiListener. Whether a password or a code
 * is sent depends on whether loginSendCode is visible, which ChangLoginType sets. On success the
 * token is stored in shared preferences and MyApp and the activity finishes, while a third-party
 * result with a data type other than "1" goes on to BindPhoneActivity.
 */
package com.brabetor.news.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.OpenAuthTask;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.Basis2Bean;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.HtmlBean;
import com.brabetor.news.bean.QQLoginBean;
import com.brabetor.news.bean.ThirdLoginBean;
import com.brabetor.news.net.Constans;
import com.brabetor.news.prensenter.LoginPresenter;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.LoginInterface;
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
 * Implements TextWatcher so that both input fields share one listener that recolors the login
 * button on every edit.
 */
public class LoginActivity extends BaseMVPActivity<LoginInterface, LoginPresenter> implements LoginInterface, View.OnClickListener, TextWatcher {

    private EditText LoginPhone;
    private EditText loginPwd;
    private CheckBox loginCheckd;
    private TextView loginBtn;
    private TextView loginType;
    private TextView loginSendCode;
    /**
     * Panels shown or hidden by ChangLoginType: type 0 shows loginIsEnterprise and type 1 shows
     * loginIsPrivate, and only one of them is visible at a time.
     */
    private LinearLayout loginIsPrivate, loginIsEnterprise;

    /**
     * Stays null until QQLogin runs, and onActivityResult uses that to decide whether to forward
     * results to the QQ SDK.
     */
    private Tencent mTencent;
    /**
     * Holds the pending third-party credential, written by whichever authorization callback fired
     * last and read again when toThirdLogin retries or when BindPhoneActivity is opened.
     */
    private String login_code;
    private String login_type;



    /**
     * Seconds left on the resend countdown. The first tick shows "60S"; after "0S" is shown count
     * becomes -1, so the next tick resets it to 60 and restores the resend text, giving 61
     * one-second ticks in all.
     */
    private int count = 60;
    /**
     * Created during construction on the main thread, so its callback runs there and may touch
     * loginSendCode; each tick re-posts message 1 one second later while count is still 0 or
     * above.
     */
    android.os.Handler handler = new android.os.Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (count >= 0) {
                loginSendCode.setText(count + "S");
                handler.sendEmptyMessageDelayed(1, 1000);
                count--;
            } else {
                count = 60;
                loginSendCode.setText(resources.getString(R.string.resend_code));
                // Drops anything still queued so that no further tick runs after the reset.
                handler.removeCallbacksAndMessages(null);
            }
            return false;
        }
    });

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen when it comes back to the foreground and the app-wide login flag is
        // already set.
        if (MyApp.isIsLogin()){finish();}
    }

    @Override
    protected int getFrstView() {
        // Passed as the title-bar view to ImmersionBar in ChangeTitle.
        return 0;
    }

    @Override
    protected int setView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        loginIsPrivate = findViewById(R.id.loginIsPrivate);
        loginIsEnterprise = findViewById(R.id.loginIsEnterprise);
        LoginPhone = findViewById(R.id.LoginPhone);
        loginPwd = findViewById(R.id.loginPwd);
        loginCheckd = findViewById(R.id.loginCheckd);
        loginBtn = findViewById(R.id.loginBtn);
        loginType = findViewById(R.id.loginType);
        loginSendCode = findViewById(R.id.loginSendCode);
    }

    @Override
    protected void initData() {
        // EventBus throws if the same subscriber is registered twice, so registration is guarded;
        // it is needed for handleEvent to receive WeChat responses.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.loginEnterprise).setOnClickListener(this);
        findViewById(R.id.loginPrivate).setOnClickListener(this);
        findViewById(R.id.loginSetPwd).setOnClickListener(this);
        findViewById(R.id.LoginToRegistered).setOnClickListener(this);
        findViewById(R.id.loginQQ).setOnClickListener(this);
        findViewById(R.id.loginWeibo).setOnClickListener(this);
        findViewById(R.id.loginWechat).setOnClickListener(this);
        findViewById(R.id.loginAlipay).setOnClickListener(this);
        findViewById(R.id.loginToHtml).setOnClickListener(this);

        loginBtn.setOnClickListener(this);
        loginCheckd.setOnClickListener(this);
        loginSendCode.setOnClickListener(this);
        LoginPhone.addTextChangedListener(this);
        loginPwd.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginEnterprise:
                // Type 0 is the code mode (send-code button visible), and type 1 is the password
                // mode.
                ChangLoginType(0);
                break;
            case R.id.loginPrivate:
                ChangLoginType(1);
                break;
            case R.id.loginSetPwd:
                Map<String,Object> stringMap = new HashMap<>();
                // ForgetPwdActivity receives isForm as 0 in its parameter map.
                stringMap.put("isForm",0);
                jumpActivity(ForgetPwdActivity.class,false,stringMap);
                break;
            case R.id.LoginToRegistered:
                jumpActivity(RegisteredActivity.class, false);
                break;
            case R.id.loginQQ:
                QQLogin();
                break;
            case R.id.loginWeibo:
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.not_open_for_use));
                break;
            case R.id.loginWechat:
                doWeChatLogin();
                break;
            case R.id.loginAlipay:
                doAlipayLogin();
                break;
            case R.id.loginToHtml:
                toHtmlActivity();
                break;
            case R.id.loginBtn:
                doSubmit();
                break;
            case R.id.loginCheckd:
                ChangBtnColor();
                break;
            case R.id.loginSendCode:
                doSendCode();
                break;
        }
    }

    private void QQLogin() {
        // A new instance is created on each tap; the result reaches iUiListener only after
        // onActivityResult hands the returned data to Tencent.onActivityResultData.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        mTencent.login(this,"all",iUiListener);
    }

    private void toHtmlActivity() {
        Map<String, Object> stringMap = new HashMap<>();
        // The agreement page opens in HtmlActivity with the agreement2 title and the fixed content
        // keys it reads.
        stringMap.put("htmlTitle", getString(R.string.agreement2));
        stringMap.put("htmlContext", "2");
        stringMap.put("htmlContextType", 0);
        jumpActivity(HtmlActivity.class, false, stringMap);

    }

    IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // A null result is ignored without a message; a JSON parse failure shows the
            // authorization-failed toast, and a missing token is turned away by toThirdLogin with
            // the same toast.
            if (o!=null){
                try {
                    QQLoginBean qqLoginBean = new Gson().fromJson(o.toString(),QQLoginBean.class);
                    login_type = "qq";
                    login_code = qqLoginBean.getAccess_token();
                    toThirdLogin();
                }catch (Exception e){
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

    //支付宝授权回调
    final OpenAuthTask.Callback openAuthCallback = (resultCode, memo, result) -> {
        // A null result bundle is ignored without any message.
        if (result != null) {
            login_type = "zfb";
            // A bundle without auth_code (cancelled or failed) gives null, which toThirdLogin
            // answers with the authorization-failed toast.
            login_code = result.getString("auth_code");
            toThirdLogin();
        }
    };

    private void doAlipayLogin() {
        String appId = "YOUR_ALIPAY_APP_ID";
        String scope = "auth_user";
        String state = "init";
        Map<String,String> stringMap = new HashMap<>();
        // The authorization URL is built from the app id, the scope and the state value set just
        // above.
        String url = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=" + appId + "&scope=" + scope + "&state="
                + state;

        stringMap.put("url", url);
        OpenAuthTask task = new OpenAuthTask(this);
        task.execute("__alipaysdkdemo__",
                OpenAuthTask.BizType.AccountAuth,
                stringMap, openAuthCallback, true);
    }

    private void toThirdLogin() {
        // One guard for all three providers: a null or empty code never reaches the presenter.
        if (login_code == null || login_code.isEmpty()){
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.authorization_failed));
            return;
        }
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("login_type", login_type);
        stringMap.put("login_code", login_code);
        // The presenter answers through ThirdLoginCallback.
        presenter.doThirdLogin(stringMap);
    }

    /**
     * Formats each entry as key=>value on its own line, so a bundle holding auth_code set to abc
     * becomes "auth_code=>abc\n", while a null bundle gives the text "null".
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }

        final StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }

    private void doWeChatLogin() {
        // Checks that the WeChat package is installed before sending the request; otherwise only a
        // toast is shown.
        if (!isAppInstalled("com.tencent.mm")) {
            ToastUtil.getInstance().toastCenter2(getString(R.string.no_wechat));
            return;
        }
        Constans.LOGIN_OR_SHARE = 10001;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds, so each request carries a different
        // value.
        req.state = String.valueOf(System.currentTimeMillis());
        MyApp.api.sendReq(req);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(BaseResp event) {
        if (event.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp wechat = (SendAuth.Resp) event;
            String code = wechat.code;
            if (code != null) {
                login_type = "wx";
                login_code = code;
                toThirdLogin();
            } else {
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.authorization_failed));
            }

        }

    }

    private void CopyText(String value) {
        // Puts the value on the clipboard as plain text with the label "Label".
        ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", value);
        clipboardManager.setPrimaryClip(clipData);
    }

    private void doSendCode() {
        String phone = LoginPhone.getText().toString();
        // The number must be exactly 11 characters, with no other format check; for example, a
        // 10-digit input shows the field's hint as the toast and sends nothing.
        if (phone.length() != 11) {
            ToastUtil.getInstance().toastCenter(LoginPhone.getHint().toString());
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        presenter.doSendCode(map);
    }

    private void doSubmit() {
        String phone = LoginPhone.getText().toString();
        String userPwd = loginPwd.getText().toString();
        boolean check = loginCheckd.isChecked();
        if (phone.length() != 11) {
            ToastUtil.getInstance().toastCenter(LoginPhone.getHint().toString());
            return;
        }
        // An empty password or code shows that field's hint.
        if (userPwd.length() <= 0) {
            ToastUtil.getInstance().toastCenter(loginPwd.getHint().toString());
            return;
        }
        // The agreement checkbox must be ticked, and its own label text is used as the warning.
        if (!check) {
            ToastUtil.getInstance().toastCenter(loginCheckd.getText().toString());
            return;
        }
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("mobile", phone);
        // When loginSendCode is GONE (password mode), the input goes under "password" to
        // doPwdLogin; otherwise it goes under "code" to doCodeLogin. Both the key and the call
        // depend on that same visibility check.
        stringMap.put((loginSendCode.getVisibility() == View.GONE) ? "password" : "code", userPwd);
        if (loginSendCode.getVisibility() == View.GONE) {
            presenter.doPwdLogin(stringMap);
        } else {
            presenter.doCodeLogin(stringMap);
        }
    }

    private void ChangLoginType(int type) {
        // In code mode the input stays readable and gets the code hint; in password mode it is
        // masked.
        loginIsPrivate.setVisibility((type == 0) ? View.GONE : View.VISIBLE);
        loginIsEnterprise.setVisibility((type == 0) ? View.VISIBLE : View.GONE);
        loginSendCode.setVisibility((type == 0) ? View.VISIBLE : View.GONE);
        loginType.setText(resources.getString((type == 0) ? R.string.code : R.string.pwd));
        loginPwd.setHint(resources.getString((type == 0) ? R.string.code_tips : R.string.pwd_hint));
        loginPwd.setTransformationMethod((type == 0) ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Clears the field so that text typed in one mode is not sent as the credential of the
        // other.
        loginPwd.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Rechecks the button state on every keystroke in either field.
        ChangBtnColor();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void ChangBtnColor() {
        String phone = LoginPhone.getText().toString();
        String userPwd = loginPwd.getText().toString();
        // Changes only the background; doSubmit still runs its own checks, and the button stays
        // clickable while it shows the inactive look.
        loginBtn.setBackgroundResource(loginCheckd.isChecked() && phone.length() > 0 && userPwd.length() > 0 ? R.drawable.shape_6_theme : R.drawable.shape_6_loginbtn);
    }

    @Override
    public void ChangeTitle() {
        super.ChangeTitle();
        // Sets a dark status-bar font over the title bar returned by getFrstView.
        ImmersionBar.with(this).titleBar(getFrstView()).statusBarDarkFont(true).init();
    }

    public boolean isAppInstalled(String packageName) {
        final PackageManager packageManager = this.getPackageManager();
        // Scans every installed package and matches the name without regard to case.
        List<PackageInfo> pinfos = packageManager.getInstalledPackages(0);
        if (pinfos != null) {
            for (int i = 0; i < pinfos.size(); i++) {
                String pn = pinfos.get(i).packageName;
                if (pn.equalsIgnoreCase(packageName))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void LoadHtmlCallback(HtmlBean bean) {
        // Code 1000 counts as success, and nothing further is done in that case.
        if (bean.getCode() != 1000) {
            // When the message equals this fixed text, the agreement page is opened again instead
            // of showing the message.
            if (bean.getMessage().equals("签名不正确")) {
                toHtmlActivity();
            } else {
                ToastUtil.getInstance().toastCenter(bean.getMessage());
            }
        }
    }

    @Override
    public void SendCodeCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            // A zero delay starts the countdown at once; doSendCode is retried when the message
            // matches the fixed text.
            handler.sendEmptyMessageDelayed(1, 0);
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.send_success));
        } else {
            if (bean.getMessage().equals("签名不正确")) {
                // Retrying re-reads the phone field, so the 11-character check runs again.
                doSendCode();
            } else {
                ToastUtil.getInstance().toastCenter(bean.getMessage());
            }

        }
    }

    @Override
    public void LoginCallback(Basis2Bean bean) {
        if (bean.getCode() == 1000) {
            Map<String, Object> stringMap = new HashMap<>();
            // The phone number saved is read from the field at callback time, not when the request
            // was sent.
            stringMap.put("UserToken", bean.getData().getToken());
            stringMap.put("phone", LoginPhone.getText().toString());
            SharedPreferencesUtils.getInstance().putDataMap(Constans.SP_NAME_LOGIN_INFO, stringMap);
            MyApp.setIsLogin(true);
            MyApp.setUserToken(bean.getData().getToken());
            finish();
        }else {
            if (bean.getMessage().equals("签名不正确")) {
                // doSubmit validates again and resends, choosing password or code from the current
                // mode.
                doSubmit();
            } else {
                ToastUtil.getInstance().toastCenter(bean.getMessage());
            }
        }
    }

    @Override
    public void ThirdLoginCallback(ThirdLoginBean bean) {
        if (bean.getCode() == 1000) {
            // Data type "1" finishes the login here; any other type opens BindPhoneActivity with
            // login_type and the returned token, where the "" + concatenation turns a null into
            // the text "null".
            if (bean.getData().getType().equals("1")) {
                Map<String, Object> stringMap = new HashMap<>();
                String token = bean.getData().getToken();
                stringMap.put("UserToken", token);
                // A fixed text is stored in place of a phone number on this path.
                stringMap.put("phone", "重新获取");
                SharedPreferencesUtils.getInstance().putDataMap(Constans.SP_NAME_LOGIN_INFO, stringMap);
                MyApp.setIsLogin(true);
                MyApp.setUserToken(token);
                // Sets the user-data-changed flag in MyApp, which the password and code login path
                // does not do.
                MyApp.setUserDataChanged(true);
                finish();
            } else {
                Map<String, Object> stringMap = new HashMap<>();
                stringMap.put("type", "" + login_type);
                stringMap.put("token", "" + bean.getData().getToken());
                jumpActivity(BindPhoneActivity.class, false, stringMap);
            }
        }else {
            if (bean.getMessage().equals("签名不正确")) {
                // The retry reuses the login_type and login_code still held from the last
                // authorization.
                toThirdLogin();
            } else {
                ToastUtil.getInstance().toastCenter(bean.getMessage());
            }
        }
    }

    @Override
    public void Error(Throwable e) {
        // Every presenter error is shown only as a toast of the throwable's message.
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }

    @Override
    public void Complete() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending countdown tick before the handler reference is dropped, so no queued
        // message touches views after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the QQ SDK only after QQLogin has created mTencent.
        if (mTencent != null){
            Tencent.onActivityResultData(requestCode,resultCode,data,iUiListener);
        }
    }
}
