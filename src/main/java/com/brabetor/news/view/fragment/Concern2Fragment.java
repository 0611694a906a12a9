/*
 * Shows the current user's fans list, with paging, a nickname search and a follow-back button on
 * each row. The list is loaded from page 1 when the fragment starts. Refresh, load-more and search
 * change pageNo and then call LoadListData, and the presenter answers through LoadFollowMeCallback
 * followed by Complete or Error. A row's follow button stores that row and its index, sends the
 * follow request, and FollowCallback then marks the row as followed in the adapter. Retries after
 * a signature error resend the same request using the stored fields.
 */
package com.brabetor.news.view.fragment;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvConcern2Adapter;
import com.brabetor.news.base.BaseMVPFragment;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MessageData4Bean;
import com.brabetor.news.prensenter.Concern2Presenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.activity.FansActivity;
import com.brabetor.news.view.viewinterface.Concern2Interface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>说明：关注页 粉丝列表</p>
 * <p>{@link Concern1Fragment} 可参考Concern1Fragment</p>
 */
public class Concern2Fragment extends BaseMVPFragment<Concern2Interface, Concern2Presenter> implements Concern2Interface, View.OnTouchListener {
    /**
     * One-based page sent as "page". Refresh and search set it to 1, and load-more raises it by
     * one before sending.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    public RecyclerView concernRv;
    public SmartRefreshLayout concernRefresh;
    private RvConcern2Adapter rvConcern2Adapter;
    /**
     * The adapter index of the row whose follow request is pending. It is paired with dataBean so
     * that FollowCallback can update that exact row.
     */
    private int position;
    private MessageData4Bean.DataBean dataBean;
    /**
     * Nickname filter from search. It is only sent when it is non-null and non-empty.
     */
    private String text;

    @Override
    protected Concern2Presenter initPresenter() {
        return new Concern2Presenter();
    }

    @Override
    protected int getFirstView() {
        return 0;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_concern2;
    }

    @Override
    protected void initView(View view) {
        concernRv = view.findViewById(R.id.concernRv);
        concernRefresh = view.findViewById(R.id.concernRefresh);
        rvConcern2Adapter = new RvConcern2Adapter(getContext());
        concernRv.setLayoutManager(new LinearLayoutManager(getContext()));
        concernRv.setAdapter(rvConcern2Adapter);
    }

    @Override
    protected void initData(View view) {
        LoadListData();
    }

    /**
     * Builds the same parameters as the followed-accounts list (token, page, take and an optional
     * nickname) but asks the presenter for the fans list.
     */
    private void LoadListData() {
        String userToken = MyApp.getUserToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", userToken);
        map.put("page", "" + pageNo);
        map.put("take", "" + pageSize);
        if (text != null && !text.isEmpty()) {
            map.put("nickname", text);
        }
        presenter.LoadFollowMe(map);

    }

    @Override
    protected void LjzData() {

    }

    @Override
    protected void setListener(View view) {
        rvConcern2Adapter.setOnItemClickListener(new RvConcern2Adapter.ItemClickListener() {
            @Override
            public void itemClickListener(MessageData4Bean.DataBean dataBean) {
                Map<String, Object> map = new HashMap<>();
                // The fan's id is passed to FansActivity as a string extra named "id".
                map.put("id", "" + dataBean.getFans_id());
                jumpActivity(FansActivity.class, map);
            }

            @Override
            public void btnClickListener(MessageData4Bean.DataBean dataBean, int position) {
                // Both fields must be set before Fans() runs, because the request and its callback
                // read the row from here and not from the click arguments.
                Concern2Fragment.this.dataBean = dataBean;
                Concern2Fragment.this.position = position;
                Fans();
            }
        });

        concernRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNo = 1;
                LoadListData();
            }
        });
        concernRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNo++;
                LoadListData();
            }
        });
    }

    //    关注粉丝
    private void Fans() {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        // The stored fan's id becomes the account to follow.
        map.put("follow_user_id", "" + dataBean.getFans_id());
        presenter.doFocus(map);
    }

    @Override
    public void LoadFollowMeCallback(MessageData4Bean messageData) {
        if (messageData.getCode() == 1000) {
            if (messageData.getData() != null) {
                List<MessageData4Bean.DataBean> data = messageData.getData();
                // The rows go to the adapter along with the current pageNo. A null data field
                // leaves the list unchanged.
                rvConcern2Adapter.setList(data, pageNo);
            }
        } else {
            if (messageData.getMessage().equals("签名不正确")) {
                LoadListData();
            } else {
                ToastUtil.getInstance().toastCenter(messageData.getMessage());
            }
        }
    }

    @Override
    public void FollowCallback(BasisBean basisBean) {
        // On success the stored row is marked as followed (is_follow 1) and written back at its
        // stored position. For example, a click on row 2 updates adapter index 2.
        if (basisBean.getCode() == 1000) {
            dataBean.setIs_follow(1);
            rvConcern2Adapter.setListByIndex(dataBean, position);
        } else {
            // A signature error resends the follow for the same stored row. Any other failure only
            // shows the server message.
            if (basisBean.getMessage().equals("签名不正确")) {
                Fans();
            } else {
                ToastUtil.getInstance().toastCenter(basisBean.getMessage());
            }
        }
    }

    @Override
    public void Error(Throwable e) {
        // A failed load-more takes its page back, so the next load-more asks for it again.
        if (concernRefresh.isLoading()) {
            pageNo--;
        }
        ToastUtil.getInstance().toastCenter(e.getMessage());
        // Both animations are closed, because the failing request may have come from either
        // gesture.
        concernRefresh.finishRefresh();
        concernRefresh.finishLoadMore();

    }

    @Override
    public void Complete() {
        concernRefresh.finishRefresh();
        concernRefresh.finishLoadMore();
    }

    public void search(String text) {
        // Stores the filter and restarts from page 1. Later refreshes and load-mores keep using
        // this text.
        this.text = text;
        pageNo = 1;
        LoadListData();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so normal handling continues.
        return false;
    }
}
