/*
 * Lists one kind of wallet history, withdrawals or recharges, chosen by the isForm extra, in pages
 * of ten items. initData reads the extra, sets the title and loads page 1. Pull-to-refresh goes
 * back to page 1, and load-more moves forward one page. Every request carries the token, page
 * number, page size and a type code derived from isForm, goes through WalletHistoryPresenter, and
 * comes back through the list callback, Error or Complete, which also stop the refresh and
 * load-more indicators.
 */
package com.brabetor.news.view.activity;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvWalletHistoryAdapter;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.WalletHistoryBean;
import com.brabetor.news.prensenter.WalletHistoryPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.WalletHistoryInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletHistoryActivity extends BaseMVPActivity<WalletHistoryInterface, WalletHistoryPresenter> implements WalletHistoryInterface {

    private TextView historyReturn, historyTitleTx;
    private RecyclerView historyRV;
    /**
     * Page being requested, starting at 1; refresh sets it back to 1 and load-more adds 1 before
     * sending.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * 0 for withdrawals, 1 for recharges, and -1 when the extra is missing.
     */
    private int isForm;
    private RvWalletHistoryAdapter rvWalletHistoryAdapter;
    private SmartRefreshLayout historyRefresh;


    @Override
    protected WalletHistoryPresenter initPresenter() {
        return new WalletHistoryPresenter();
    }

    @Override
    protected int getFrstView() {

        //初始化时设置的返回值
        return R.id.historyTitle;
    }

    @Override
    protected int setView() {
        return R.layout.activity_wallet_history;
    }

    @Override
    protected void initView() {
        historyReturn = findViewById(R.id.historyReturn);
        historyTitleTx = findViewById(R.id.historyTitleTx);
        historyRV = findViewById(R.id.historyRV);
        historyRefresh = findViewById(R.id.historyRefresh);
        rvWalletHistoryAdapter = new RvWalletHistoryAdapter(this);
        historyRV.setLayoutManager(new LinearLayoutManager(this));
        historyRV.setAdapter(rvWalletHistoryAdapter);
    }

    @Override
    protected void initData() {

        isForm = getIntent().getIntExtra("isForm", -1);


        // Any value other than 0, including 1 and -1, gives the recharge title.
        historyTitleTx.setText(isForm == 0 ? resources.getString(R.string.withdrawals_recording) : resources.getString(R.string.recharge_records));

        // -1 means the opener passed no isForm.
        if (isForm == -1) {
            finish();
        }

        doLoadWallethHistoryList();
    }

    @Override
    protected void setListener() {
        historyReturn.setOnClickListener(view -> {
            finish();
        });

        historyRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before the request so the reply is handed to the adapter as page 1.
                pageNo = 1;
                doLoadWallethHistoryList();

            }
        });
        historyRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNo++;
                doLoadWallethHistoryList();
            }
        });
    }

    private void doLoadWallethHistoryList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        map.put("page", pageNo + "");
        map.put("take", pageSize + "");
        // The server's type code runs the other way: isForm 0 sends "2", and any other value sends
        // "1".
        map.put("type", isForm == 0 ? "2" : "1");
        presenter.doLoadWallethHistoryList(map);
    }

    @Override
    public void Error(Throwable e) {
        // A failed load-more takes its page back, so the next load-more asks for it again.
        if (historyRefresh.isLoading()) {
            pageNo--;
        }
        // Both indicators are stopped because the failed request may have come from either a
        // refresh or a load-more.
        historyRefresh.finishRefresh();
        historyRefresh.finishLoadMore();
        ToastUtil.getInstance().toastCenter(e.toString());
    }

    @Override
    public void Complete() {
        historyRefresh.finishRefresh();
        historyRefresh.finishLoadMore();
    }

    @Override
    public void LoadWallethHistoryListCallback(WalletHistoryBean bean) {
        if (bean.getCode() == 1000) {
            List<WalletHistoryBean.DataBeanX.DataBean> data = bean.getData().getData();
            // The list is passed with the page number and isForm, so the adapter receives the page
            // this reply belongs to.
            rvWalletHistoryAdapter.setList(data,pageNo,isForm);
        } else if (bean.getMessage().equals("签名不正确")) {
            // A signature-error reply sends the same page again, with pageNo unchanged.
            doLoadWallethHistoryList();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }


}
