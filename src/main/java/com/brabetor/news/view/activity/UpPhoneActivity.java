/*
 * Runs a two-step phone change with the same activity opened twice, chosen by the formType extra.
 * In step 0 the field is prefilled with the stored phone, and a code is sent to it and checked;
 * success opens this activity again with formType 1 and the returned edit key. In step 1 the user
 * enters a new number and its code, and the edit key, token and new number go to the presenter;
 * success stores the number in preferences and in MyApp. A Handler counts down 60 seconds on the
 * send button between code requests.
 */
package com.brabetor.news.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.CheckCodeBean;
import com.brabetor.news.net.Constans;
import com.brabetor.news.prensenter.UpPhonePresenter;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.UpPhoneInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号
 * */

public class UpPhoneActivity extends BaseMVPActivity<UpPhoneInterface, UpPhonePresenter> implements UpPhoneInterface {

    private TextView setPhoneReturn, setPhoneTitleTx, setPhoneTips, setPhoneSendCode, setPhoneBtn;
    private RelativeLayout setPhoneTitle;
    private EditText setPhonePhone, setPhoneCode;

    private int formType;//0 验证原手机号，1 绑定新手机号
    /**
     * Set only in step 1 from the intent; it stays null in step 0, where submit does not send it.
     */
    private String edit_key;

    /**
     * Seconds left on the resend countdown; the value 60 also marks that no countdown is running,
     * which sendCode checks before sending.
     */
    private int count = 60;

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Each tick shows the count, queues the next tick one second later, then decrements:
            // starting at 60 the button shows 60S down to 0S over 61 ticks, and the tick after 0S
            // finds -1, resets to 60 and restores the resend text.
            if (count >= 0) {
                setPhoneSendCode.setText(count + "S");
                handler.sendEmptyMessageDelayed(1, 1000);
                count--;
            } else {
                count = 60;
                setPhoneSendCode.setText(resources.getString(R.string.resend_code));
                handler.removeCallbacksAndMessages(null);
            }
            return false;
        }
    });

    @Override
    protected UpPhonePresenter initPresenter() {
        return new UpPhonePresenter();
    }

    @Override
    protected void initView() {
        setPhoneReturn = findViewById(R.id.setPhoneReturn);
        setPhoneTitleTx = findViewById(R.id.setPhoneTitleTx);
        setPhoneTitle = findViewById(R.id.setPhoneTitle);
        setPhoneTips = findViewById(R.id.setPhoneTips);
        setPhonePhone = findViewById(R.id.setPhonePhone);
        setPhoneSendCode = findViewById(R.id.setPhoneSendCode);
        setPhoneCode = findViewById(R.id.setPhoneCode);
        setPhoneBtn = findViewById(R.id.setPhoneBtn);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // -1 is the default when the extra is missing; the screen closes at once because neither
        // step can run without it.
        formType = intent.getIntExtra("formType", -1);
        if (formType == -1) {
            finish();
            return;
        }

        if (formType == 0) {
            setPhonePhone.setText(MyApp.getUserPhone());
        } else {
            edit_key = intent.getStringExtra("edit_key");
            setPhoneTips.setText(resources.getString(R.string.phone_tips2));
        }
    }

    @Override
    protected void setListener() {
        setPhoneSendCode.setOnClickListener(view -> sendCode());
        setPhoneReturn.setOnClickListener(view -> finish());
        setPhoneBtn.setOnClickListener(view -> submit());
    }

    private void sendCode() {
        // Ignores taps while a countdown is running; count only returns to 60 after the last tick.
        if (count != 60) return;

        String phone = setPhonePhone.getText().toString();

        // Only the length is checked, so any 11 characters pass; anything else shows the field's
        // hint as the message.
        if (phone.length() != 11) {
            ToastUtil.getInstance().toastCenter(setPhonePhone.getHint().toString());
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        presenter.doSendCode(map);
    }

    public void SendCodeCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            // A zero delay posts the first tick right away, so the button shows 60S as soon as the
            // server accepts the request.
            handler.sendEmptyMessageDelayed(1, 0);
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.send_success));
        }
        else if(basisBean.getMessage().equals("签名不正确")){
            sendCode();
        }
        else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
        }
    }

    private void submit() {
        // validate
        String phone = setPhonePhone.getText().toString();
        String code = setPhoneCode.getText().toString();

        if (phone.length() != 11) {
            ToastUtil.getInstance().toastCenter(setPhonePhone.getHint().toString());
            return;
        }

        // The code must be exactly 4 characters long, checked after the same 11-character phone
        // rule that sendCode uses.
        if (code.length() != 4) {
            ToastUtil.getInstance().toastCenter(setPhoneCode.getHint().toString());
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        if (formType == 0) {
            map.put("mobile", phone);
            presenter.doCheckedCode(map);
        } else {
            map.put("edit_key", edit_key);
            map.put("token", MyApp.getUserToken());
            map.put("new_mobile", phone);
            presenter.doSetPhone(map);
        }
    }

    public void CheckedCodeCallback(CheckCodeBean checkCodeBean) {
        if (checkCodeBean.getCode() == 1000) {
            Map<String, Object> map = new HashMap<>();
            map.put("formType", 1);
            // The edit key from the check result carries the verified step 0 into step 1's
            // request.
            map.put("edit_key", checkCodeBean.getData().getEdit_Key());
            jumpActivity(UpPhoneActivity.class, true, map);
        }
        else if(checkCodeBean.getMessage().equals("签名不正确")){
            submit();
        }
        else {
            ToastUtil.getInstance().toastCenter(checkCodeBean.getMessage());
        }
    }

    public void SetPhoneCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            // The number is read back from the field when the reply arrives, so it is whatever the
            // field holds at that moment.
            String phone = setPhonePhone.getText().toString();
            SharedPreferencesUtils.getInstance().putData(Constans.SP_NAME_LOGIN_INFO,"phone",phone);
            MyApp.setUserPhone(phone);
            MyApp.setUserDataChanged(true);
            finish();
        }
        else if(basisBean.getMessage().equals("签名不正确")){
            submit();
        }
        else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());

        }
    }

    @Override
    public void Error(Throwable e) {
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }

    @Override
    public void Complete() {

    }

    /**
     * Pending ticks are removed before the handler is dropped, so no queued tick runs after the
     * screen is destroyed.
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
        return R.id.setPhoneTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_up_phone;
    }

}
