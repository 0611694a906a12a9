/*
 * Drives a screen that, depending on an isTrue extra, is labelled for recharging or for
 * withdrawing, and submits a withdrawal request through the presenter. Setup loads a banner ad.
 * Pressing the main button loads a second ad whose callback opens a confirm dialog, and that
 * dialog's button runs the withdrawal checks. When the user has no WeChat openid, WeChat SDK
 * authorization starts, its response arrives as an EventBus event, the code goes to the server,
 * and a successful bind re-runs the withdrawal. The type field ties each ad request to how its
 * callback is handled, and code carries the authorization code from the event to the bind request.
 */
package com.brabetor.news.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.AdvertisingBean;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.net.Constans;
import com.brabetor.news.prensenter.RechargePresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.RechargeInterface;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the MVP view receiving presenter callbacks and as the single click listener for
 * every tappable view on the page.
 */
public class RechargeActivity extends BaseMVPActivity<RechargeInterface, RechargePresenter> implements RechargeInterface, View.OnClickListener {
    private ImageView rechargeReturn;
    /**
     * True selects the recharge texts and shows the Ali row; false, also the default when the
     * extra is absent, selects the withdrawal texts.
     */
    private boolean isTrue;
    /**
     * Balance string from the money extra; Withdrawal parses it as the upper bound for the typed
     * amount.
     */
    private String monies;
    private LinearLayout rechargeAli;
    private LinearLayout rechargeWechat;
    private LinearLayout rechargeBank;
    /**
     * Three pay-method boxes kept single-selected through boxes2.
     */
    private CheckBox select5, select6, select7;
    private TextView rechargeBtn, rechargeTitleTx, rechargeType, rechargeTypeTx;
    private EditText rechargeMoney;
    /**
     * Purpose of the latest ad request: 1 for the page banner, 2 for the confirm dialog; written
     * by doLoadAds and read when the ad callback arrives.
     */
    private int type;
    private SimpleDraweeView rechargeAds;
    /**
     * Banner ad from the type 1 load, opened by tapping rechargeAds; it stays null until that load
     * returns an item, so earlier taps do nothing.
     */
    private AdvertisingBean.DataBean dataBean;
    /**
     * Authorization code from the latest successful WeChat response, kept so doBindWx can send it
     * again on a retry.
     */
    private String code;


    private List<CheckBox> boxes1 = new ArrayList<>();
    /**
     * Group used by ChangSelseck2, filled in initView in the order select5, select6, select7.
     */
    private List<CheckBox> boxes2 = new ArrayList<>();


    @Override
    protected RechargePresenter initPresenter() {
        return new RechargePresenter();
    }

    @Override
    protected int setView() {
        return R.layout.activity_recharge;
    }

    /**
     * Title bar id, also handed to ImmersionBar in ChangeTitle.
     */
    @Override
    protected int getFrstView() {
        return R.id.rechargeTitle;
    }

    @Override
    protected void initView() {
        rechargeReturn = findViewById(R.id.rechargeReturn);
        rechargeAli = findViewById(R.id.rechargeAli);
        rechargeWechat = findViewById(R.id.rechargeWechat);
        rechargeBank = findViewById(R.id.rechargeBank);
        select5 = findViewById(R.id.select5);
        select6 = findViewById(R.id.select6);
        select7 = findViewById(R.id.select7);
        rechargeBtn = findViewById(R.id.rechargeBtn);
        rechargeTitleTx = findViewById(R.id.rechargeTitleTx);
        rechargeType = findViewById(R.id.rechargeType);
        rechargeTypeTx = findViewById(R.id.rechargeTypeTx);
        rechargeMoney = findViewById(R.id.rechargeMoney);
        rechargeAds = findViewById(R.id.rechargeAds);

        // The boxes are added only after findViewById has assigned them, so this must follow the
        // lookups above.
        boxes2.add(select5);
        boxes2.add(select6);
        boxes2.add(select7);
    }

