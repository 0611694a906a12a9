/*
 * Entry screen for the pay password. It offers "set" only when no password exists and "find" only
 * when one does, going by patPwd from the "PatPwd" extra. Both options open SetPayPwdActivity,
 * passing FormType 0 for set and 1 for find. patPwd is static, so SetPayPwdActivity can mark a
 * password as present after it succeeds.
 */
package com.brabetor.news.view.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabetor.news.R;
import com.brabetor.news.base.BaseActivity;
import com.brabetor.news.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SetPayPwdHomeActivity extends BaseActivity {

    private TextView setPayReturn;
    private LinearLayout setPaySetPwd, setPayFindPwd;

    /**
     * Shared with SetPayPwdActivity. An empty string means no pay password has been set.
     */
    public static String patPwd;

    @Override
    protected int setView() {
        return R.layout.activity_set_pay_pwd_home;
    }

    @Override
    protected int getFrstView() {
        return R.id.setPayTitle;
    }

    @Override
    protected void initView() {
        setPayReturn = findViewById(R.id.setPayReturn);
        setPaySetPwd = findViewById(R.id.setPaySetPwd);
        setPayFindPwd = findViewById(R.id.setPayFindPwd);
    }

    @Override
    protected void initData() {
        // Read again each time this screen is created, replacing any value left from before.
        patPwd = getIntent().getStringExtra("PatPwd");

    }

    @Override
    protected void setListener() {
        setPayReturn.setOnClickListener(v -> {
            finish();
        });
        setPaySetPwd.setOnClickListener(v -> {
            // Setting is offered only when no password exists. Otherwise a tip is shown.
            if (patPwd.isEmpty()) {
                jumpSetPwdActivity(0);
            } else {
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.set_pay_pwd_tips1));
            }
        });
        setPayFindPwd.setOnClickListener(v -> {
            // Finding is offered only when a password already exists.
            if (!patPwd.isEmpty()) {
                jumpSetPwdActivity(1);
            } else {
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.set_pay_pwd_tips2));
            }
        });
    }

    private void jumpSetPwdActivity(int formType) {
        Map<String, Object> parameters = new HashMap<>();
        // 0 or 1, read by SetPayPwdActivity as its "FormType" extra to choose its texts.
        parameters.put("FormType", formType);
        jumpActivity(SetPayPwdActivity.class, false, parameters);
    }

}
