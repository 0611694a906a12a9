/*
 * Binds a phone number to an account identified by the token and login type passed in the intent.
 * The user asks for an SMS code, which starts a 60-second countdown on the send button once the
 * server accepts, then submits phone and code through presenter.doThirdBindPhone. On success the
 * returned token and the phone are stored as login info, the app is marked logged in, and the
 * screen closes. Replies carrying the signature-error message resend the same request.
 */
package com.brabetor.news.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.Basis2Bean;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.net.Constans;
import com.brabetor.news.prensenter.BindPhonePresenter;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.BindPhoneInterface;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends BaseMVPActivity<BindPhoneInterface, BindPhonePresenter> implements BindPhoneInterface, TextWatcher {

    /**
     * Seconds left on the code countdown. The value 60 means idle, and doSendCode refuses to send
     * while it differs.
     */
    private int count = 60;
    private EditText bindPhone;
    private EditText bindCode;
    private TextView bindSendCode;
    private TextView bindBtn;
    private String type;
    private String token;

    @Override
    protected int getFrstView() {
        return 0;
    }

    @Override
    protected int setView() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected BindPhonePresenter initPresenter() {
        return new BindPhonePresenter();
    }

    @Override
    protected void initView() {
        bindPhone = findViewById(R.id.bindPhone);
        bindCode = findViewById(R.id.bindCode);
        bindSendCode = findViewById(R.id.bindSendCode);
        bindBtn = findViewById(R.id.bindBtn);
    }

    @Override
    public void ChangeTitle() {
        super.ChangeTitle();
        // Applies the immersive status bar with dark status text.
        ImmersionBar.with(this).titleBar(getFrstView()).statusBarDarkFont(true).init();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        token = intent.getStringExtra("token");
    }

    @Override
    protected void setListener() {
        bindSendCode.setOnClickListener(view -> {
            doSendCode();
        });
        bindBtn.setOnClickListener(view -> {
            submit();
        });
        bindPhone.addTextChangedListener(this);
        bindCode.addTextChangedListener(this);
    }

    private void doSendCode() {
        // Taps during a running countdown are ignored. The count only leaves 60 once the server
        // confirms a send.
        if (count != 60) return;

        String phone = bindPhone.getText().toString();
        // Requires exactly 11 characters, counted without trimming. The field's hint doubles as
        // the error message.
        if (phone.length() != 11) {
            ToastUtil.getInstance().toastCenter(bindPhone.getHint().toString());
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        presenter.doSendCode(map);
    }

    /**
     * 绑定
     **/
    private void submit() {
        // validate
        String phone = bindPhone.getText().toString().trim();
        // Only emptiness is checked here, after trimming, with no length rule like doSendCode's.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, bindPhone.getHint().toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        String code = bindCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, bindCode.getHint().toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("code", code);
        // Token and login type come unchanged from the intent extras read in initData.
        map.put("token", token);
        map.put("login_type", type);
        presenter.doThirdBindPhone(map);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = bindPhone.getText().toString();
        String code = bindCode.getText().toString();
        // Only the background changes when both fields have text; the button stays clickable
        // either way, and submit does its own checks.
        bindBtn.setBackgroundResource((phone.length() > 0 && code.length() > 0) ? R.drawable.shape_6_theme : R.drawable.shape_6_loginbtn);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**---------------验证码倒计时--------------**/
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Trace: the first tick shows "60S" and moves count to 59, and so on until "0S" moves
            // it to -1. The next tick resets it to 60 and shows the resend text, so 61 ticks about
            // a second apart.
            if (count >= 0) {
                bindSendCode.setText(count + "S");
                // The next tick is queued before the decrement, so every displayed value stays up
                // for a full second.
                handler.sendEmptyMessageDelayed(1, 1000);
                count--;
            } else {
                count = 60;
                bindSendCode.setText(resources.getString(R.string.resend_code));
                handler.removeCallbacksAndMessages(null);
            }
            return false;
        }
    });


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so none runs after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void SendCodeCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            // The countdown starts only after the server accepts the send, with the first tick
            // posted right away.
            handler.sendEmptyMessageDelayed(1, 0);
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.send_success));
        } else {
            if (basisBean.getMessage().equals("签名不正确")) {
                // The retry passes doSendCode's guard because a failed send never started the
                // countdown.
                doSendCode();
            } else {
                ToastUtil.getInstance().toastCenter(basisBean.getMessage());
            }
        }
    }

    @Override
    public void BindPhoneCallback(Basis2Bean basis2Bean) {
        if (basis2Bean.getCode() == 1000) {
            //保存登录信息
            Map<String, Object> loginInfo = new HashMap<>();
            loginInfo.put("UserToken", basis2Bean.getData().getToken());
            // Stores the untrimmed field text, while submit sent the trimmed value.
            loginInfo.put("phone", bindPhone.getText().toString());
            SharedPreferencesUtils.getInstance().putDataMap(Constans.SP_NAME_LOGIN_INFO, loginInfo);
            MyApp.setIsLogin(true);
            MyApp.setUserToken(basis2Bean.getData().getToken());
            finish();
        } else {
            if (basis2Bean.getMessage().equals("签名不正确")) {
                // The retry re-reads both fields, so edits made since the first attempt are sent.
                submit();
            } else {
                ToastUtil.getInstance().toastCenter(basis2Bean.getMessage());
            }
        }
    }

    @Override
    public void Complete() {

    }

    @Override
    public void Error(Throwable e) {

    }
}