    @Override
    protected void initData() {

        // Guarded so a repeated initData call does not register twice; onDestroy undoes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        isTrue = intent.getBooleanExtra("isTrue", false);
        monies = intent.getStringExtra("money");

        String recharge = getString(R.string.recharge);
        String choseType = getString(R.string.chose_pay_type);
        String rechargeAmount = getString(R.string.recharge_amount);
        String rechargeNow = getString(R.string.recharge_now);
        String depositMoney = getString(R.string.add_money_0_3);

        String withdrawals = getString(R.string.withdrawals);
        String choseType2 = getString(R.string.chose_pay_type2);
        String rechargeAmount2 = getString(R.string.recharge2_amount);
        String withdrawalsNow = getString(R.string.recharge2_now);
        String withdrawalsMoney = getString(R.string.get_money_0_3);

        // Each text picks the recharge or withdrawal string from isTrue; for example isTrue false
        // gives the withdrawals title and hides the Ali row, leaving only the WeChat and bank
        // rows.
        rechargeTitleTx.setText(isTrue ? recharge : withdrawals);
        rechargeTypeTx.setText(isTrue ? choseType : choseType2);
        rechargeType.setText(isTrue ? rechargeAmount : rechargeAmount2);
        rechargeBtn.setText(isTrue ? rechargeNow : withdrawalsNow);
        rechargeMoney.setHint(isTrue ? depositMoney : withdrawalsMoney);
        rechargeAli.setVisibility(isTrue ? View.VISIBLE : View.GONE);
        // Type 1 request: its result fills the banner instead of opening a dialog.
        doLoadAds(1);

    }

    @Override
    protected void setListener() {
        rechargeReturn.setOnClickListener(this);
        rechargeAli.setOnClickListener(this);
        rechargeWechat.setOnClickListener(this);
        rechargeBank.setOnClickListener(this);
        select5.setOnClickListener(this);
        select6.setOnClickListener(this);
        select7.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);

