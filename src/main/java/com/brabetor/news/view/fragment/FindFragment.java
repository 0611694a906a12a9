/*
 * Shows the discovery list of articles, with a title search, paging, and per-row actions: open the
 * article, share, comment, like, collect and report. The search box text drives every list
 * request, so refresh and load-more stay filtered by what is typed. A row button records the row,
 * its index and the button type in fields. doRequest sends a like or collect call (or its cancel)
 * based on the row's current flags. The matching callback then flips the flag, adjusts the count
 * and writes the row back at the recorded index. Touching the page, or searching from the
 * keyboard, hides the soft keyboard.
 */
package com.brabetor.news.view.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvFindAdapter;
import com.brabetor.news.base.BaseMVPFragment;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.FindBean;
import com.brabetor.news.prensenter.FindPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.activity.DetailsActivity;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.viewinterface.FindInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>说明：发现页</p>
 */
public class FindFragment extends BaseMVPFragment<FindInterface, FindPresenter> implements FindInterface, View.OnTouchListener {
    /**
     * Public static name string for this fragment.
     */
    public static String TAG = "FindFragment";
    private EditText findSearch;
    private TextView findToWeibo;
    private RecyclerView findRV;
    private SmartRefreshLayout findRefresh;
    //分页请求页数
    private int pageNo = 1;
    /**
     * Rows requested per page, sent as "take".
     */
    private int pageSize = 10;
    private RvFindAdapter adapter;
    /**
     * The row, adapter index and button type of the last logged-in action click. doRequest, its
     * retries and the four like/collect callbacks all read these fields, so they must still
     * describe the clicked row when a response arrives.
     */
    private FindBean.DataBeanXX.DataBeanX dataBean;
    private int index;
    private int btnType;

    @Override
    protected int getFirstView() {
        return R.id.findTitle;
    }

    @Override
    protected FindPresenter initPresenter() {
        return new FindPresenter();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initView(View view) {
        findSearch = view.findViewById(R.id.findSearch);
        findToWeibo = view.findViewById(R.id.findToWeibo);
        findRV = view.findViewById(R.id.findRV);
        findRefresh = view.findViewById(R.id.findRefresh);

        findRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RvFindAdapter(getActivity());
        findRV.setAdapter(adapter);
    }


    @Override
    protected void initData(View view) {
        // The first load sends an empty search text, so no "title" filter is added.
        doLoadFinList("");//第一次加载页面
    }

    /**
     * 执行加载发现列表
     *
     * @param searchText 输入框内容
     */
    private void doLoadFinList(String searchText) {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + pageNo);
        map.put("take", "" + pageSize);
        //登陆时带上token
        if (MyApp.isIsLogin()) {
            map.put("token", MyApp.getUserToken());
        }
        // searchText must not be null. Every caller passes either an empty string or the edit
        // box's text.
        if (!searchText.isEmpty()) {
            map.put("title", "" + searchText);
        }

        presenter.doLoadFindList(map);
    }

    @Override
    protected void LjzData() {
    }

