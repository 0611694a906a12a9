/*
 * Account settings screen: shows the avatar and nickname from the user-data request and opens
 * editing screens for the avatar, name, phone and password. It also logs the user out. User data
 * is requested in onResume through ZhSettingPresenter, so changes made on the other screens show
 * up when this one returns. The reply is kept in a field that the avatar and name shortcuts read
 * to pre-fill their screens. Logout, after a confirmation dialog, clears the stored login and the
 * login fields in MyApp. Presenter errors are ignored.
 */
package com.brabetor.news.view.activity;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.net.Constans;
import com.brabetor.news.prensenter.ZhSettingPresenter;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.ZhSettingInterface;

import java.util.HashMap;
import java.util.Map;

public class ZhSettingActivity extends BaseMVPActivity<ZhSettingInterface, ZhSettingPresenter> implements ZhSettingInterface {

    private TextView zhReturn, zhName, zhLogout;
    private LinearLayout zhToAvatar, zhToName, zhToPhone, zhToPwd;
    private SimpleDraweeView zhAvatar;
    /**
     * Latest successful user-data reply; while it is null, the avatar and name screens receive a
     * single space instead of a value.
     */
    private UserDataBean bean;

    @Override
    protected ZhSettingPresenter initPresenter() {
        return new ZhSettingPresenter();
    }

    @Override
    protected int getFrstView() {

        //初始化时设置的返回值
        return R.id.zhTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_zh_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on each resume, because initData does nothing.
        doLoadData();

    }

    private void doLoadData() {
        // Same guard as the wallet screen: without a login the screen shows the expiry message and
        // closes.
        if (!MyApp.isIsLogin()) {
            //未登录则提示并关闭界面
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            finish();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        presenter.doLoadUserData(map);
    }

    @Override
    protected void initView() {
        zhReturn = findViewById(R.id.zhReturn);
        zhAvatar = findViewById(R.id.zhAvatar);
        zhToAvatar = findViewById(R.id.zhToAvatar);
        zhName = findViewById(R.id.zhName);
        zhToName = findViewById(R.id.zhToName);
        zhToPhone = findViewById(R.id.zhToPhone);
        zhToPwd = findViewById(R.id.zhToPwd);
        zhLogout = findViewById(R.id.zhLogout);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        zhReturn.setOnClickListener(view -> {
            finish();
        });

        zhToAvatar.setOnClickListener(view -> {
            toAvatarActivity();
        });

        zhToName.setOnClickListener(view -> {
            toUpNameActivity();
        });

        zhToPhone.setOnClickListener(view -> {
            toUpPhoneActivity();
        });

        zhToPwd.setOnClickListener(view -> {
            toUpPwdActivity();
        });

        zhLogout.setOnClickListener(view -> {
            logOut();

        });
    }

    private void logOut() {
        BaseDialog dialog = new BaseDialog(this);
        dialog.contentView(R.layout.dialog_two_btn)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        // The three views are looked up after show, in the dialog_two_btn layout set as the
        // dialog's content view.
        TextView cancel = dialog.findViewById(R.id.dialogFalse);
        TextView ok = dialog.findViewById(R.id.dialogTrue);
        TextView dialogContext = dialog.findViewById(R.id.dialogContext);
        cancel.setText(resources.getString(R.string.cancel));
        ok.setText(resources.getString(R.string.sure));
        dialogContext.setText(resources.getString(R.string.logout_tips));
        cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        ok.setOnClickListener(view -> {
            //清除登录缓存
            Map<String, Object> data = new HashMap<>();
            // The stored token and phone are overwritten with empty strings under the login-info
            // preferences name, not removed.
            data.put("UserToken", "");
            data.put("phone", "");
            SharedPreferencesUtils.getInstance().putDataMap(Constans.SP_NAME_LOGIN_INFO, data);
            //改变全局变量 未登录
            MyApp.setIsLogin(false);
            MyApp.setUserPhone("");
            MyApp.setUserToken("");
            MyApp.setUserDataChanged(true);
            dialog.dismiss();
            // The settings screen closes along with the dialog once the user is logged out.
            finish();
        });

    }

    private void toAvatarActivity() {
        Map<String, Object> map = new HashMap<>();
        // The current avatar value is passed on, or a single space if no reply has arrived yet.
        map.put("UserAvatar", bean == null ? " " : bean.getData().getHead_pics());
        jumpActivity(AvatarActivity.class, false, map);
    }

    private void toUpNameActivity() {
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", bean == null ? " " : bean.getData().getNickname());
        jumpActivity(UpNameActivity.class, false, map);
    }

    private void toUpPhoneActivity() {
        Map<String, Object> map = new HashMap<>();
        // formType 0 is passed to UpPhoneActivity, which decides what it means.
        map.put("formType", 0);
        jumpActivity(UpPhoneActivity.class, false, map);
    }

    private void toUpPwdActivity() {
        jumpActivity(UpPwdActivity.class, false);
    }

    /**
     * Network errors show no toast here, and the displayed values stay as they were.
     */
    @Override
    public void Error(Throwable e) {

    }

    @Override
    public void Complete() {

    }

    @Override
    public void LoadUserDataCallback(UserDataBean bean) {
        if (bean.getCode() == 1000) {
            this.bean = bean;
            // The avatar is loaded as a square thumbnail 35dp on each side.
            FrescoUtils.showThumb(zhAvatar, bean.getData().getHead_pics(),
                    DpPxUtil.getXmlDef(this, R.dimen.dp_35),
                    DpPxUtil.getXmlDef(this, R.dimen.dp_35));
            zhName.setText(bean.getData().getNickname());
        } else if (bean.getMessage().equals("签名不正确")) {
            doLoadData();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }
}
