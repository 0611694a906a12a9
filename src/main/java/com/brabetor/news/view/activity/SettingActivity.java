/*
 * Runs a settings screen that keeps a text-size choice, clears cached data, opens login-gated,
 * feedback and about pages, and checks for a newer app version. initView binds the views. initData
 * restores the stored size and asks the presenter for a version check one second later.
 * CheckedVersionCallback stores a successful response in the bean field, and the update row reads
 * that field to decide whether to open the update dialog. Each dialog is built with BaseDialog,
 * and its child views are looked up only after show().
 */
package com.brabetor.news.view.activity;

import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.king.app.updater.AppUpdater;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.CheckVersionBean;
import com.brabetor.news.bean.HtmlBean;
import com.brabetor.news.net.Constans;
import com.brabetor.news.prensenter.SettingPresenter;
import com.brabetor.news.util.APKVersionCodeUtils;
import com.brabetor.news.util.ClearManager;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.SettingInterface;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseMVPActivity<SettingInterface, SettingPresenter> implements SettingInterface, View.OnClickListener {

    private TextView settingReturn;
    private LinearLayout settingZhM;
    private TextView settingTextSize;
    private LinearLayout settingChooseSize;
    private ImageView settingImgOpen;
    private ImageView settingVideoOpen;
    private TextView settingCacheSize;
    private LinearLayout settingClear;
    private LinearLayout settingFeedback;
    private LinearLayout settingAboutUs;
    private LinearLayout settingUpdate;
    private TextView settingHaveUpdate;

    /**
     * Index into textSizeTx, from 0 to 3; it is read once in initData with a default of 1 when
     * nothing is stored.
     */
    private int textSize;
    private String[] textSizeTx;

    /**
     * Last version response with code 1000; it stays null until CheckedVersionCallback receives
     * one, so tapping the update row earlier does nothing.
     */
    private CheckVersionBean bean;

    @Override
    protected SettingPresenter initPresenter() {
        return new SettingPresenter();
    }

    @Override
    protected int setView() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getFrstView() {
        return R.id.settingTitle;
    }

    @Override
    protected void initView() {
        settingReturn = findViewById(R.id.settingReturn);
        settingZhM = findViewById(R.id.settingZhM);
        settingTextSize = findViewById(R.id.settingTextSize);
        settingChooseSize = findViewById(R.id.settingChooseSize);
        settingImgOpen = findViewById(R.id.settingImgOpen);
        settingVideoOpen = findViewById(R.id.settingVideoOpen);
        settingCacheSize = findViewById(R.id.settingCacheSize);
        settingClear = findViewById(R.id.settingClear);
        settingFeedback = findViewById(R.id.settingFeedback);
        settingAboutUs = findViewById(R.id.settingAboutUs);
        settingUpdate = findViewById(R.id.settingUpdate);
        settingHaveUpdate = findViewById(R.id.settingHaveUpdate);
    }

    @Override
    protected void initData() {
        // The stored value indexes the four labels built next, so it must stay within 0 to 3.
        textSize = SharedPreferencesUtils.getInstance().getValueByKey(Constans.SP_NAME_LOGIN_INFO, "textSize", 1);
        textSizeTx = new String[]{resources.getString(R.string.text_size1), resources.getString(R.string.text_size2), resources.getString(R.string.text_size3), resources.getString(R.string.text_size4)};
        settingTextSize.setText(textSizeTx[textSize]);
        // Total length equals the interval, so onTick is empty and onFinish runs once, about a
        // second after set-up, to start the version request.
        new CountDownTimer(1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                CheckVersion();
            }
        }.start();
    }

    /**
     * Sends the installed version code as a string under "Version", for example 12 becomes "12";
     * the presenter answers through CheckedVersionCallback.
     */
    private void CheckVersion(){
        Map<String,String> map = new HashMap<>();
        map.put("Version",""+APKVersionCodeUtils.getVersionCode(this));
        presenter.doCheckedVersion(map);
    }

    @Override
    protected void setListener() {
        settingReturn.setOnClickListener(this);
        settingZhM.setOnClickListener(this);
        settingChooseSize.setOnClickListener(this);
        settingImgOpen.setOnClickListener(this);
        settingVideoOpen.setOnClickListener(this);
        settingClear.setOnClickListener(this);
        settingFeedback.setOnClickListener(this);
        settingAboutUs.setOnClickListener(this);
        settingUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.settingReturn:
                finish();
                break;
            case R.id.settingZhM:
                toZhSetting();
                break;
            case R.id.settingClear:
                // Clearing runs here before the dialog opens; the dialog that follows only stays
                // up for a fixed two seconds.
                ClearManager.clearAllCache(this);
                showLoadingDialog();
                break;
            case R.id.settingAboutUs:
                toHtmlActivity();
                break;
            case R.id.settingFeedback:
                jumpActivity(FeedbackActivity.class,false);
                break;
            case R.id.settingChooseSize:
                selectTextSize();
                break;
            case R.id.settingUpdate:
                // Opens the prompt only when a response is stored and the server version is
                // strictly higher: server 13 against installed 12 opens it, while 12 against 12
                // does nothing.
                if(bean!=null&&bean.getData().getVersion()>APKVersionCodeUtils.getVersionCode(this)){
                    showUpTipsDialog(bean);
                }
                break;
        }
    }

    /**
     * Shows the update notes in a centred dialog that cannot be closed by the back key or by an
     * outside touch, so its own buttons are the only way out.
     */
    private void showUpTipsDialog(CheckVersionBean bean) {
        BaseDialog baseDialog = new BaseDialog(this);
        baseDialog.contentView(R.layout.dialog_update)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(false)
                .setCelable(false)
                .show();
        TextView dialogContext = baseDialog.findViewById(R.id.dialogContext);
        ImageView dialogFalse = baseDialog.findViewById(R.id.dialogFalse);
        int versionCode = APKVersionCodeUtils.getVersionCode(this);
        dialogContext.setText(bean.getData().getUpdate_content());
        // Hides the close button, making the update mandatory, when the server is more than one
        // version ahead or is_force is 1. With installed 12, server 14 gives 13 > 12 and is
        // forced, while server 13 gives 12 > 12, false, so it stays optional unless is_force is 1.
        if(bean.getData().getVersion()-1>versionCode||bean.getData().getIs_force()==1){
            dialogFalse.setVisibility(View.GONE);
        }
        // Closes the dialog first, then lets AppUpdater fetch the file from download_href.
        baseDialog.findViewById(R.id.dialogTrue).setOnClickListener((view)->{
            baseDialog.dismiss();
            new AppUpdater.Builder()
                    .serUrl(bean.getData().getDownload_href())
                    .build(SettingActivity.this)
                    .start();
        });
        dialogFalse.setOnClickListener((view)->baseDialog.dismiss());
    }

    /**
     * Full-height overlay with no dimming that the user may cancel; a two-second timer closes it
     * and then shows the completion toast.
     */
    private void showLoadingDialog() {
        BaseDialog baseDialog = new BaseDialog(this);
        baseDialog.contentView(R.layout.dialog_loading)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT))
                .dimAmount(0.0f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(false)
                .setCelable(true)
                .show();
        new CountDownTimer(2000,1000){
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(baseDialog!=null){
                    baseDialog.dismiss();
                }
                // The toast appears when the timer ends even if the user already cancelled the
                // dialog.
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.clear_complete));
            }
        }.start();
    }
    /**
     * Only this destination is gated on the MyApp login flag; without it a toast is shown and the
     * screen stays.
     */
    private void toZhSetting() {
        if(!MyApp.isIsLogin()){
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            return;
        }
        jumpActivity(ZhSettingActivity.class,false);
    }

    /**
     * Passes "1" as the content value and type 0 to HtmlActivity; no page text is fetched here.
     */
    private void toHtmlActivity() {
        Map<String,Object> map = new HashMap<>();
        map.put("htmlTitle",getString(R.string.about_us));
        map.put("htmlContext","1");
        map.put("htmlContextType",0);
        jumpActivity(HtmlActivity.class,false,map);
    }

    /**
     * Bottom sheet with a seek bar whose position is the text-size index.
     */
    private void selectTextSize() {
        BaseDialog baseDialog = new BaseDialog(this);
        baseDialog.contentView(R.layout.dialog_choose_text_size)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.BOTTOM)
                .animType(BaseDialog.AnimInType.BOTTOM)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        SeekBar seekBar = baseDialog.findViewById(R.id.dialogSeek);
        // The position is set before the listener is attached, so opening the dialog does not
        // trigger a save.
        seekBar.setProgress(textSize);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each move saves the index at once; there is no confirm step, and cancel only
                // closes the sheet. The textSize field is not updated, so reopening starts from
                // the value read in initData.
                settingTextSize.setText(textSizeTx[progress]);
                SharedPreferencesUtils.getInstance().putData(Constans.SP_NAME_LOGIN_INFO,"textSize",progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        baseDialog.findViewById(R.id.dialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });
    }

    /**
     * On code 1000, opens HtmlActivity with the agreement text from the response. When the message
     * equals the fixed text, it falls back to toHtmlActivity. Any other message is shown as a
     * toast.
     */
    @Override
    public void LoadHtmlCallback(HtmlBean htmlBean) {
        if(htmlBean.getCode()==1000){
            Map<String,Object> map = new HashMap<>();
            map.put("htmlTitle",getString(R.string.about_us));
            map.put("htmlContext",htmlBean.getData().getAgreement());
            map.put("htmlContextType",0);
            jumpActivity(HtmlActivity.class,false,map);
        }else if(htmlBean.getMessage().equals("签名不正确")){
            toHtmlActivity();
        }else{
            ToastUtil.getInstance().toastCenter(htmlBean.getMessage());
        }
    }

    /**
     * Completion and error notices are ignored, so a failed check leaves bean null and the update
     * label unchanged.
     */
    @Override
    public void Complete() {

    }

    @Override
    public void Error(Throwable e) {

    }

    @Override
    public void CheckedVersionCallback(CheckVersionBean bean) {
        // On code 1000, keeps the response for the update row and labels it by comparing the
        // server version with the installed one. When the message equals the fixed text, it sends
        // the check again. Otherwise it shows the message as a toast.
        if (bean.getCode() == 1000) {
            this.bean = bean;
            settingHaveUpdate.setText((bean.getData().getVersion()>APKVersionCodeUtils.getVersionCode(this))?R.string.find_new_version:R.string.is_new_version);
        } else if (bean.getMessage().equals("签名不正确")) {
            CheckVersion();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }
}