    @Override
    protected void setListener(View view) {
        //键盘搜索事件
        findSearch.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's send action or the enter key searches. Returning false leaves
            // the event to the editor's default handling, and returning true consumes it. The
            // search itself always restarts from page 1.
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                findSearch.requestFocus();//完成EditText获取焦点
                hindPan();//关闭软键盘
                pageNo = 1;
                doLoadFinList(findSearch.getText().toString());
                return false;
            }
            return true;
        });
        // Touching the fragment's root view goes to onTouch, which hides the keyboard.
        view.setOnTouchListener(this);
        //item点击事件
        adapter.setOnItemClickListener(new RvFindAdapter.ItemClickListener() {
            @Override
            public void itemClickListener(FindBean.DataBeanXX.DataBeanX dataBean) {
                toDetail(dataBean.getId(), false, false);
            }

//            @ item 按钮点击事件
            @Override
            public void itemBtnClicklistener(int index, int btnType, FindBean.DataBeanXX.DataBeanX dataBean) {
                // Button type 0 opens the detail page at the share point, and type 1 opens it at
                // the comments. Any other type needs a login.
                if (btnType == 0) {
                    toDetail(dataBean.getId(), true, false);
                } else if (btnType == 1) {
                    toDetail(dataBean.getId(), false, true);
                } else {
                    //下面的业务需要登陆才进行
                    if (MyApp.isIsLogin()) {
                        //记录选中的dataBean 和 index
                        FindFragment.this.dataBean = dataBean;
                        FindFragment.this.index = index;
                        FindFragment.this.btnType = btnType;
                        // Types 2 and 3 go to doRequest. Type 4 hands the row and its index to
                        // MainActivity's report flow with the argument 3.
                        if (btnType != 4) {
                            //请求接口方法
                            //根据btnType 请求收藏点赞的api
                            doRequest();
                        } else {
                            // getActivity() can be null once the fragment is detached, so the
                            // report is skipped in that case. The cast expects MainActivity to be
                            // the host.
                            MainActivity activity = (MainActivity) getActivity();
                            if (activity != null) {
                                activity.doReport(3, FindFragment.this.dataBean, index);
                            }

                        }
                    } else {
                        // When not logged in, nothing is recorded and no request is sent; only the
                        // login message is shown.
                        ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
                    }
                }
            }
        });

        //刷新事件
        findRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNo = 1;
                // Refresh reloads page 1 using whatever text is currently in the search box.
                doLoadFinList(findSearch.getText().toString());
            }
        });
        //加载更多事件
        findRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNo++;
                // Load-more asks for the next page with the current search text, so it pages
                // through the same filtered results.
                doLoadFinList(findSearch.getText().toString());
            }
        });
    }

    /**
     * 请求接口方法，根据btnType 点赞/取消点赞，收藏/取消收藏
     */
    private void doRequest() {
        Map<String, String> map = new HashMap<>();
        // Both the add and the cancel keys go into one map, so the same parameters serve either
        // call. For any type other than 2 or 3, no presenter call is made.
        map.put("token", MyApp.getUserToken());
        if (btnType == 2) {
            map.put("fabulous_type", "1");
            map.put("fabulous_article_id", "" + dataBean.getId());
            map.put("cancel_fabulous_type", "1");
            map.put("cancel_fabulous_article_id", "" + dataBean.getId());
            // The current flag picks the direction. If is_fabulous is 1, the like is cancelled;
            // otherwise a like is sent.
            if (dataBean.getIs_fabulous() == 1) {
                presenter.doCancelFabulous(map);
            } else {
                presenter.doFabulous(map);
            }

        } else if (btnType == 3) {
            // Collection works the same way but sends no type field. An is_collection of 1 leads
            // to a cancel.
            map.put("collection_article_id", "" + dataBean.getId());
            map.put("cancel_collection_article_id", "" + dataBean.getId());
            if (dataBean.getIs_collection() == 1) {
                presenter.doCancelCollection(map);
            } else {
                presenter.doCollection(map);
            }

        }
    }

    /**
     * 收起软键盘
     */
    private void hindPan() {
        // The manager can be null, so the hide step is skipped then. The window token comes from
        // the search box.
        InputMethodManager imm = (InputMethodManager) findSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(findSearch.getWindowToken(), 0);
        }
    }

    /**
     * 跳转到详情页
     *
     * @param id              文章id
     * @param IsShare         跳转到分享点
     * @param IsToComments    跳转到评论点
     */
    private void toDetail(int id, boolean IsShare, boolean IsToComments) {
        Map<String, Object> map = new HashMap<>();
        // Both flags are passed as booleans and the id as an int, under the keys DetailsActivity
        // receives. A plain row click sends false for both.
        map.put("IsShare", IsShare);
        map.put("IsToComments", IsToComments);
        map.put("id", id);
        jumpActivity(DetailsActivity.class, map);
    }

    //---------------------- 接口回调方法 ------------------------
    @Override
    public void LoadListCallback(FindBean findBean) {
        if (findBean.getCode() == 1000) {
            if (findBean.getData() != null) {
                // The rows sit one level deeper than in the other lists (data inside data). They
                // go to the adapter with the current pageNo.
                List<FindBean.DataBeanXX.DataBeanX> data = findBean.getData().getData();
                adapter.setList(data, pageNo);
            }
        } else {
            // A signature error reloads the same page using the current search text. Any other
            // failure is shown as a toast.
            if (findBean.getMessage().equals("签名不正确")) {
                doLoadFinList(findSearch.getText().toString());
            } else {
                ToastUtil.getInstance().toastCenter(findBean.getMessage());
            }
        }
    }

    @Override
    public void FabulousCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            // After a like succeeds, the flag becomes 1 and the count goes up by one (for example
            // 5 to 6), and then the row is redrawn at the recorded index.
            dataBean.setIs_fabulous(1);
            dataBean.setFabulous_count(dataBean.getFabulous_count() + 1);
            setListByIndex();
        } else {
            if (basisBean.getMessage().equals("签名不正确")) {
                doRequest();
            } else {
                ToastUtil.getInstance().toastCenter(basisBean.getMessage());
            }
        }
    }

    @Override
    public void CancelFabulousCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            // After a cancelled like, the flag becomes 0 and the count goes down by one (for
            // example 6 to 5).
            dataBean.setIs_fabulous(0);
            dataBean.setFabulous_count(dataBean.getFabulous_count() - 1);
            setListByIndex();
        } else {
            if (basisBean.getMessage().equals("签名不正确")) {
                doRequest();
            } else {
                ToastUtil.getInstance().toastCenter(basisBean.getMessage());
            }
        }
    }

    @Override
    public void CollectionCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            // After a collect succeeds, the flag becomes 1 and the collection count goes up by
            // one.
            dataBean.setIs_collection(1);
            dataBean.setCollection_count(dataBean.getCollection_count() + 1);
            setListByIndex();
        } else {
            if (basisBean.getMessage().equals("签名不正确")) {
                doRequest();
            } else {
                ToastUtil.getInstance().toastCenter(basisBean.getMessage());
            }
        }
    }

    @Override
    public void CancelCollectionCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            // After a cancelled collect, the flag becomes 0 and the collection count goes down by
            // one.
            dataBean.setIs_collection(0);
            dataBean.setCollection_count(dataBean.getCollection_count() - 1);
            setListByIndex();
        } else {
            if (basisBean.getMessage().equals("签名不正确")) {
                doRequest();
            } else {
                ToastUtil.getInstance().toastCenter(basisBean.getMessage());
            }
        }
    }

//根据下标刷新数据
    private void setListByIndex() {
        // Writes the edited stored row back into the adapter at the recorded index.
        adapter.setListByIndex(dataBean, index);
    }

    @Override
    public void Error(Throwable e) {
        // A failed load-more takes its page back, so the next load-more asks for it again.
        if (findRefresh.isLoading()) {
            pageNo--;
        }
        // Both animations are closed before the message is shown, since either gesture may have
        // started the failing request.
        findRefresh.finishRefresh();
        findRefresh.finishLoadMore();
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }

    @Override
    public void Complete() {
        findRefresh.finishRefresh();
        findRefresh.finishLoadMore();
    }

    //触摸页面时收起软键盘
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Moves focus to the search box and hides the keyboard. Returning false lets the touch
        // continue to normal handling.
        findSearch.requestFocus();
        hindPan();
        return false;
    }

    //删除列表中的某个item
    public void removeItem(int index) {
        // Removes the row at the given adapter index, for callers outside this fragment.
        adapter.removeByIndex(index);
    }

}
