/*
 * Collects free-text feedback and sends it with the login token through FeedbackPresenter, then
 * shows the outcome as a toast. Empty input or a missing login stops the send before any request
 * is made.
 */
package com.brabetor.news.view.activity;

import android.widget.EditText;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.prensenter.FeedbackPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.FeedbackInterface;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseMVPActivity<FeedbackInterface, FeedbackPresenter> implements FeedbackInterface {
    private EditText feedbackInput;

    @Override
    protected FeedbackPresenter initPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    protected void initView() {
        feedbackInput = findViewById(R.id.feedbackInput);
    }

    @Override
    protected int getFrstView() {
        return R.id.feedbackTitle;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.feedbackReturn).setOnClickListener(view -> finish());
        findViewById(R.id.feedbackRelease).setOnClickListener(view -> dpRelease());
    }

    /**
     * The checks run in order: empty text shows the input's hint as a toast, then a missing login
     * shows the expiry message, and only after both is the content sent. Text made only of spaces
     * passes the empty check.
     */
    private void dpRelease() {
        String content = feedbackInput.getText().toString();
        if (content.isEmpty()) {
            ToastUtil.getInstance().toastCenter(feedbackInput.getHint().toString());
            return;
        }
        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        map.put("content", content);
        presenter.doFeedback(map);
    }

    /**
     * Code 1000 shows the input_frrdback_tipis string. The fixed message sends again by calling
     * dpRelease, which reads the current input afresh. Any other message is shown as a toast.
     */
    @Override
    public void FeedbackCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.input_frrdback_tipis));
        } else if (bean.getMessage().equals("签名不正确")) {
            dpRelease();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    /**
     * The throwable's message is shown as a toast directly; nothing else is reset.
     */
    @Override
    public void Error(Throwable e) {
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }

    @Override
    public void Complete() {

    }

    @Override
    protected int setView() {
        return R.layout.activity_feedback;
    }
}
