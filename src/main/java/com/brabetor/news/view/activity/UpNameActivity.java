/*
 * Lets a logged-in user change their nickname. The current name arrives as the "nickname" intent
 * extra and is shown as the input hint. The save button checks the trimmed input and the login
 * state, then passes the token and new name to the presenter. The presenter answers through
 * SetNameCallback, which on code 1000 marks the user data as changed and closes the screen.
 */
package com.brabetor.news.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.prensenter.UpNamePresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.UpNameInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户名
 * */

public class UpNameActivity extends BaseMVPActivity<UpNameInterface, UpNamePresenter>implements UpNameInterface{

    private TextView nameReturn,nameBtn;
    private EditText nameInput;


    @Override
    protected UpNamePresenter initPresenter() {
        return new UpNamePresenter();
    }

    @Override
    protected void initView() {
        nameReturn = findViewById(R.id.nameReturn);
        nameBtn = findViewById(R.id.nameBtn);
        nameInput = findViewById(R.id.nameInput);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String nickname = intent.getStringExtra("nickname");
        // The name is set as a hint, not as text, so the field starts empty; submit reuses this
        // hint as its toast when the trimmed input is empty.
        nameInput.setHint(nickname);
    }

    @Override
    protected void setListener() {
        nameReturn.setOnClickListener(view -> finish());
        nameBtn.setOnClickListener(view -> submit());
    }

    private void submit() {
        // validate
        String nickname = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(this,nameInput.getHint().toString(),Toast.LENGTH_SHORT).show();
            return;
        }

        // Login is checked after the input, so an empty field shows the hint first even when the
        // session has expired.
        if(!MyApp.isIsLogin()){
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        map.put("nickname",nickname);
        presenter.SetName(map);
    }

    public void SetNameCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.chang_complete));
            MyApp.setUserDataChanged(true);
            finish();
        }
        else if(basisBean.getMessage().equals("签名不正确")){
            // On this exact server message the whole submit runs again with the field's current
            // value, rebuilding the map and fetching the token anew.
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


    @Override
    protected int getFrstView() {
        return R.id.nameTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_up_name;
    }
}
