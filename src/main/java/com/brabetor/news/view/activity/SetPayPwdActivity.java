/*
 * Sets a new pay password, or resets an existing one, using an SMS code sent to the stored phone
 * number. The "FormType" extra, 0 for set and any other value for find, picks the title and tips
 * text. SendCode asks the presenter for a code, and on success a Handler countdown shows the
 * seconds left on the send button before it shows the resend label. SetPwd checks that both fields
 * are filled and sends token, code and pay_password. On success the screen closes and marks user
 * data as changed. Replies with the message "签名不正确" repeat the same request.
 */
package com.brabetor.news.view.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.prensenter.SetPayPwdPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.SetPayPwdInterface;

import java.util.HashMap;
import java.util.Map;

public class SetPayPwdActivity extends BaseMVPActivity<SetPayPwdInterface, SetPayPwdPresenter> implements SetPayPwdInterface, View.OnClickListener {

    private TextView setPayReturn, setPayPhone, setPaySendCode, setPayBtn;
    private TextView setPayTitleTx, setPayTips;
    private EditText setPayCode, setPayPwd;

    private int formType;
    private String userPhone;
    /**
     * Countdown seconds: -1 when idle, set to 60 after a code is sent, and lowered by one per
     * tick.
     */
    private int timeLimit = -1;

    /**
     * Each tick schedules the next one a second later and shows the count while timeLimit is at
     * least 0. Then it decrements. Starting at 60, it shows 60S, 59S and so on down to 0S. The
     * next tick, with timeLimit at -1, clears the queue and shows the resend text.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (timeLimit >= 0) {
                handler.sendEmptyMessageDelayed(1, 1000);
                final String text = timeLimit + "S";
                setPaySendCode.setText(text);
            } else {
                handler.removeCallbacksAndMessages(null);
                String text = resources.getString(R.string.resend_code);
                setPaySendCode.setText(text);
            }
            timeLimit--;
            return false;
        }
    });

    @Override
    protected SetPayPwdPresenter initPresenter() {
        return new SetPayPwdPresenter();
    }

    @Override
    protected int getFrstView() {
        return R.id.setPayTitle;
    }

    @Override
    protected void initView() {
        setPayReturn = findViewById(R.id.setPayReturn);
        setPayPhone = findViewById(R.id.setPayPhone);
        setPaySendCode = findViewById(R.id.setPaySendCode);

        setPayCode = findViewById(R.id.setPayCode);
        setPayPwd = findViewById(R.id.setPayPwd);
        setPayBtn = findViewById(R.id.setPayBtn);

        setPayTitleTx = findViewById(R.id.setPayTitleTx);
        setPayTips = findViewById(R.id.setPayTips);

    }

    @Override
    protected void initData() {
        formType = getIntent().getIntExtra("FormType", 0);
        // A missing extra gives 0, so the default is the set-password texts. Any non-zero value
        // shows the find-password texts.
        String text = getString(formType == 0 ? R.string.mine_set_pay_pwd : R.string.find_pwd);
        setPayTitleTx.setText(text);
        text = getString(formType == 0 ? R.string.pay_pwd_tips : R.string.pay_pwd_tips2);
        setPayTips.setText(text);

        userPhone = MyApp.getUserPhone();
        setPayPhone.setText(userPhone);
    }

    @Override
    protected void setListener() {
        setPayReturn.setOnClickListener(this);
        setPaySendCode.setOnClickListener(this);
        setPayBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setPayReturn:
                finish();
                break;
            case R.id.setPaySendCode:
                SendCode();
                break;
            case R.id.setPayBtn:
                SetPwd();
                break;
        }
    }


    /**
     * 发送验证码
     */
    private void SendCode() {
        // A new code can't be requested while the countdown is above 0. Once it reaches 0, sending
        // is allowed again.
        if (timeLimit > 0)
            return;
        Map<String, String> parameters = new HashMap<>();
        parameters.put("mobile", userPhone);
        presenter.doSendCode(parameters);
    }

    private void SetPwd() {
        String code = setPayCode.getText().toString();
        String pwd = setPayPwd.getText().toString();
        // Each field's hint serves as the prompt when it is empty. Neither value is trimmed or
        // checked for length.
        if (code.isEmpty()) {
            ToastUtil.getInstance().toastCenter(setPayCode.getHint().toString());
            return;
        }
        if (pwd.isEmpty()) {
            ToastUtil.getInstance().toastCenter(setPayPwd.getHint().toString());
            return;
        }
        String userToken = MyApp.getUserToken();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("token", userToken);
        parameters.put("code", code);
        parameters.put("pay_password", pwd);
        presenter.doSetPwd(parameters);
    }

    @Override
    public void SetPayPwdCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            finish();
            // User data is flagged as changed on success.
            MyApp.setUserDataChanged(true);
            try {
                // Puts a non-empty string into the home screen's shared field, so its checks treat
                // a password as set without reloading.
                SetPayPwdHomeActivity.patPwd = "123456";
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (basisBean.getMessage().equals("签名不正确")) {
            // The retry reads both fields again, so edits made meanwhile are sent.
            SetPwd();
        } else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
        }
    }

    @Override
    public void SendCodeCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            timeLimit = 60;
            // A tick still queued from the last countdown is dropped, so only one chain runs. The
            // zero delay shows "60S" at once instead of after one second.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, 0);

            ToastUtil.getInstance().toastCenter(resources.getString(R.string.send_success));
        } else if (basisBean.getMessage().equals("签名不正确")) {
            SendCode();
        } else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so none run and update the button after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void Complete() {

    }

    /**
     * Network errors are ignored here, and no message is shown.
     */
    @Override
    public void Error(Throwable error) {

    }

    @Override
    protected int setView() {
        return R.layout.activity_set_pay_pwd;
    }
}
