/*
 * Shows the author application form with four text fields: degree, occupation, personal
 * introduction and mailbox. initData reads is_author from the cached user data. For any value
 * other than 0 or 3, it locks the fields, hides the submit button and fills in the stored details.
 * Otherwise doSubmit requires a non-blank mailbox and introduction, then sends all four fields
 * with the token. The callback closes the screen on success and resubmits when the server reports
 * a bad signature.
 */
package com.brabetor.news.view.activity;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.prensenter.AuthorPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.AuthorInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 作者
 */
public class AuthorActivity extends BaseMVPActivity<AuthorInterface, AuthorPresenter> implements AuthorInterface {

    private ImageView authorReturn;
    private RelativeLayout authorTitle;
    private EditText authorDegree, authorOccupational, authorPersonal, authorMailbox;
    private UserDataBean userDataBean;
    private TextView authorBtn;
    /**
     * This is copied from the cached user data in initData. Only 0 and 3 leave the form editable
     * and the submit button visible.
     */
    private int is_author;

    @Override
    protected AuthorPresenter initPresenter() {
        return new AuthorPresenter();
    }

    @Override
    protected int getFrstView() {
        return -1;
    }

    @Override
    protected int setView() {
        return R.layout.activity_author;
    }

    @Override
    public void ChangeTitle() {
        // Colors the status bar RGB(250, 75, 75). Setting SYSTEM_UI_FLAG_VISIBLE, which is zero,
        // replaces all earlier system UI flags, so any light-status-bar or hide flag is cleared.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.rgb(250, 75, 75));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    protected void initView() {
        authorReturn = findViewById(R.id.authorReturn);
        authorTitle = findViewById(R.id.authorTitle);
        authorDegree = findViewById(R.id.authorDegree);
        authorOccupational = findViewById(R.id.authorOccupational);
        authorPersonal = findViewById(R.id.authorPersonal);
        authorMailbox = findViewById(R.id.authorMailbox);
        authorBtn = findViewById(R.id.authorBtn);
    }

    @Override
    protected void initData() {
        userDataBean = MyApp.getUserDataBean();
        is_author = userDataBean.getData().getIs_author();

        // In the read-only case, each stored detail is shown only when it is non-null and
        // non-empty. Otherwise the field keeps whatever the layout gives it.
        if (is_author != 0 && is_author != 3) {

            setEditTextInput(authorDegree);
            setEditTextInput(authorOccupational);
            setEditTextInput(authorPersonal);
            setEditTextInput(authorMailbox);
            authorBtn.setVisibility(View.GONE);

            UserDataBean.DataBean.UserDetailsBean userDetails = userDataBean.getData().getUser_details();
            String email = userDetails.getEmail();
            String school_record = userDetails.getSchool_record();
            String occupation = userDetails.getOccupation();
            String personal_introduction = userDetails.getPersonal_introduction();

            if (email != null && !email.isEmpty()) {
                authorMailbox.setText(email);
            }

            if (school_record != null && !school_record.isEmpty()) {
                authorDegree.setText(school_record);
            }

            if (occupation != null && !occupation.isEmpty()) {
                authorOccupational.setText(occupation);
            }

            if (personal_introduction != null && !personal_introduction.isEmpty()) {
                authorPersonal.setText(personal_introduction);
            }
        }
    }

    /**
     * Makes the field unfocusable both by touch and by other navigation. It keeps its text but
     * cannot be typed into, which gives the read-only view.
     */
    private void setEditTextInput(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    @Override
    protected void setListener() {
        authorReturn.setOnClickListener((v) -> finish());
        authorBtn.setOnClickListener(v -> {
            doSubmit();
        });
    }

    private void doSubmit() {
        String degree = authorDegree.getText().toString();
        String occupational = authorOccupational.getText().toString();
        String mailbox = authorMailbox.getText().toString();
        String personal = authorPersonal.getText().toString();

        // Only the mailbox and introduction are checked, and the check uses the trimmed text. For
        // example, a mailbox of "   " is blank after trim and shows mailbox_hint. Degree and
        // occupation may be empty.
        if (mailbox.trim().isEmpty()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.mailbox_hint));
            return;
        }

        if (personal.trim().isEmpty()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.personal_information_tips));
            return;
        }

        Map<String, String> map = new HashMap<>();
        // The untrimmed text of all four fields is sent as entered.
        map.put("token", MyApp.getUserToken());
        map.put("school_record", degree);
        map.put("occupation", occupational);
        map.put("email", mailbox);
        map.put("personal_introduction", personal);
        presenter.doApplyToBecomeAnAuthor(map);
    }

    @Override
    public void ApplyToBecomeAnAuthorCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(getString(R.string.update_success));
            MyApp.setUserDataChanged(true);
            finish();
        } else {
            // On this exact message, doSubmit rereads the fields and sends again, so each such
            // response triggers another request.
            if (basisBean.getMessage().equals("签名不正确")) {
                doSubmit();
            } else {
                ToastUtil.getInstance().toastCenter(basisBean.getMessage());
            }
        }
    }

    @Override
    public void Error(Throwable throwable) {
        // Errors only produce a toast. This screen shows no loading dialog, so there is none to
        // hide.
        ToastUtil.getInstance().toastCenter(throwable.getMessage());
    }

    @Override
    public void Complete() {

    }

}
