/*
 * Runs the recharge screen: it loads the recharge amounts into a two-column grid, lets the user
 * pick one of three payment options, asks the presenter to create an order, and hands the returned
 * request data to a payment SDK. UnifyPayPlugin handles options 0 and 1, and UPPayAssistEx handles
 * option 2. While isStartPay is set and order_sn is non-empty, each onResume asks the presenter
 * for the order status. CheckedOrderCallback then either ends that tracking or opens a dialog
 * offering a recheck. Presenter results come back through the RechargeAddInterface callbacks, and
 * UnifyPayPlugin results come back through onResult.
 */
package com.brabetor.news.view.activity;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.gyf.immersionbar.ImmersionBar;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvRechargeAddAdapter;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.CheckPayInfoBean;
import com.brabetor.news.bean.PayBean;
import com.brabetor.news.bean.PayMoneyListBean;
import com.brabetor.news.prensenter.RechargeAddPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.RechargeAddInterface;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeAddActivity extends BaseMVPActivity<RechargeAddInterface, RechargeAddPresenter> implements UnifyPayListener, RechargeAddInterface {

    private ImageView rechargeReturn;
    private RecyclerView rechargeRv;
    private RvRechargeAddAdapter rvRechargeAddAdapter;
    private CheckBox select5;
    private LinearLayout rechargeAli;
    private CheckBox select6;
    private LinearLayout rechargeWechat;
    private CheckBox select7;
    private LinearLayout rechargeBank;
    private TextView rechargeBtn;
    /**
     * Index 0, 1 and 2 map to select5, select6 and select7 and to the three option layouts;
     * doChecked, getChecked, doPay and toPaySDK all rely on this order.
     */
    private List<CheckBox> checkBoxList = new ArrayList<>();
    private String order_sn = "";//订单编号
    /**
     * isStartPay and order_sn are set and cleared together; together they decide whether
     * CheckOrder sends anything.
     */
    private boolean isStartPay = false;//是否开始交易
    /**
     * Tells the dialog's dismiss listener whether the user chose to recheck, so the tracked order
     * is kept rather than cleared.
     */
    private boolean reChecked = false;//弹出dialog后是否点击了复查

    @Override
    protected RechargeAddPresenter initPresenter() {
        return new RechargeAddPresenter();
    }

    @Override
    protected void initView() {
        rechargeReturn = findViewById(R.id.rechargeReturn);
        rechargeRv = findViewById(R.id.rechargeRv);
        select5 = findViewById(R.id.select5);
        rechargeAli = findViewById(R.id.rechargeAli);
        select6 = findViewById(R.id.select6);
        rechargeWechat = findViewById(R.id.rechargeWechat);
        select7 = findViewById(R.id.select7);
        rechargeBank = findViewById(R.id.rechargeBank);
        rechargeBtn = findViewById(R.id.rechargeBtn);//充值
        rechargeRv.setLayoutManager(new GridLayoutManager(RechargeAddActivity.this, 2));
        rvRechargeAddAdapter = new RvRechargeAddAdapter(RechargeAddActivity.this);
        rechargeRv.setAdapter(rvRechargeAddAdapter);
        //初始化单选框
        checkBoxList.add(select5);
        checkBoxList.add(select6);
        checkBoxList.add(select7);
    }

    @Override
    public void ChangeTitle() {
        // In this class getFrstView returns R.id.rechargeTitle, so the status-bar setup always
        // runs here.
        if (getFrstView() != -1) {
            ImmersionBar.with(RechargeAddActivity.this).titleBar(getFrstView())//解决状态栏和布局重叠问题
                    .statusBarDarkFont(true)//状态栏字体改为深色
                    .init();
        }
    }

    @Override
    protected void initData() {
        doLoadListData();
    }

    //加载充值列表
    private void doLoadListData() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("token", MyApp.getUserToken());
        presenter.LoadPayMoneyList(map);
    }

    @Override
    protected void setListener() {
        //注册支付集成回调
        UnifyPayPlugin.getInstance(RechargeAddActivity.this).setListener(this);

        rechargeReturn.setOnClickListener(view -> finish());
        rechargeAli.setOnClickListener(view -> doChecked(0));
        rechargeWechat.setOnClickListener(view -> doChecked(1));
        rechargeBank.setOnClickListener(view -> doChecked(2));
        rechargeBtn.setOnClickListener(view -> doPay());
    }

    //点击充值
    private void doPay() {
        //判断是否选择了充值方式
        int checked = getChecked();
        // With no option checked, nothing is sent and no message is shown.
        if (checked == -1) return;
        //选择的是哪一个充值方式
        PayMoneyListBean.DataBeanX.DataBean select = rvRechargeAddAdapter.getSelect();
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        map.put("recharge_type_id", select.getId() + "");//充值id
        // Option 0 sends pay_type "1"; options 1 and 2 both send "3".
        if (checked == 0) {
            map.put("pay_type", "1");//支付类型
        } else {
            map.put("pay_type", "3");
        }
        presenter.doRechargeCurrency(map);
    }

    //选中某个支付方式
    private void doChecked(int position) {
        //只有选中的才会为true
        for (int i = 0; i < checkBoxList.size(); i++) {
            // For example, doChecked(1) leaves select5 false, select6 true and select7 false, so
            // at most one box is ever checked through these clicks.
            checkBoxList.get(i).setChecked(i == position);
        }
    }

    //获取哪一个是为true的，判断哪个被选中
    private int getChecked() {
        // Returns the lowest checked index, or -1 when none is checked.
        for (int i = 0; i < checkBoxList.size(); i++) {
            if (checkBoxList.get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //每次回到界面查询该订单信息
        CheckOrder();
    }

    private void CheckOrder() {
        // Skips the query before any payment has started and after the tracking has been reset.
        if (isStartPay && !order_sn.isEmpty()) {
            Map<String, String> map = new HashMap<>();
            map.put("order_sn", order_sn);
            map.put("token", MyApp.getUserToken());
            presenter.doCheckedOrder(map);
        }
    }

    @Override
    public void LoadPayMoneyListCallback(PayMoneyListBean bean) {
        // Code 1000 is treated as success; any other code carries a message.
        if (bean.getCode() == 1000) {
            List<PayMoneyListBean.DataBeanX.DataBean> data = bean.getData().getData();
            rvRechargeAddAdapter.setList(data);
        } else {
            // On this exact message the same list request is rebuilt and sent again, with the
            // token read afresh.
            if (bean.getMessage().equals("签名不正确")) {
                doLoadListData();
            } else {
                ToastUtil.getInstance().toastCenter(bean.getMessage());
            }
        }
    }

    @Override
    public void RechargeCurrencyCallback(PayBean bean) {
        //调用支付sdk
        if (bean.getCode() == 1000) {
            toPaySDK(bean);
        } else {
            if (bean.getMessage().equals("签名不正确")) {
                // doPay rebuilds the request from the current option and grid selection, not from
                // the failed one.
                doPay();
            } else {
                ToastUtil.getInstance().toastCenter(bean.getMessage());
            }
        }
    }

    @Override //查询订单后的一些操作
    public void CheckedOrderCallback(CheckPayInfoBean bean) {
        if (bean.getCode() == 1000) {
            // Statuses 2 and 3 end the tracking below. Any other status opens the recheck dialog
            // and returns early, so the order stays tracked until that dialog decides.
            if (bean.getData().getStatus() == 2) {
                //支付成功
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.pay_success));
            } else if (bean.getData().getStatus() == 3) {
                //订单超时
                ToastUtil.getInstance().toastCenter(resources.getString(R.string.pay_timelimt));
            } else {
                //其他状态弹出dialog选择是否复查
                PayErrorDialog();
                return;
            }
            //支付成功或超时后重置订单信息
            isStartPay = false;
            order_sn = "";
        } else {
            if (bean.getMessage().equals("签名不正确")) {
                // Sends the same query again while keeping the tracked order.
                CheckOrder();
            } else {
                ToastUtil.getInstance().toastCenter(bean.getMessage());
                // Any other failure drops the tracked order, so later resumes send no query.
                isStartPay = false;
                order_sn = "";
            }
        }
    }

    @Override
    public void Complete() {

    }

    @Override
    public void Error(Throwable e) {
        ToastUtil.getInstance().toastCenter(e.getMessage());

    }

    private void toPaySDK(PayBean bean) {
        //判断是支付方式
        int checked = getChecked();
        // Only option 0 stores isStartPay and order_sn, so only that path gets the order check in
        // onResume.
        if (checked == 0) {
            //支付宝
            toAliPay(bean.getData().getRequest());
            // These are set right after the request is sent; the check runs when the activity
            // resumes after the payment screen.
            isStartPay = true;
            order_sn = bean.getData().getOrder_sn();
        } else if (checked == 1) {
            //微信
            toWeChat(bean.getData().getRequest());
        } else if (checked == 2) {
            //云闪付
            toCloudQuickPay(bean.getData().getRequest());
        }
    }

    /**
     * 支付宝
     *
     * @param payData 字符串payData
     */
    private void toAliPay(String payData) {
        UnifyPayRequest msg = new UnifyPayRequest();
        // Options 0 and 1 build the same request and differ only in payChannel.
        msg.payChannel = "02";
        msg.payData = payData;
        UnifyPayPlugin.getInstance(RechargeAddActivity.this).sendPayRequest(msg);
    }

    /**
     * 微信支付
     *
     * @param payData 字符串payData
     */
    private void toWeChat(String payData) {
        UnifyPayRequest msg = new UnifyPayRequest();
        msg.payChannel = "01";
        msg.payData = payData;
        UnifyPayPlugin.getInstance(RechargeAddActivity.this).sendPayRequest(msg);
    }

    /**
     * 云闪付
     *
     * @param payInfo 后台返回的json串需解析
     */
    private void toCloudQuickPay(String payInfo) {
        // If parsing fails, tn keeps this placeholder, and it is still passed to startPay.
        String tn = "空";
        JSONObject object = null;
        try {
            object = new JSONObject(payInfo);
            // The appPayRequest field is itself a JSON string, so it is parsed a second time
            // before tn is read from it.
            JSONObject jsonObject = new JSONObject(object.getString("appPayRequest"));
            tn = jsonObject.getString("tn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result of this call comes back through onActivityResult as the pay_result extra.
        UPPayAssistEx.startPay(RechargeAddActivity.this, null, null, tn, "00");
        Log.d("test", "云闪付支付 tn = " + tn);
    }

    private void PayErrorDialog() {
        // Reset on each new dialog so a recheck chosen in an earlier dialog doesn't keep the order
        // alive.
        reChecked = false;
        BaseDialog dialog = new BaseDialog(RechargeAddActivity.this);
        dialog.contentView(R.layout.dialog_two_btn)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        dialog.findViewById(R.id.dialogTitle).setVisibility(View.GONE);
        dialog.findViewById(R.id.dialogTitleLine).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.dialogContext)).setText(R.string.notfind_pay_info);
        ((TextView) dialog.findViewById(R.id.dialogFalse)).setText(R.string.cancel);
        ((TextView) dialog.findViewById(R.id.dialogTrue)).setText(R.string.sure);
        dialog.findViewById(R.id.dialogFalse).setOnClickListener(view -> {
            //点击取消
            dialog.dismiss();
        });
        // CheckOrder runs before dismiss, while order_sn is still set; reChecked is set before
        // dismiss so the listener below keeps the order.
        dialog.findViewById(R.id.dialogTrue).setOnClickListener(view -> {
            //点击复查
            CheckOrder();
            reChecked = true;
            dialog.dismiss();
        });
        //监听dialog销毁事件，未点击复查时重置订单信息
        dialog.setOnDismissListener(dialogInterface -> {
            if (!reChecked) {
                isStartPay = false;
                order_sn = "";
            }
        });

    }

    /**
     * 支付的回调
     *
     * @param resultCode 返回对应的结果
     * @param resultInfo 返回对应的信息
     */
    @Override
    public void onResult(String resultCode, String resultInfo) {
        // Shows the plugin's raw result code and info without interpreting them.
        ToastUtil.getInstance().toastCenter("onResult resultCode=" + resultCode + ", resultInfo=" + resultInfo);
    }


    /**
     * 云闪付支付回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        附带的intent数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message;
        Log.d("ddebug", "---onActivityResult---");
        // A result with no Intent or no pay_result returns without any message.
        String payResult = data == null ? null : data.getStringExtra("pay_result");
        if (payResult == null) {
            return;
        }
        // The match ignores case, so "SUCCESS" counts as "success"; any unrecognised value shows a
        // toast with an empty message.
        if (payResult.equalsIgnoreCase("success")) {
            message = resources.getString(R.string.yunsahnfu_success);
        } else if (payResult.equalsIgnoreCase("fail")) {
            message = resources.getString(R.string.yunsahnfu_error);
        } else if (payResult.equalsIgnoreCase("cancel")) {
            message = resources.getString(R.string.yunsahnfu_cancel);
        } else {
            message = "";
        }
        Toast.makeText(RechargeAddActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected int getFrstView() {
        // ChangeTitle uses this id to apply the status-bar padding.
        return R.id.rechargeTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_recharge_add;
    }
}
