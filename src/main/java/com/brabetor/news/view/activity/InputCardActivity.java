/*
 * Screen where the user types a card number and moves on to VerifyActivity. The number itself is
 * checked only for emptiness.
 */
package com.brabetor.news.view.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.brabetor.news.R;
import com.brabetor.news.base.BaseActivity;
import com.brabetor.news.util.ToastUtil;

public class InputCardActivity extends BaseActivity {

    private TextView cardReturn;
    private EditText cardNo;
    private TextView cardNext;

    @Override
    protected int setView() {
        return R.layout.activity_input_card;
    }

    @Override
    protected void initView() {
        cardReturn = findViewById(R.id.cardReturn);
        cardNo = findViewById(R.id.cardNo);
        cardNext = findViewById(R.id.cardNext);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        cardReturn.setOnClickListener(v -> finish());
        cardNext.setOnClickListener(v -> toNext());
    }

    /**
     * An empty field shows the field's own hint text as the toast rather than a fixed message. Any
     * non-empty text passes, including text that is only spaces.
     */
    private void toNext() {
        if (cardNo.getText().toString().isEmpty()) {
            ToastUtil.getInstance().toastCenter(cardNo.getHint().toString());
            return;
        }

        jumpActivity(VerifyActivity.class, true);
    }

    @Override
    protected int getFrstView() {
        return R.id.cardTitle;
    }

}
