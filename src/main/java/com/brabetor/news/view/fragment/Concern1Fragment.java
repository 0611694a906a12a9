/*
 * Shows the current user's list of followed accounts, with paging, a nickname search and an
 * unfollow button on each row. initView builds the list, initData loads page 1, and setListener
 * wires refresh, load-more and the two row callbacks. Each request goes through the presenter,
 * which answers through LoadMeFollowCallback or CancelFollowCallback, and then through Complete or
 * Error, which close the refresh layout. The pageNo and text fields are shared by every list
 * request, so refresh, load-more and search all reuse the latest nickname filter.
 */
package com.brabetor.news.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvConcern1Adapter;
import com.brabetor.news.base.BaseMVPFragment;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MeFollowBean;
import com.brabetor.news.prensenter.Concern1Presenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.activity.FansActivity;
import com.brabetor.news.view.viewinterface.Concern1Interface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>说明：关注页 关注列表 </p>
 */
public class Concern1Fragment extends BaseMVPFragment<Concern1Interface, Concern1Presenter> implements Concern1Interface {
    /**
     * The row whose unfollow is pending. cancelFocus reads it both on the first send and on a
     * resend after a signature error.
     */
    private MeFollowBean.DataBean dataBean;

    public RecyclerView concernRv;
    public SmartRefreshLayout concernRefresh;
    private RvConcern1Adapter rvConcern1Adapter;
    /**
     * One-based page sent as "page". Refresh and search reset it to 1, and load-more raises it
     * before the request is sent.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Nickname filter stored by search. When it is null or empty, no "nickname" parameter is sent.
     */
    private String text;

    @Override
    protected int getFirstView() {
        return 0;
    }

    @Override
    protected Concern1Presenter initPresenter() {
        return new Concern1Presenter();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_concern1;
    }


    @Override
    protected void initView(View view) {
        // setListener uses concernRefresh and the adapter, so it relies on initView having run
        // first.
        concernRv = view.findViewById(R.id.concernRv);
        concernRefresh = view.findViewById(R.id.concernRefresh);
        rvConcern1Adapter = new RvConcern1Adapter(getContext());
        concernRv.setLayoutManager(new LinearLayoutManager(getContext()));
        concernRv.setAdapter(rvConcern1Adapter);
    }

    @Override
    protected void initData(View view) {
        LoadListData();
    }

    //    @ 我的关注接口请求
    private void LoadListData() {
        // Every list request carries the token, page and take (page size 10). With pageNo 3, for
        // example, it asks for page "3" with take "10".
        String userToken = MyApp.getUserToken();
        Map<String, String> map = new HashMap<>();
        map.put("token", userToken);
        map.put("page", "" + pageNo);
        map.put("take", "" + pageSize);
        if (text != null && !text.isEmpty()) {
            map.put("nickname", text);
        }
        presenter.LoadMeFollow(map);
    }


    @Override
    protected void LjzData() {

    }

    @Override
    protected void setListener(View view) {
        concernRefresh.setOnRefreshListener(layout -> {
            pageNo = 1;
            LoadListData();
        });
        concernRefresh.setOnLoadMoreListener(layout -> {
            pageNo++;
            LoadListData();

        });
        rvConcern1Adapter.setOnItemViewClickListener(new RvConcern1Adapter.OnItemViewClickListener() {
            //            @ item点击回调
            @Override
            public void itemViewClickListener(MeFollowBean.DataBean dataBean) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", "" + dataBean.getFollow_id());
                jumpActivity(FansActivity.class, map);
            }

            //            @ 取消关注回调
            @Override
            public void itemBtnClickListener(MeFollowBean.DataBean dataBean, int position) {
                Concern1Fragment.this.dataBean = dataBean;
                cancelFocus();
            }
        });
    }

    //-------------------------------调取接口方法---------
//    @ 取消关注接口请求
    private void cancelFocus() {
        Map<String, String> map = new HashMap<>();

        map.put("token", MyApp.getUserToken());
        map.put("cancel_follow_user_id", "" + dataBean.getFollow_id());
        presenter.doCancelFocus(map);
    }

    //    @接口返回方法
    @Override
    public void LoadMeFollowCallback(MeFollowBean meFollowBean) {
        // Code 1000 means success. The rows and the current pageNo go to the adapter together. If
        // the data is null, the list is left as it is.
        if (meFollowBean.getCode() == 1000) {
            if (meFollowBean.getData() != null) {
                List<MeFollowBean.DataBean> data = meFollowBean.getData();
                rvConcern1Adapter.setList(data, pageNo);
            }
        } else {
            // When the message is exactly this signature error text, the same request is sent
            // again with the same pageNo and filter. Any other message is shown as a toast.
            if (meFollowBean.getMessage().equals("签名不正确")) {
                LoadListData();
            } else {
                ToastUtil.getInstance().toastCenter(meFollowBean.getMessage());
            }
        }
    }

    //    @ 取消关注接口回调
    @Override
    public void CancelFollowCallback(BasisBean basisBean) {
        // On success nothing in the list changes here. Only failures are handled: a signature
        // error resends the unfollow for the same stored row.
        if (basisBean.getCode() != 1000) {
            if (basisBean.getMessage().equals("签名不正确")) {
                cancelFocus();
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
        concernRefresh.finishLoadMore();
        concernRefresh.finishRefresh();
    }

    @Override
    public void Complete() {
        // Both are closed because either a pull-to-refresh or a load-more may be the request that
        // just finished.
        concernRefresh.finishLoadMore();
        concernRefresh.finishRefresh();

    }

    //-------------搜索调用--------------------------------------------------------------------
    public void search(String text) {
        // The text is kept so that later refreshes and load-mores stay filtered. Searching always
        // starts again from page 1.
        this.text = text;
        pageNo = 1;
        LoadListData();
    }
}
