/*
 * Shows two lists on one screen: a four-column grid of at most eight hot users and a paged list of
 * articles from followed users. Both are requested through the presenter, and the results come
 * back through the FocusInterface callbacks, which fill the two adapters. Pull-to-refresh resets
 * to page 1 and reloads both lists, while load-more only advances the followed list. The fields
 * pageNo, hotBean, dataBean, index and id are shared between the click handlers and the callbacks,
 * so a retry or a report reuses what the last action stored.
 */
package com.brabetor.news.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvFocusHotAdapter;
import com.brabetor.news.adapter.RvFocusOtherAdapter;
import com.brabetor.news.base.BaseMVPFragment;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.FocusBean;
import com.brabetor.news.bean.FocusHotBean;
import com.brabetor.news.prensenter.FocusPresenter;
import com.brabetor.news.util.LogUtil;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.activity.DetailsActivity;
import com.brabetor.news.view.activity.FocusActivity;
import com.brabetor.news.view.activity.LoginActivity;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.viewinterface.FocusInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusFragment extends BaseMVPFragment<FocusInterface, FocusPresenter> implements FocusInterface {
    public static final String TAG = "FocusFragment";

    private TextView focusTips, focusToMore, focusAll;
    private RecyclerView focusRvHot, focusRvOther;
    private SmartRefreshLayout focusRefresh;
    /**
     * pageNo starts at 1 and is changed only by refresh (reset), load-more (+1) and Error (-1
     * during a load-more); pageSize is sent as "take" on every followed-list request.
     */
    private int pageNo = 1, pageSize = 10;
    private RvFocusHotAdapter rvFocusHotAdapter;
    private RvFocusOtherAdapter rvFocusOtherAdapter;
    /**
     * Holds the last successful hot-user response. It stays null until one arrives, and follow-all
     * is a no-op while it is null.
     */
    private FocusHotBean hotBean;
    /**
     * dataBean and index come from the last item-button click and are handed to
     * MainActivity.doReport. Follow-all sets index to -1.
     */
    private FocusBean.DataBeanX.DataBean dataBean;
    /**
     * id is the last follow target, kept so FollowCallback can resend the same follow; -1 means
     * every cached hot user.
     */
    private int index, id;

    @Override
    protected FocusPresenter initPresenter() {
        return new FocusPresenter();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_focus;
    }

    @Override
    protected int getFirstView() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        focusTips = view.findViewById(R.id.focusTips);
        focusToMore = view.findViewById(R.id.focusToMore);
        focusAll = view.findViewById(R.id.focusAll);
        focusRvHot = view.findViewById(R.id.focusRvHot);
        focusRvOther = view.findViewById(R.id.focusRvOther);
        focusRefresh = view.findViewById(R.id.focusRefresh);
        // Four columns, so the eight hot users fill two rows.
        focusRvHot.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        focusRvOther.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvFocusHotAdapter = new RvFocusHotAdapter(getActivity());
        rvFocusOtherAdapter = new RvFocusOtherAdapter(getActivity());
        focusRvHot.setAdapter(rvFocusHotAdapter);
        focusRvOther.setAdapter(rvFocusOtherAdapter);
    }

    @Override
    protected void initData(View view) {
        LogUtil.getInstance().doLog(TAG, "打印加载");

    }

    @Override
    protected void LjzData() {
        // Both requests are sent one after the other, but their callbacks may arrive in either
        // order.
        doLoadDocusList();//关注用户文章列表
        doLoadHotDocusList();
    }

    /**
     * 热门用户数据加载
     */
    private void doLoadHotDocusList() {
        Map<String, String> param = new HashMap<>();
        // The hot list always asks for page 1 with 8 entries; LoadHostListCallback also trims the
        // result to 8.
        param.put("page", "1");//页码
        param.put("take", "8");//单页热门用户数量
        // The token is added only when logged in; logged-out users still get the request, just
        // without a token.
        if (MyApp.isIsLogin()) {
            param.put("token", MyApp.getUserToken());
        }
        presenter.doLoadHotFocusList(param);
    }

    /**
     * 加载关注用户信息
     */
    private void doLoadDocusList() {
        Map<String, String> param = new HashMap<>();
        param.put("page", "" + pageNo);
        param.put("take", "" + pageSize);
        if (MyApp.isIsLogin()) {
            param.put("token", MyApp.getUserToken());
        }
        presenter.doLoadFocusList(param);
    }

    @Override
    protected void setListener(View view) {
        rvFocusOtherAdapter.setOnItemClickListener(new RvFocusOtherAdapter.ItemClickListener() {
            @Override
            public void itemClickListener(FocusBean.DataBeanX.DataBean dataBean) {
                // Opens the detail screen for the clicked article with both the share and
                // to-comments flags off.
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("IsShare", false);
                dataMap.put("IsToComments", false);
                dataMap.put("id", dataBean.getId());
                jumpActivity(DetailsActivity.class, dataMap);
            }

            @Override
            public void itemBtnClickListener(int type, FocusBean.DataBeanX.DataBean dataBean, int index) {
                // Stored before branching, so doReport and any later report see the clicked item
                // and its position.
                FocusFragment.this.dataBean = dataBean;
                FocusFragment.this.index = index;
                // Only type 0 follows; any other value reports.
                if (type == 0) {//关注按钮
                    doFocus(dataBean.getUser().getId());
                } else {//举报按钮
                    doReport();
                }
            }
        });

        focusRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before reloading, so LoadListCallback passes page 1 to the adapter.
                pageNo = 1;
                doLoadHotDocusList();
                doLoadDocusList();
            }
        });
        focusRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; Error takes it back if this load-more fails.
                pageNo++;
                doLoadDocusList();
            }
        });
        focusToMore.setOnClickListener(v -> jumpActivity(FocusActivity.class));
        // -1 is the follow-all sentinel handled in doFocus.
        focusAll.setOnClickListener(v -> doFocus(-1));
    }

    /**
     * 关注用户
     */
    private void doFocus(int id) {
        // Saved before the login check, so a later FollowCallback retry targets the same user or
        // the same follow-all.
        this.id = id;
        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            jumpActivity(LoginActivity.class);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("token", MyApp.getUserToken());
        // Follow-all joins the cached hot user ids with commas; for ids 5, 9 and 12 the value is
        // "5,9,12".
        if (id == -1) {//全部关注
            // Nothing to follow until the hot list has loaded.
            if (hotBean == null) {
                // Returns without a request or a toast.
                return;
            }
            index = -1;
            StringBuilder builder = new StringBuilder();
            List<FocusHotBean.DataBean> data = hotBean.getData();
            for (int i = 0; i < data.size(); i++) {
                builder.append(data.get(i).getUser().getId());
                if (i != data.size() - 1) {
                    builder.append(",");
                }
            }
            param.put("follow_user_id", builder.toString());
        } else {//单独关注
            param.put("follow_user_id", "" + id);
        }
        presenter.doFocus(param);
    }

    /**
     * 举报文章
     */
    private void doReport() {
        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            jumpActivity(LoginActivity.class);
            return;
        }
        // The host must be MainActivity; any other host makes this cast throw ClassCastException.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            // Type 2 is the value HomeFragment.removeItem routes back to this fragment's
            // removeItem.
            activity.doReport(2, dataBean, index);
        }
    }

    @Override
    public void LoadListCallback(FocusBean bean) {
        // 1000 is the only code treated as success in these callbacks.
        if (bean.getCode() == 1000) {
            if (bean.getData() != null) {
                List<FocusBean.DataBeanX.DataBean> data = bean.getData().getData();
                // The current pageNo and the response's type are passed along with the list, so
                // the adapter sees which page this is.
                rvFocusOtherAdapter.setList(data, pageNo, bean.getData().getType());
            }
        } else {
            // On this exact message the same request is sent again with the unchanged pageNo. Any
            // other failure only shows the server message.
            if (bean.getMessage().equals("签名不正确")) {
                doLoadDocusList();
            } else {
                ToastUtil.getInstance().toastCenter(bean.getMessage());
            }
        }
    }

    @Override
    public void LoadHostListCallback(FocusHotBean hotBean) {
        if (hotBean.getCode() == 1000) {
            if (hotBean.getData() != null) {
                List<FocusHotBean.DataBean> data = hotBean.getData();
                // The list is trimmed in place to its first eight entries. Because hotBean keeps
                // this same list, follow-all covers exactly the users shown.
                if (data.size() > 8) {
                    data.subList(8, data.size()).clear();
                }
                // Cached only after a successful response with data, so a failed reload keeps the
                // previous hot list for follow-all.
                this.hotBean = hotBean;
                rvFocusHotAdapter.setList(data);
            }
        } else {
            if (hotBean.getMessage().equals("签名不正确")) {
                doLoadHotDocusList();
            } else {
                ToastUtil.getInstance().toastCenter(hotBean.getMessage());
            }
        }
    }

    @Override
    public void FollowCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.have_focus));
        } else {
            if (bean.getMessage().equals("签名不正确")) {
                // Resends using the stored id. For -1 the id string is rebuilt from whatever
                // hotBean holds at that moment.
                doFocus(id);
            } else {
                ToastUtil.getInstance().toastCenter(bean.getMessage());
            }
        }
    }

    @Override
    public void Error(Throwable e) {
        // A failed load-more takes its page back, so the next load-more asks for it again.
        if (focusRefresh.isLoading()) {
            pageNo--;
        }
        // Both are finished whichever one was running, so neither indicator stays spinning after a
        // failure.
        focusRefresh.finishRefresh();
        focusRefresh.finishLoadMore();
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }

    @Override
    public void Complete() {
        focusRefresh.finishRefresh();
        focusRefresh.finishLoadMore();
    }

    /**
     * Called through HomeFragment.removeItem with type 2; index is the adapter position.
     */
    public void removeItem(int index) {
        rvFocusOtherAdapter.removeByIndex(index);
    }
}
