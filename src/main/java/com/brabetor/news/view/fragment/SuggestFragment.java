/*
 * Shows a refreshable, paged list of suggested articles under an auto-rotating banner, and offers
 * an app update when the server reports a newer version. Requests go through the presenter, and
 * results come back through the SuggesInterface callbacks, which update the list adapter or the
 * banner pager, or show a toast. A logged-in tap on a like, collect or report button stores the
 * article, its row and the button code in fields. doRequest and the four like/collect callbacks
 * later read those fields, so they always act on the last such tap. A Handler created with the
 * fragment turns the banner every few seconds and is cleared in onDestroy.
 */
package com.brabetor.news.view.fragment;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.king.app.updater.AppUpdater;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvSuggestAdapter;
import com.brabetor.news.adapter.VpSuggestAdapter;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPFragment;
import com.brabetor.news.bean.AdvertisingBean;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.CheckVersionBean;
import com.brabetor.news.bean.SuggesBean;
import com.brabetor.news.net.Constans;
import com.brabetor.news.prensenter.SuggestPresenter;
import com.brabetor.news.util.APKVersionCodeUtils;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.LogUtil;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.activity.DetailsActivity;
import com.brabetor.news.view.activity.HtmlActivity;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.viewinterface.SuggesInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestFragment extends BaseMVPFragment<SuggesInterface, SuggestPresenter> implements SuggesInterface {
    public static final String TAG = "SuggestFragment";
    private ViewPager suggestVp;
    private RecyclerView suggestRv;
    private SmartRefreshLayout suggestRefresh;

    private RvSuggestAdapter rvSuggestAdapter;
    private VpSuggestAdapter vpSuggestAdapter;
    /**
     * Page number sent as "page", starting at 1. Pull-to-refresh and haveNew reset it to 1,
     * load-more increments it, and it is passed to the adapter with each page of results.
     */
    private int pageNo = 1;
    private final int pageSize = 10;

    /**
     * Article from the last logged-in button tap of type 2 to 4. doRequest reads it, and the
     * success callbacks change its flag and count in place before handing it back to the adapter
     * at index.
     */
    private SuggesBean.DataBeanXX.DataBeanX dataBean;
    /**
     * Adapter position of dataBean, used by setListByIndex to redraw that row.
     */
    private int index;
    private int btnType;//2：点赞  3：收藏  4：举报

    @Override
    protected int setLayout() {
        return R.layout.fragment_suggest;
    }

    @Override
    protected SuggestPresenter initPresenter() {
        return new SuggestPresenter();
    }

    @Override
    protected int getFirstView() {
        return 0;
    }

    @Override
    protected void initView(View v) {
        suggestVp = v.findViewById(R.id.suggestVp);
        suggestRv = v.findViewById(R.id.suggestRv);
        suggestRefresh = v.findViewById(R.id.suggestRefresh);

        rvSuggestAdapter = new RvSuggestAdapter(getActivity());
        suggestRv.setLayoutManager(new LinearLayoutManager(getContext()));
        suggestRv.setAdapter(rvSuggestAdapter);

        // Puts a 5 dp gap between banner pages, converted to pixels for the pager.
        suggestVp.setPageMargin(DpPxUtil.dip2px(getContext(), 5));
    }

    @Override
    protected void initData(View v) {
        doLoadData();
        doLoadBanner();
        // Waits a single 2000 ms period, then asks the server for the latest version. onTick does
        // nothing because the interval equals the total duration.
        new CountDownTimer(2000, 2000) {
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
     * Reloads the list from the first page without touching the banner. It is package-private, so
     * other classes in this package can trigger it.
     */
    void haveNew() {
        pageNo = 1;
        doLoadData();
    }

    // ToDo  检查版本
    private void CheckVersion() {
        Map<String, String> map = new HashMap<>();
        // The installed version code is sent as a string, and CheckedVersionCallback compares the
        // server's version against the same value.
        map.put("Version", APKVersionCodeUtils.getVersionCode(getActivity()) + "");
        presenter.doCheckedVersion(map);
    }

    // ToDo  加载列表
    private void doLoadData() {

        Map<String, String> map = new HashMap<>();
        map.put("page", pageNo + "");
        map.put("take", pageSize + "");
        // The token is added only while logged in. After the login-expired branch of
        // LoadListCallback clears the login flag, the reload therefore goes out without a token.
        if (MyApp.isIsLogin()) {
            map.put("token", MyApp.getUserToken());
        }
        presenter.doLoadSuggestList(map);
    }


    // TODO: 加载轮播图
    private void doLoadBanner() {

        Map<String, String> map = new HashMap<>();
        // Requests banner position 1 with a count of 1. LoadBannerCallback builds the pager from
        // whatever list comes back.
        map.put("position_id", "1");
        map.put("count", "1");
        presenter.doLoadBanner(map);
    }


    @Override
    protected void LjzData() {
        LogUtil.getInstance().doLog(TAG, "打印懒加载");
    }

    @Override
    protected void setListener(View v) {
        // A row click opens the article. A button click is routed by its type code: 0 opens the
        // article with sharing, 1 jumps to its comments, and 2 to 4 need a login.
        rvSuggestAdapter.setOnItemClickListener(new RvSuggestAdapter.ItemClickListener() {
            @Override
            public void itemClickListener(SuggesBean.DataBeanXX.DataBeanX dataBean) {
                // TODO: 跳转Detail
                toDetail(dataBean.getId(), false, false);
            }

            @Override
            public void itemBtnClicklistener(int pos, int type, SuggesBean.DataBeanXX.DataBeanX bean) {
                if (type == 0) {
                    toDetail(bean.getId(), true, false);
                } else if (type == 1) {
                    toDetail(bean.getId(), false, true);
                } else if (MyApp.isIsLogin()) {
                    // Stores the tap so that doRequest, its callbacks and any signature retry all
                    // act on the same article and row.
                    dataBean = bean;
                    index = pos;
                    btnType = type;

                    if (type != 4) { // 进行请求  点赞跟收藏
                        doRequest();
                    } else {        //进行举报业务
                        // Reporting is handed to the hosting MainActivity with kind 1, the article
                        // and its row position. The null check covers a fragment that is no longer
                        // attached.
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            activity.doReport(1, dataBean, pos);
                        }
                    }

                } else {
                    ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
                }
            }
        });

        suggestRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number moves ahead before the request, so doLoadData asks for the next
                // page.
                pageNo++;
                // The banner's next turn is rescheduled, so it keeps rotating.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(1, 3000);
                doLoadData();
            }
        });
        suggestRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page 1 and the banner. Complete or Error then ends the
                // refresh animation.
                pageNo = 1;
                doLoadData();
                doLoadBanner();
            }
        });

        suggestVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps vpIndex in step with manual swipes, so the next automatic turn continues
                // from the page the user left.
                vpIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        suggestVp.setOnTouchListener((v1, event) -> {
            // Any touch cancels pending turns, so the banner holds still while being dragged.
            // Lifting the finger restarts rotation after 2000 ms.
            handler.removeCallbacksAndMessages(null);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                handler.sendEmptyMessageDelayed(1, 2000);
            }
            // Returning false leaves the touch to the pager, so swiping still works.
            return false;
        });
    }

    // ToDo 进行网络请求请求
    private void doRequest() {
        // The map carries both the add and cancel keys, so the same request body serves whichever
        // call the article's current flag selects.
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        if (btnType == 2) {
            map.put("fabulous_type", "1");
            map.put("fabulous_article_id", dataBean.getId() + "");
            map.put("cancel_fabulous_type", "1");
            map.put("cancel_fabulous_article_id", dataBean.getId() + "");

            // The current flag chooses the direction: with is_fabulous equal to 1 the like is
            // removed, otherwise it is added.
            if (dataBean.getIs_fabulous() == 1) {
                //取消点赞
                presenter.doCancelFabulous(map);
            } else {
                //点赞
                presenter.doFabulous(map);
            }

        } else if (btnType == 3) {
            // Unlike likes, collections send no type key, only the article id under both the add
            // and cancel names.
            map.put("collection_article_id", dataBean.getId() + "");
            map.put("cancel_collection_article_id", dataBean.getId() + "");

            if (dataBean.getIs_collection() == 1) {
                //取消收藏
                presenter.doCancelCollection(map);
            } else {
                //收藏
                presenter.doCollection(map);
            }
        }
    }

    // ToDo 跳转Detail页面
    private void toDetail(int id, boolean IsShare, boolean IsToComments) {

        // DetailsActivity receives the article id, plus flags for opening the share option or
        // jumping straight to comments.
        Map<String, Object> map = new HashMap<>();
        map.put("IsShare", IsShare);
        map.put("IsToComments", IsToComments);
        map.put("id", id);
        jumpActivity(DetailsActivity.class, map);
    }

    @Override
    public void LoadListCallback(SuggesBean bean) {

        // Code 1000 marks success, and the returned page is handed to the adapter together with
        // pageNo.
        if (bean.getCode() == 1000) {
            if (bean.getData() != null) {
                List<SuggesBean.DataBeanXX.DataBeanX> list = bean.getData().getData();
                rvSuggestAdapter.addList(list, pageNo);
            }
        } else if (bean.getMessage().equals("签名不正确")) {
            doLoadData();
        } else {
            String message = bean.getMessage();
            // Any message saying a login is required or has expired clears the stored token and
            // phone and marks the app as logged out. It also flags user data as changed, then
            // reloads the list without a token.
            if (message.contains("请先登陆") || message.contains("请先登录") || message.contains("登录过期") || message.contains(resources.getString(R.string.login_expires))) {
                Map<String, Object> maps = new HashMap<>();
                maps.put("UserToken", "");
                maps.put("phone", "");
                SharedPreferencesUtils.getInstance().putDataMap(Constans.SP_NAME_LOGIN_INFO, maps);
                //标识为 未登录
                MyApp.setIsLogin(false);
                MyApp.setUserPhone("");
                MyApp.setUserToken("");
                MyApp.setUserDataChanged(true);
                doLoadData();
            } else {
                ToastUtil.getInstance().toastCenter(message);
            }
        }
    }

    @Override
    public void FabulousCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            // On success the local copy is updated instead of being fetched again. The flag flips
            // and the count moves by one, e.g. 12 likes become 13, and then the row is redrawn.
            dataBean.setIs_fabulous(1);
            dataBean.setFabulous_count(dataBean.getFabulous_count() + 1);
            setListByIndex();
        } else if (bean.getMessage().equals("签名不正确")) {
            doRequest();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    @Override
    public void CancelFabulousCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            dataBean.setIs_fabulous(0);
            // Mirrors FabulousCallback, moving the count down by one, e.g. 13 becomes 12.
            dataBean.setFabulous_count(dataBean.getFabulous_count() - 1);
            setListByIndex();
        } else if (bean.getMessage().equals("签名不正确")) {
            doRequest();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    @Override
    public void CollectionCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            // Collections follow the same pattern as likes, using the collection flag and count.
            dataBean.setIs_collection(1);
            dataBean.setCollection_count(dataBean.getCollection_count() + 1);
            setListByIndex();
        } else if (bean.getMessage().equals("签名不正确")) {
            doRequest();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    @Override
    public void CancelCollectionCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            dataBean.setIs_collection(0);
            dataBean.setCollection_count(dataBean.getCollection_count() - 1);
            setListByIndex();
        } else if (bean.getMessage().equals("签名不正确")) {
            doRequest();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }


    // ToDo 点赞收藏后刷新List
    private void setListByIndex() {
        rvSuggestAdapter.setListByIndex(dataBean, index);
    }

    @Override
    public void LoadBannerCallback(AdvertisingBean bean) {
        if (bean.getCode() == 1000) {
            if (bean.getData() != null) {
                List<AdvertisingBean.DataBean> list = bean.getData();
                setViewpager(list);
                // The pager starts at a large index so rotation can run forward for a long time.
                // With one banner the start is 1 * 10000 = 10000, and vpIndex is set to match.
                int item = list.size()*10000;
                suggestVp.setCurrentItem(item);
                vpIndex = item;
                handler.removeCallbacksAndMessages(null);
                // Restarts rotation: the first turn comes after 2000 ms, and the handler schedules
                // each later one 3000 ms apart.
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        } else if (bean.getMessage().equals("签名不正确")) {
            doLoadBanner();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }


    // ToDo 检查版本更新
    @Override
    public void CheckedVersionCallback(CheckVersionBean bean) {
        if (bean.getCode() == 1000) {
            // The update dialog appears only when the server version is strictly greater than the
            // installed version code.
            if (bean.getData().getVersion() > APKVersionCodeUtils.getVersionCode(getContext())) {
                showUpTipsDialog(bean);
            }
        } else if (bean.getMessage().equals("签名不正确")) {
            //TODO  签名错误
            CheckVersion();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    /**
     * Retry budget for Error. It is counted down and never reset.
     */
    int count = 3;

    @Override
    public void Error(Throwable e) {
        // With count starting at 3, the values 3, 2, 1 and 0 each pass this check, so the first
        // four errors reload both the list and the banner. From the fifth error on, only a "Stream
        // closed" error reloads, and the refresh indicators are stopped.
        if (count >= 0) {
            doLoadData();
            doLoadBanner();
            count--;
        } else {
            if ("Stream closed".equals(e.getMessage())) {
                doLoadData();
                doLoadBanner();
            }
            suggestRefresh.finishLoadMore();
            suggestRefresh.finishRefresh();
        }
    }

    @Override
    public void Complete() {
        // Ends both the load-more and the refresh animation, whichever one started the request.
        suggestRefresh.finishLoadMore();
        suggestRefresh.finishRefresh();
    }


    private void setViewpager(List<AdvertisingBean.DataBean> list) {
        // Each banner load replaces the adapter with a new one, so the click listener has to be
        // attached again here.
        vpSuggestAdapter = new VpSuggestAdapter(getActivity(), list);
        suggestVp.setAdapter(vpSuggestAdapter);

        vpSuggestAdapter.setItemClickListener(bean -> {
            Map<String, Object> map = new HashMap<>();
            map.put("htmlTitle", bean.getTitle());
            map.put("htmlContext", bean.getHref_url());
            // A banner click opens HtmlActivity with the title, the target URL, content type 3 and
            // the banner id as a string.
            map.put("htmlContextType", 3);
            map.put("AdvertisementId", bean.getId() + "");
            jumpActivity(HtmlActivity.class, map);
        });
    }

    private void showUpTipsDialog(CheckVersionBean bean) {
        BaseDialog dialog = new BaseDialog(getContext());
        // canceledOnTouchOutside(false) keeps outside taps from closing the dialog, so it is left
        // to its buttons.
        dialog.contentView(R.layout.dialog_update)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(false)
                .setCelable(false)
                .show();
        TextView dialogContext = dialog.findViewById(R.id.dialogContext);
        ImageView dialogFalse = dialog.findViewById(R.id.dialogFalse);
        int versionCode = APKVersionCodeUtils.getVersionCode(getContext());
        dialogContext.setText(bean.getData().getUpdate_content());
        // The close button is hidden, forcing the update, when the server is more than one version
        // ahead or marks the update as forced. Installed 5 and server 7 gives 6 > 5, so it is
        // hidden. Server 6 gives 5 > 5, which is false, so the dialog stays closable unless
        // is_force is 1.
        if (bean.getData().getVersion() - 1 > versionCode || bean.getData().getIs_force() == 1) {
            dialogFalse.setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.dialogTrue).setOnClickListener(v -> {
            dialog.dismiss();
            // Confirming closes the dialog and starts AppUpdater with the server's download URL.
            new AppUpdater.Builder()
                    .serUrl(bean.getData().getDownload_href())
                    .build(getContext())
                    .start();
        });

        dialogFalse.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    // ToDo  删除item
    public void removeItem(int index) {
        // Public entry for removing the row at the given adapter position.
        rvSuggestAdapter.removeByIndex(index);
    }

    private Handler handler;

    {
        // Built in an instance initializer, so it exists before any lifecycle callback runs. Each
        // message moves the banner one page forward and schedules the next turn 3000 ms later, so
        // a single pending message keeps rotation going.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // vpIndex stops at Integer.MAX_VALUE, where rotation halts instead of the index
                // overflowing to a negative value.
                if (vpIndex < Integer.MAX_VALUE) {
                    vpIndex++;
                    suggestVp.setCurrentItem(vpIndex);
                    handler.sendEmptyMessageDelayed(1, 3000);
                } else {
                    handler.removeCallbacksAndMessages(null);
                }
                return false;
            }
        });
    }

    /**
     * Current banner page. Page selection, LoadBannerCallback's start index and each automatic
     * turn all set it. The handler reads it only when a message arrives, after this initializer
     * has run.
     */
    private int vpIndex = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending turns are cleared before the handler is dropped, so no queued message touches
        // the pager after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
