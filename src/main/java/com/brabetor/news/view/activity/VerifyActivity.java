/*
 * Collects name, ID, code and phone fields and links to an agreement page. The next button checks
 * that each trimmed field is non-empty, then closes the screen without passing the values on. The
 * presenter is created through the base class, but this code makes no call to it.
 */
package com.brabetor.news.view.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.prensenter.BasisPresenter;
import com.brabetor.news.view.viewinterface.BasisInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 签约页
 * */

public class VerifyActivity extends BaseMVPActivity<BasisInterface, BasisPresenter>implements BasisInterface{


    private TextView verifyReturn,verifySend,verifyToAgreement,verifyNext;

    private EditText verifyName,verifyId,verifyCode,verifyPhone;
    @Override
    protected BasisPresenter initPresenter() {
        return new BasisPresenter();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        verifyReturn = findViewById(R.id.verifyReturn);
        verifyName = findViewById(R.id.verifyName);
        verifyId = findViewById(R.id.verifyId);
        verifyCode = findViewById(R.id.verifyCode);
        verifyPhone = findViewById(R.id.verifyPhone);
        verifySend = findViewById(R.id.verifySend);
        verifyToAgreement = findViewById(R.id.verifyToAgreement);
        verifyNext = findViewById(R.id.verifyNext);
    }

    @Override
    protected void setListener() {
        verifyReturn.setOnClickListener(view -> finish());
        verifySend.setOnClickListener(view -> doSendCode());
        verifyToAgreement.setOnClickListener(view -> toAgreement());
        verifyNext.setOnClickListener(view -> submit());
    }

    /**
     * Opens HtmlActivity titled with the agreement string; the content value "3" and content type
     * 0 are passed as extras whose meaning is set by that activity.
     */
    private void toAgreement(){
        Map<String,Object> map = new HashMap<>();
        map.put("htmlTitle",getString(R.string.bank_agreement));
        map.put("htmlContext","3");
        map.put("htmlContextType",0);
        jumpActivity(HtmlActivity.class,false,map);
    }

    /**
     * Fields are checked from top to bottom and only the first empty one is reported; the toast
     * text is a literal naming the local variable rather than a string resource.
     */
    private void submit() {
        // Trimming means input made only of spaces counts as empty.
        String verifyNameString = verifyName.getText().toString().trim();
        if (TextUtils.isEmpty(verifyNameString)) {
            Toast.makeText(this, "verifyNameString不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String verifyIdString = verifyId.getText().toString().trim();
        if (TextUtils.isEmpty(verifyIdString)) {
            Toast.makeText(this, "verifyIdString不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String verifyCodeString = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCodeString)) {
            Toast.makeText(this, "verifyCodeString不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String verifyPhoneString = verifyPhone.getText().toString().trim();
        if (TextUtils.isEmpty(verifyPhoneString)) {
            Toast.makeText(this, "verifyPhoneString不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only when all four fields have text; the values are then discarded as the screen
        // closes.
        finish();
    }

    private void doSendCode(){

    }

    public void Error(Throwable e) {

    }

    @Override
    public void Complete() {
    }


    @Override
    protected int getFrstView() {
        return R.id.verifyTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_verify;
    }
}
