/*
 * Serves both steps of a password reset, chosen by the "isForm" extra. Step 0 takes a phone number
 * and SMS code: "send" asks the presenter for a code and starts a 60-second countdown on a
 * Handler, and submit checks the code. On success, step 0 opens this activity again with isForm 1,
 * the server's edit_Key and the phone number. Step 1 sends those values with the two password
 * fields, and on success it finishes. If the extra is absent, the screen closes at once.
 */
package com.brabetor.news.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.CheckCodeBean;
import com.brabetor.news.prensenter.ForgetPwdPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.ForgetPwdInterface;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseMVPActivity<ForgetPwdInterface, ForgetPwdPresenter> implements ForgetPwdInterface {
    private ImageView forgetReturn;
    private TextView forgetType, forgetSend, forgetBtn;
    private EditText forgetInput1, forgetInput2;
    /**
     * count holds the seconds left; 60 means no countdown is running, which doSendCode checks
     * before sending.
     */
    private int isForm, count = 60;
    private String edit_Key, mobile;
    /**
     * Each tick shows count, posts the next tick one second later, then lowers count. From 60 the
     * label shows "60S" down to "0S". The tick after that finds -1, resets count to 60 and
     * restores the resend text without posting again.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (count >= 0) {
                forgetSend.setText(count + "S");
                handler.sendEmptyMessageDelayed(1, 1000);
                count--;
            } else {
                count = 60;
                forgetSend.setText(resources.getString(R.string.resend_code));
                handler.removeCallbacksAndMessages(null);
            }
            // Returning false lets the Handler's own handleMessage run as well, which a plain
            // Handler leaves empty.
            return false;
        }
    });

    @Override
    protected ForgetPwdPresenter initPresenter() {
        return new ForgetPwdPresenter();
    }

    @Override
    protected void initView() {
        forgetReturn = findViewById(R.id.forgetReturn);
        forgetType = findViewById(R.id.forgetType);
        forgetInput1 = findViewById(R.id.forgetInput1);
        forgetInput2 = findViewById(R.id.forgetInput2);
        forgetSend = findViewById(R.id.forgetSend);
        forgetBtn = findViewById(R.id.forgetBtn);
    }

    @Override
    public void ChangeTitle() {
        ImmersionBar.with(this).titleBar(getFrstView()).
                statusBarDarkFont(true).init();
    }

    @Override
    protected int getFrstView() {
        return R.id.forgetTitle;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A default of -1 stands for a missing extra.
        isForm = intent.getIntExtra("isForm", -1);
        edit_Key = intent.getStringExtra("edit_Key");
        mobile = intent.getStringExtra("mobile");
        if (isForm == -1) {
            finish();
            return;
        }
        // Step 0 shows phone and code in plain text, while step 1 masks both password fields.
        forgetInput1.setTransformationMethod(isForm == 0 ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        forgetInput2.setTransformationMethod(isForm == 0 ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        forgetInput1.setHint(isForm == 0 ? R.string.input_login_zh : R.string.set_new_pwd);
        forgetInput2.setHint(isForm == 0 ? R.string.code_tips : R.string.tips_again_inpt_pwd);
        forgetType.setText(isForm == 0 ? R.string.find_pwd : R.string.set_new_pwd);
        forgetBtn.setText(isForm == 0 ? R.string.next : R.string.complete);
        forgetSend.setVisibility(isForm == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        forgetReturn.setOnClickListener(v -> finish());
        forgetSend.setOnClickListener(v -> doSendCode());
        forgetBtn.setOnClickListener(v -> doSubmit(isForm));

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Only the button's look follows the fields; doSubmit still checks each field for
            // emptiness itself.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input1 = forgetInput1.getText().toString();
                String input2 = forgetInput2.getText().toString();
                if (!input1.isEmpty() && !input2.isEmpty()) {
                    forgetBtn.setBackgroundResource(R.drawable.shape_6_theme);
                } else {
                    forgetBtn.setBackgroundResource(R.drawable.shape_6_loginbtn);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        forgetInput1.addTextChangedListener(textWatcher);
        forgetInput2.addTextChangedListener(textWatcher);
    }

    /**
     * flag is isForm. An empty field shows its own hint as the toast, so the message matches the
     * step.
     */
    private void doSubmit(int flag) {
        String input1 = forgetInput1.getText().toString();
        String input2 = forgetInput2.getText().toString();
        if (input1.length() == 0) {
            ToastUtil.getInstance().toastCenter(forgetInput1.getHint().toString());
            return;
        }
        if (input2.length() == 0) {
            ToastUtil.getInstance().toastCenter(forgetInput2.getHint().toString());
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (flag == 0) {
            map.put("mobile", input1);
            map.put("code", input2);
            presenter.doCheckedCode(map);
        } else {
            map.put("edit_Key", edit_Key);
            map.put("mobile", mobile);
            map.put("password", input1);
            map.put("password_c", input2);
            presenter.doReSetPwd(map);
        }
    }

    private void doSendCode() {
        // Taps during a running countdown are ignored.
        if (count != 60) return;

        String input = forgetInput1.getText().toString();
        // The number must be exactly 11 characters, so a 10-digit entry shows the hint and sends
        // nothing.
        if (input.length() != 11) {
            ToastUtil.getInstance().toastCenter(forgetInput1.getHint().toString());
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", input);
        presenter.doSendCode(map);
    }

    @Override
    protected int setView() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void SendCodeCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            // A delay of 0 starts the countdown at once.
            handler.sendEmptyMessageDelayed(1, 0);
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.send_success));
        } else if (bean.getMessage().equals("签名不正确")) {
            // Resends with whatever the phone field holds now.
            doSendCode();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    @Override
    public void CheckedCodeCallback(CheckCodeBean bean) {
        if (bean.getCode() == 1000) {
            Map<String, Object> params = new HashMap<>();
            params.put("isForm", 1);
            params.put("edit_Key", bean.getData().getEdit_Key());
            // The phone number is read from the field when the reply arrives, not taken from the
            // request.
            params.put("mobile", forgetInput1.getText().toString());
            jumpActivity(ForgetPwdActivity.class, true, params);
        } else if (bean.getMessage().equals("签名不正确")) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.re_submit));
            return;
        }
        ToastUtil.getInstance().toastCenter(bean.getMessage());
    }

    @Override
    public void SetPwdCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.complete));
            finish();
        } else if (bean.getMessage().equals("签名不正确")) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.re_submit));
            return;
        }
        ToastUtil.getInstance().toastCenter(bean.getMessage());
    }

    @Override
    public void Error(Throwable e) {
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }

    @Override
    public void Complete() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped so the callback does not touch the view after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
