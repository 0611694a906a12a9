/*
 * Sets a new password after confirming a code sent to the stored phone number. The number shown
 * comes from MyApp and is reused for the send request. A Handler then counts down 60 seconds on
 * the send button and blocks new requests until it ends. Submit sends the token, code and both
 * password entries to the presenter, and SetPwdCallback marks the user data as changed and closes
 * the screen on code 1000.
 */
package com.brabetor.news.view.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.prensenter.UpPwdPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.UpPwdInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码
 * */


public class UpPwdActivity extends BaseMVPActivity<UpPwdInterface, UpPwdPresenter> implements UpPwdInterface {

    private TextView setPwdReturn, setPwdTitleTx, setPwdTips, setPwdPhone, setPwdSendCode, setPwdBtn;
    private RelativeLayout setPwdTitle;
    private EditText setPwdCode, setPwdPwd, setPwdPwdAgain;

    /**
     * Countdown seconds; 60 doubles as the idle state that sendCode checks before sending.
     */
    private int count = 60;

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Starting at 60 this shows 60S through 0S, one per second. On the tick where count is
            // -1 it resets to 60 and shows the resend text, which lets sendCode run again.
            if (count >= 0) {
                setPwdSendCode.setText(count + "S");
                handler.sendEmptyMessageDelayed(1, 1000);
                count--;
            } else {
                count = 60;
                setPwdSendCode.setText(resources.getString(R.string.resend_code));
                handler.removeCallbacksAndMessages(null);
            }
            return false;
        }
    });

    @Override
    protected UpPwdPresenter initPresenter() {
        return new UpPwdPresenter();
    }

    @Override
    protected void initView() {
        setPwdReturn = findViewById(R.id.setPwdReturn);
        setPwdTitleTx = findViewById(R.id.setPwdTitleTx);
        setPwdTitle = findViewById(R.id.setPwdTitle);
        setPwdTips = findViewById(R.id.setPwdTips);
        setPwdPhone = findViewById(R.id.setPwdPhone);
        setPwdSendCode = findViewById(R.id.setPwdSendCode);
        setPwdCode = findViewById(R.id.setPwdCode);
        setPwdPwd = findViewById(R.id.setPwdPwd);
        setPwdPwdAgain = findViewById(R.id.setPwdPwdAgain);
        setPwdBtn = findViewById(R.id.setPwdBtn);
    }

    @Override
    protected void initData() {
        // The number is only displayed here; sendCode later reads it back from this view.
        setPwdPhone.setText(MyApp.getUserPhone());

    }

    @Override
    protected void setListener() {
        setPwdReturn.setOnClickListener(view -> finish());
        setPwdSendCode.setOnClickListener(view -> sendCode());
        setPwdBtn.setOnClickListener(view -> submit());
    }

    private void sendCode() {
        if (count != 60) return;

        String phone = setPwdPhone.getText().toString();
        // Any 11-character value passes; an empty stored phone fails here and shows the view's
        // hint instead.
        if (phone.length() != 11) {
            ToastUtil.getInstance().toastCenter(setPwdPhone.getHint().toString());
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("mobile",phone);
        presenter.doSendCode(map);
    }

    public void SendCodeCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000){
            // The countdown starts only after the server accepts the request. A tick queued by an
            // earlier reply is dropped, so two quick taps still run one countdown.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1,0);
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.send_success));
        }
        else if(basisBean.getMessage().equals("签名不正确")){
            // Resending repeats the count check, so the retry is skipped if a countdown has
            // started meanwhile.
            sendCode();
        }
        else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
        }

    }

    private void submit() {
        // validate
        String code = setPwdCode.getText().toString().trim();
        // Fields are trimmed and checked in order, and the first empty one shows its hint and
        // stops the submit.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this,setPwdCode.getHint().toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        String pwd = setPwdPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this,setPwdPwd.getHint().toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        String pwdAgain = setPwdPwdAgain.getText().toString().trim();
        if (TextUtils.isEmpty(pwdAgain)) {
            Toast.makeText(this,setPwdPwdAgain.getHint().toString(), Toast.LENGTH_SHORT).show();
            return;
        }


        // The two password entries are not compared locally; both go into the map as password and
        // password_c.
        Map<String,String> map = new HashMap<>();
        map.put("token",MyApp.getUserToken());
        map.put("code",code);
        map.put("password",pwd);
        map.put("password_c",pwdAgain);
        presenter.doSetPwd(map);
    }

    public void SetPwdCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000){
            MyApp.setUserDataChanged(true);
            finish();
        }
        else if(basisBean.getMessage().equals("签名不正确")){
            // On this exact message the submit is repeated, re-reading every field and the token.
            submit();
        }
        else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
        }
    }

    @Override
    public void Error(Throwable e) {

    }

    @Override
    public void Complete() {

    }
    /**
     * Queued ticks are cleared before the handler is dropped, so none run after the screen is
     * gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }



    @Override
    protected int getFrstView() {
        return R.id.setPwdTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_up_pwd;
    }
}