        rechargeAds.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A row and its check box select the same box, so tapping either one selects that method.
        switch (v.getId()) {
            case R.id.rechargeReturn:
                finish();
                break;
            case R.id.rechargeAli:
                ChangSelseck2(select5);
                break;
            case R.id.rechargeWechat:
                ChangSelseck2(select6);
                break;
            case R.id.rechargeBank:
                ChangSelseck2(select7);
                break;
            case R.id.select5:
                ChangSelseck2(select5);
                break;
            case R.id.select6:
                ChangSelseck2(select6);
                break;
            case R.id.select7:
                ChangSelseck2(select7);
                break;
            case R.id.rechargeBtn:
                // The confirm dialog is not shown here; it opens from LoadAdvertisingCallback once
                // the type 2 ad request returns, with or without an ad.
                doLoadAds(2);
                break;

            case R.id.rechargeAds:
                toHtml(dataBean);
                break;

        }
    }

    /**
     * Opens the ad's link in HtmlActivity with its title, URL, a content type of 3 and the id as a
     * string; a null ad is ignored.
     */
    private void toHtml(AdvertisingBean.DataBean dataBean) {
        if (dataBean != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("htmlTitle", dataBean.getTitle());
            map.put("htmlContext", dataBean.getHref_url());
            map.put("htmlContextType", 3);
            map.put("AdvertisementId", dataBean.getId() + "");
            jumpActivity(HtmlActivity.class, false, map);
        }
    }

    /**
     * Stores the type before the request so the callback knows how to use the result; type 1 asks
     * for position 4, any other type for position 5, with a count of one.
     */
    private void doLoadAds(int type) {
        this.type = type;
        Map<String, String> map = new HashMap<>();
        map.put("position_id", (type == 1 ? "4" : "5") + "");
        map.put("count", 1 + "");
        presenter.doLoadAds(map);
    }

    /**
     * Shows the entered amount, or 0.0 when the field is empty, plus an ad image when one is
     * given; only the dialog button leads on to Withdrawal, after which the dialog closes.
     */
    private void showConfirmDialog(AdvertisingBean.DataBean dataBean) {
        BaseDialog dialog = new BaseDialog(this);
        dialog.contentView(R.layout.dialog_recharge_confirm)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();

        if (dataBean != null) {
            SimpleDraweeView dialogAds = dialog.findViewById(R.id.dialogAds);
            dialogAds.setImageURI(dataBean.getImg_url());
            dialogAds.setOnClickListener(v -> {
                toHtml(dataBean);
            });
        }


        // Read once when the dialog opens, so the shown amount does not follow later edits to the
        // field.
        String money = rechargeMoney.getText().toString();
        ((TextView) dialog.findViewById(R.id.dialogMoney)).setText((money.isEmpty()) ? "0.0" : money);

        TextView dialogBtn = dialog.findViewById(R.id.dialogBtn);
        TextView dialogName = dialog.findViewById(R.id.dialogName);


        dialogBtn.setText(isTrue ? getString(R.string.recharge_now) : getString(R.string.recharge2_now));
        dialogName.setText(isTrue ? getString(R.string.recharge_now) : getString(R.string.recharge2_now));


        ((TextView) dialog.findViewById(R.id.dialogMoney)).setText((money.isEmpty()) ? "0.0" : money);
        // Withdrawal runs its own checks and reports refusals as toasts, so the dialog closes
        // whether or not a request is sent.
        dialog.findViewById(R.id.dialogBtn).setOnClickListener(v -> {
            Withdrawal();
            dialog.dismiss();
        });

    }

    /**
     * Checks in order: an empty amount shows the hint, an amount above the balance shows an
     * insufficient-balance toast, a missing WeChat openid starts binding, an amount under 0.3
     * shows the hint; only then is the withdraw request sent. For example, 0.2 with a balance of 5
     * and a bound openid fails the last check.
     */
    private void Withdrawal() {
        String money = rechargeMoney.getText().toString();
        if (money.isEmpty()) {
            ToastUtil.getInstance().toastCenter(rechargeMoney.getHint().toString());
            return;
        }
        // Text that is not a number makes Double.valueOf throw NumberFormatException.
        double doubleMoney = Double.valueOf(money);
        if (doubleMoney > Double.valueOf(monies)) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.insufficient_balance));
            return;
        }

        // Binding is checked after the balance test, so an over-balance amount is refused before
        // any WeChat prompt.
        String wx_openid = MyApp.getUserDataBean().getData().getUser_details().getWx_openid();
        if (null == wx_openid || wx_openid.isEmpty()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.please_bind_wx));
            // Returns without sending; the withdrawal is retried from WxAuthorisationCallback
            // after a successful bind.
            BindWx();
            return;
        }

        if (doubleMoney < 0.3) {

            ToastUtil.getInstance().toastCenter(rechargeMoney.getHint().toString());
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        // The fixed type 2 is sent with the token and the typed amount string as entered.
        map.put("type", "2");
        map.put("money", money);
        presenter.doWithdraw(map);

    }

    /**
     * Starts WeChat OAuth with the snsapi_userinfo scope and the current time as state; the reply
     * comes back as a BaseResp event to handleEvent.
     */
    private void BindWx() {
        // 判断是否装有微信APP, 只有安装有微信APP才能绑定
        if (!isAppInstalled("com.tencent.mm")) {
            ToastUtil.getInstance().toastCenter2(getString(R.string.no_wechat));
            return;
        }
        Constans.LOGIN_OR_SHARE = 10001;

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        MyApp.api.sendReq(req);
    }

    /**
     * Scans every installed package, comparing names ignoring case and stopping at the first
     * match; a null list yields false.
     */
    public boolean isAppInstalled(String packageName) {
        boolean bInstalled = false;
        PackageManager pckManager = getPackageManager();
        List<PackageInfo> appList = pckManager.getInstalledPackages(0);
        if (appList != null) {
            for (int i = 0; i < appList.size(); i++) {
                if (appList.get(i).packageName.equalsIgnoreCase(packageName)) {
                    bInstalled = true;
                    break;
                }
            }
        }
        return bInstalled;
    }

    /**
     * Runs on the main thread; only ERR_OK responses are handled, and they are cast to
     * SendAuth.Resp, so any successful BaseResp posted here is treated as an auth reply. Other
     * error codes are ignored without a message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(BaseResp baseResp) {

        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            code = authResp.code;
            if (code == null) {
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.authorization_failed));
                return;
            }
            doBindWx();
        }
    }

    /**
     * Sends the stored authorization code with the user token; the answer arrives in
     * WxAuthorisationCallback.
     */
    private void doBindWx() {
        if (null == code || code.isEmpty()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.authorization_failed));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        map.put("wx_code", code);
        presenter.doWxAuthorisation(map);
    }


    /**
     * Password entry dialog: each typed character fills one indicator image inside dialogPwd, and
     * reaching six characters shows a toast.
     */
    private void showPwdDialog() {
        BaseDialog baseDialog = new BaseDialog(this);
        baseDialog.contentView(R.layout.dialog_recharge)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        EditText input = baseDialog.findViewById(R.id.dialogInput);
        LinearLayout dialogPwd = baseDialog.findViewById(R.id.dialogPwd);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // Child i is filled while i is below the length; for example, length 3 fills
                // children 0, 1 and 2 and clears the rest. Every child must be an ImageView or the
                // cast throws.
                for (int i = 0; i < dialogPwd.getChildCount(); i++) {
                    ImageView childAt = (ImageView) dialogPwd.getChildAt(i);
                    childAt.setImageResource((i < length) ? R.drawable.shape_round_7d7d7d : R.drawable.shape_round_transparent);
                }
                if (length == 6) {

                    ToastUtil.getInstance().toastCenter("验证");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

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
     * Checks the box whose view id matches the argument and unchecks every other box in boxes1.
     */
    public void ChangSelseck1(CheckBox checkBox) {
        for (CheckBox tv : boxes1) {
            if (tv.getId() == checkBox.getId()) {
                tv.setChecked(true);
            } else
                tv.setChecked(false);
        }
    }

    /**
     * Matches by view id rather than by reference; with boxes2 this leaves exactly one of select5,
     * select6 and select7 checked.
     */
    public void ChangSelseck2(CheckBox checkBox) {
        for (CheckBox tv : boxes2) {
            if (tv.getId() == checkBox.getId()) {
                tv.setChecked(true);
            } else
                tv.setChecked(false);
        }
    }

    @Override
    public void ChangeTitle() {
        // Pads the title view for the status bar and switches to dark status bar icons.
        ImmersionBar.with(this).titleBar(getFrstView()).statusBarDarkFont(true).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy so no further auth event reaches this finished
        // screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * On code 1000, marks the cached user as bound by giving the openid a non-empty value, which
     * lets Withdrawal pass its binding check, then retries the withdrawal. When the message equals
     * a fixed server text, the bind request is resent with the same code; any other failure shows
     * the message and sets the user-data-changed flag.
     */
    @Override
    public void WxAuthorisationCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.bind_success));
            MyApp.getUserDataBean().getData().getUser_details().setWx_openid("秀啊");
            Withdrawal();
        } else if (basisBean.getMessage().equals("签名不正确")) {
            doBindWx();
        } else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
            MyApp.setUserDataChanged(true);
        }
    }

    /**
     * On code 1000, opens RechargeSuccessActivity with isForm 0, passing true to jumpActivity. The
     * same fixed message as in the bind callback reruns Withdrawal, which reads the amount field
     * again.
     */
    @Override
    public void WithdrawCallback(BasisBean basisBean) {

        if (basisBean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.you_get_money));
            Map<String, Object> map = new HashMap<>();
            map.put("isForm", 0);
            jumpActivity(RechargeSuccessActivity.class, true, map);
        } else if (basisBean.getMessage().equals("签名不正确")) {
            Withdrawal();
        } else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
            MyApp.setUserDataChanged(true);
        }
    }

    /**
     * Uses the type stored by the latest doLoadAds call: type 2 opens the confirm dialog with the
     * first ad, or with none when the list is empty, while type 1 stores the first ad and shows it
     * in the banner. A non-1000 code with any other message is dropped silently, so for type 2 no
     * dialog appears.
     */
    @Override
    public void LoadAdvertisingCallback(AdvertisingBean advertisingBean) {
        if (advertisingBean.getCode() == 1000) {
            if (advertisingBean.getData().size() > 0) {
                AdvertisingBean.DataBean advertising = advertisingBean.getData().get(0);

                if (type == 2) {
                    showConfirmDialog(advertising);
                } else {
                    dataBean = advertisingBean.getData().get(0);
                    rechargeAds.setImageURI(dataBean.getImg_url());
                }
            } else {
                if (type == 2) {
                    showConfirmDialog(null);
                }
            }
        } else if (advertisingBean.getMessage().equals("签名不正确")) {
            // Retries with the current type, which is the one stored by the most recent request.
            doLoadAds(type);
        }
    }

    @Override
    public void Error(Throwable e) {
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }

    @Override
    public void Complete() {

    }


}
