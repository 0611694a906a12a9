/*
 * Shows the signed-in user's wallet: the balance and a second count from the user-data request,
 * plus one ad banner from the ad request. Layout and view lookup come from setView and initView.
 * The ad is requested once in initData, and user data is requested again in every onResume, so the
 * values refresh when the user returns from the screens this one opens. Each request goes through
 * WalletPresenter and comes back through Error or one of the two Callback methods, and a
 * signature-error reply sends the same request again. The formatted balance is kept in a field and
 * handed to the recharge and withdrawal screens.
 */
package com.brabetor.news.view.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvYouHuiQuanAdapter;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.AdvertisingBean;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.prensenter.WalletPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.WalletInterface;

import java.util.HashMap;
import java.util.Map;

public class WalletActivity extends BaseMVPActivity<WalletInterface, WalletPresenter> implements WalletInterface {

    private ImageView walletReturn;
    private TextView walletBalance, walletCount, walletHistory, walletCountHistory;
    private LinearLayout walletT, walletC;
    private RecyclerView walletRv;
    /**
     * Formatted balance passed as "money" to the recharge screens; it stays "0.00" until the first
     * successful user-data reply.
     */
    private String balance = "0.00";
    private RvYouHuiQuanAdapter rvYouHuiQuanAdapter;
    private SimpleDraweeView walletAds;
    /**
     * Last ad reply that had at least one item; it is null until then, and while it is null taps
     * on the banner do nothing.
     */
    private AdvertisingBean bean;


    @Override
    protected WalletPresenter initPresenter() {
        return new WalletPresenter();
    }

    @Override
    protected int getFrstView() {
        //初始化时设置的返回值
        return R.id.walletTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initView() {
        walletReturn = findViewById(R.id.walletReturn);
        walletBalance = findViewById(R.id.walletBalance);
        walletCount = findViewById(R.id.walletCount);
        walletHistory = findViewById(R.id.walletHistory);
        walletCountHistory = findViewById(R.id.walletCountHistory);
        walletT = findViewById(R.id.walletT);
        walletC = findViewById(R.id.walletC);
        walletRv = findViewById(R.id.walletRv);
        walletAds = findViewById(R.id.walletAds);

        walletRv.setLayoutManager(new LinearLayoutManager(this));
        rvYouHuiQuanAdapter = new RvYouHuiQuanAdapter(this);
        walletRv.setAdapter(rvYouHuiQuanAdapter);
    }

    @Override
    protected void initData() {
        loadAds();
    }

    private void loadAds() {
        Map<String, String> map = new HashMap<>();
        // Asks for a single ad from position 3; only the first item of the reply is ever used.
        map.put("position_id", "3");
        map.put("count", "1");
        presenter.doLoadAds(map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on creation, so the balance is fetched
        // again after the user recharges or withdraws.
        loadUserData();
    }

    private void loadUserData() {
        // Without a login there is no token to send, so the screen closes instead of making the
        // request.
        if (!MyApp.isIsLogin()) {
            //未登录则提示并关闭界面
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            finish();
            return;
        }
        String userToken = MyApp.getUserToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", userToken);
        presenter.doLoadUserData(map);
    }

    @Override
    protected void setListener() {
        walletReturn.setOnClickListener(view -> {
            finish();
        });


        walletC.setOnClickListener(view -> {
            //打开新的界面充值
            ToRecharge(true);
        });

        walletT.setOnClickListener(view -> {
            //打开新的界面提现
            ToRecharge(false);
        });

        walletHistory.setOnClickListener(view -> {
            //打开新的界面提现历史
            toWalletHistory(0);
        });

        walletCountHistory.setOnClickListener(view -> {
            //打开新的界面充值历史
            toWalletHistory(1);
        });

        walletAds.setOnClickListener(view -> {
            toHtml();
        });
    }

    private void toHtml() {
        // A stored reply and a non-empty list are both required before get(0) is read.
        if (bean != null&&bean.getData().size()>0) {
            Map<String, Object> htmlMap = new HashMap<>();
            htmlMap.put("htmlTitle", bean.getData().get(0).getTitle());
            htmlMap.put("htmlContext", bean.getData().get(0).getHref_url());
            htmlMap.put("htmlContextType", 3);
            htmlMap.put("AdvertisementId", bean.getData().get(0).getId() + "");
            jumpActivity(HtmlActivity.class, false, htmlMap);
        }
    }

    private void toWalletHistory(int isForm) {
        Map<String, Object> historyMap = new HashMap<>();
        // isForm 0 opens the withdrawal history and 1 opens the recharge history;
        // WalletHistoryActivity reads the same key and finishes when it is missing.
        historyMap.put("isForm", isForm);
        jumpActivity(WalletHistoryActivity.class, false, historyMap);
    }

    private void ToRecharge(boolean isTrue) {
        Map<String, Object> rechargeMap = new HashMap<>();
        rechargeMap.put("isTrue", isTrue);
        rechargeMap.put("money", balance);


        // true comes from the walletC tap and opens RechargeAddActivity; false comes from walletT
        // and opens RechargeActivity. Both receive the current balance string.
        if (isTrue) {
            jumpActivity(RechargeAddActivity.class, false, rechargeMap);
        } else {
            jumpActivity(RechargeActivity.class, false, rechargeMap);
        }
    }

    @Override
    public void Error(Throwable e) {
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }

    @Override
    public void Complete() {
    }

    @Override
    public void LoadUserDataCallback(UserDataBean bean) {
        // Code 1000 means success: the reply is stored in MyApp and shown. A reply whose message
        // is the signature-error text is retried through loadUserData, which checks the login
        // again first. Any other message is shown as a toast.
        if (bean.getCode() == 1000) {
            MyApp.setUserDataBean(bean);
            setView(bean);
        } else if (bean.getMessage().equals("签名不正确")) {
            loadUserData();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    @Override
    public void LoadAdvertisingCallback(AdvertisingBean bean) {
        // A successful reply with an empty list leaves the earlier bean and image unchanged;
        // failed replies other than the signature error are ignored without a message.
        if (bean.getCode() == 1000) {
            if (bean.getData().size() > 0) {
                this.bean = bean;
                walletAds.setImageURI(bean.getData().get(0).getImg_url());
            }
        } else if (bean.getMessage().equals("签名不正确")) {
            loadAds();
        }
    }

    private void setView(UserDataBean bean) {
        // Money arrives in hundredths, so 12345 becomes 123.45 and is formatted with two decimals
        // as "123.45". String.format uses the device's default locale, so the decimal separator
        // can differ between devices.
        double doubleMoney = bean.getData().getMoney() / 100.0;
        balance = String.format("%.2f", doubleMoney);
        walletBalance.setText(balance);
        // The currency count is shown as a plain number by joining it with an empty string.
        walletCount.setText(bean.getData().getCurrency() + "");
    }
}
