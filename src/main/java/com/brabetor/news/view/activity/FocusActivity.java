/*
 * Shows a paged list of users to follow and lets the user follow them one at a time. Requests go
 * through the presenter, and replies come back through LoadHostListCallback and FollowCallback.
 * Pull-to-refresh resets pageNo to 1, while load-more raises it, and each reply hands its rows and
 * the current pageNo to the adapter. A follow press stores the row's bean and position before the
 * request is sent, and a successful reply removes that row. Error and Complete both end the
 * refresh and load-more animations.
 */
package com.brabetor.news.view.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvHotFocusAdapter;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.FocusHotBean;
import com.brabetor.news.prensenter.FocusActivityPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.FocusActivityInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusActivity extends BaseMVPActivity<FocusActivityInterface, FocusActivityPresenter> implements FocusActivityInterface {
    private TextView focusReturn;
    private RelativeLayout focusTitle;
    private RecyclerView focusRV;
    private RvHotFocusAdapter rvHotFocusAdapter;
    private SmartRefreshLayout focusRefresh;
    /**
     * pageNo is the 1-based page asked for next, and pageSize is sent as "take". id keeps the last
     * followed user id so that a resent follow request can reuse it.
     */
    private int pageNo = 1, pageSize = 10, id;
    private FocusHotBean.DataBean dataBean;
    /**
     * Adapter position of the row whose follow button was pressed last; only the latest press is
     * kept.
     */
    private int index;

    @Override
    protected FocusActivityPresenter initPresenter() {
        return new FocusActivityPresenter();
    }

    @Override
    protected void initView() {
        focusReturn = findViewById(R.id.focusReturn);
        focusTitle = findViewById(R.id.focusTitle);
        focusRV = findViewById(R.id.focusRV);
        focusRefresh=findViewById(R.id.focusRefresh);
        rvHotFocusAdapter = new RvHotFocusAdapter(this);
        focusRV.setLayoutManager(new LinearLayoutManager(this));
        focusRV.setAdapter(rvHotFocusAdapter);
    }

    @Override
    protected int getFrstView() {
        return R.id.focusTitle;
    }

    @Override
    protected void initData() {
        doLoadHotList();
    }

    /**
     * With pageNo 3, for example, the request carries page "3" and take "10", plus token only
     * while logged in.
     */
    private void doLoadHotList() {
        Map<String,String> map = new HashMap<>();
        map.put("page", "" + pageNo);
        map.put("take", "" + pageSize);
        if (MyApp.isIsLogin()) {
            map.put("token", MyApp.getUserToken());
        }
        presenter.doLoadHotFocusList(map);
    }

    @Override
    protected void setListener() {
        focusReturn.setOnClickListener(v -> finish());
        // Resetting to page 1 makes the next reply arrive with pageNo 1 for the adapter.
        focusRefresh.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            doLoadHotList();
        });
        focusRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request is sent; Error takes it back if this load
                // fails.
                pageNo++;
                doLoadHotList();
            }
        });

        // The reply carries only a result code, so the row and its position must be saved here for
        // FollowCallback.
        rvHotFocusAdapter.setOnBtnClickListener((bean, position) -> {
            dataBean = bean;
            index=position;
            doFocus(dataBean.getUser().getId());
        });
    }

    private void doFocus(int id) {
        // When logged out, nothing is sent, and the stored id is left as it was.
        if(!MyApp.isIsLogin()){
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            return;
        }
        this.id=id;
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        map.put("follow_user_id", "" + id);
        presenter.doFocus(map);
    }

    @Override
    protected int setView() {
        return R.layout.activity_focus;
    }

    @Override
    public void LoadHostListCallback(FocusHotBean bean) {
        // Code 1000 marks success; any other code with that fixed message sends the same page
        // again.
        if (bean.getCode() == 1000) {
            List<FocusHotBean.DataBean> data = bean.getData();
            rvHotFocusAdapter.setList(data,pageNo);
        } else if (bean.getMessage().equals("签名不正确")) {
            doLoadHotList();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    @Override
    public void FollowCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.have_focus));
            rvHotFocusAdapter.removeByIndex(index);
        } else if (bean.getMessage().equals("签名不正确")) {
            // Resends the follow request with the id stored by the previous doFocus call.
            doFocus(id);
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    @Override
    public void Error(Throwable e) {
        // A failed load-more takes its page back, so the next load-more asks for it again.
        if (focusRefresh.isLoading()) {
            pageNo--;
        }
        focusRefresh.finishRefresh();
        focusRefresh.finishLoadMore();
    }

    @Override
    public void Complete() {
        focusRefresh.finishRefresh();
        focusRefresh.finishLoadMore();
    }
}
