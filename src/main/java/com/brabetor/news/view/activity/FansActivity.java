/*
 * Shows one user's profile and that user's paged article list, and lets the viewer follow the user
 * and like, collect, report or open each article. Requests go through FansPresenter as maps
 * carrying the login token. Each result arrives in a matching callback that treats code 1000 as
 * success, sends the same request again when the message equals the fixed text tested there, and
 * otherwise shows the message as a toast. The clicked row's bean, index and button type are kept
 * in fields, so a callback or a resend acts on that same row.
 */
package com.brabetor.news.view.activity;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.FansAdapter;
import com.brabetor.news.adapter.RvReportAdapter;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.FansBean;
import com.brabetor.news.bean.ReportListBean;
import com.brabetor.news.prensenter.FansPresenter;
import com.brabetor.news.util.DpPxUtil;
import com.brabetor.news.util.FrescoUtils;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.FansInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansActivity extends BaseMVPActivity<FansInterface, FansPresenter> implements FansInterface {

    private SimpleDraweeView fansAvatar;
    private TextView fansName;
    private TextView fansReputation;
    private TextView fansAddFocus;
    private TextView fansCount;
    private RecyclerView fansRV;
    private SmartRefreshLayout fansRefresh;
    private FansAdapter adapter;
    /**
     * Target user id, read again from the intent extra on every LoadData call and reused by
     * doFollow for both follow and unfollow.
     */
    private String id;
    private FansBean.DataBean.UserInfoBean user_info;
    /**
     * Page to request, starting at 1. Pull-to-refresh resets it to 1, load-more raises it before
     * the request, and Error lowers it again when a load-more fails.
     */
    private int pageNo = 1;
    private final int pageSize = 10;
    /**
     * Bean of the row whose button was last pressed; the like and collect callbacks edit it in
     * place and push it back to the adapter at index.
     */
    private FansBean.DataBean.ArticleListBean dataBean;
    private int index;
    /**
     * Button pressed on that row: 2 selects like and 3 selects collect in doRequest, while 4 opens
     * the report flow.
     */
    private int btnType;
    /**
     * Report type id last sent, kept so ReportCallback can send the same report again.
     */
    private int reportId;
    /**
     * Text of the chosen report option, which ReportCallback compares to decide whether to remove
     * the row.
     */
    private String selectTx;

    @Override
    protected FansPresenter initPresenter() {
        return new FansPresenter();
    }

    @Override
    protected void initView() {
        fansAvatar = findViewById(R.id.fansAvatar);
        fansName = findViewById(R.id.fansName);
        fansReputation = findViewById(R.id.fansReputation);
        fansAddFocus = findViewById(R.id.fansAddFocus);
        fansCount = findViewById(R.id.fansCount);
        fansRV = findViewById(R.id.fansRV);
        fansRefresh = findViewById(R.id.fansRefresh);

        adapter = new FansAdapter(this);
        fansRV.setLayoutManager(new LinearLayoutManager(this));
        fansRV.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        LoadData();
    }

    private void LoadData() {
        // Without login nothing is requested: a toast is shown and the spinners stop.
        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            fansRefresh.finishRefresh();
            fansRefresh.finishLoadMore();
            return;
        }
        // Every request sends the token, the user id and status 1. Page and take come from pageNo
        // and pageSize, for example page 3 with take 10.
        id = getIntent().getStringExtra("id");
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        map.put("user_id", id);
        map.put("status", "1");
        map.put("page", "" + pageNo);
        map.put("take", "" + pageSize);
        presenter.doLoadData(map);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.fansReturn).setOnClickListener(view -> finish());

        fansRefresh.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            LoadData();
        });
        fansRefresh.setOnLoadMoreListener(refreshLayout -> {
            pageNo++;
            LoadData();
        });

        // Tapping a row body opens its detail page; the row's buttons are routed by btnType below.
        adapter.setOnItemClickListener(new FansAdapter.ItemClickListener() {
            @Override
            public void itemClickListener(FansBean.DataBean.ArticleListBean bean) {
                toDetail(bean.getId(), false, false);
            }

            @Override
            public void itemBtnClicklistener(int index, int btnType, FansBean.DataBean.ArticleListBean bean) {
                // Button 0 opens the detail with sharing flagged and 1 opens it at the comments,
                // with no login check. Any other value needs login and first records the row, its
                // index and the button type; then 4 loads the report options and the rest go to
                // doRequest.
                if (btnType == 0) {
                    toDetail(bean.getId(), true, false);
                } else if (btnType == 1) {
                    toDetail(bean.getId(), false, true);
                } else if (MyApp.isIsLogin()) {
                    dataBean = bean;
                    FansActivity.this.index = index;
                    FansActivity.this.btnType = btnType;
                    if (btnType != 4) {
                        doRequest();
                    } else {
                        loadReport();
                    }
                } else {
                    ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
                }
            }
        });

        fansAddFocus.setOnClickListener(view -> doFollow());
    }

    private void loadReport() {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        presenter.doLoadReport(map);
    }

    /**
     * Both the add key and the cancel key are put for the same article id, so one map serves
     * whichever presenter call the current flag selects. A btnType other than 2 or 3 sends
     * nothing.
     */
    private void doRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());

        if (btnType == 2) {//点赞
            map.put("fabulous_type", "1");
            map.put("fabulous_article_id", "" + dataBean.getId());
            map.put("cancel_fabulous_type", "1");
            map.put("cancel_fabulous_article_id", "" + dataBean.getId());
            // The row's current flag picks the direction: is_fabulous 1 means the article is
            // already liked, so the like is cancelled; otherwise a like is sent.
            if (dataBean.getIs_fabulous() == 1) {
                presenter.doCancelFabulous(map);
            } else {
                presenter.doFabulous(map);
            }
        } else if (btnType == 3) {//收藏
            map.put("collection_article_id", "" + dataBean.getId());
            map.put("cancel_collection_article_id", "" + dataBean.getId());
            if (dataBean.getIs_collection() == 1) {
                presenter.doCancelCollection(map);
            } else {
                presenter.doCollection(map);
            }
        }
    }

    private void doFollow() {
        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        // Follow state is read from the button label. If it shows the add_focus text a follow is
        // sent, and any other label sends an unfollow. The callbacks then swap the label, which
        // keeps the toggle in step.
        if (resources.getString(R.string.add_focus).equals(fansAddFocus.getText().toString())) {
            map.put("follow_user_id", "" + id);
            presenter.doFocus(map);
        } else {
            map.put("cancel_follow_user_id", "" + id);
            presenter.doCancelFocus(map);
        }
    }

    /**
     * Opens DetailsActivity with the article id and two flags, IsShare and IsToComments.
     */
    private void toDetail(int id, boolean isShare, boolean isToComments) {
        Map<String, Object> map = new HashMap<>();
        map.put("IsShare", isShare);
        map.put("IsToComments", isToComments);
        map.put("id", id);
        jumpActivity(DetailsActivity.class, false, map);
    }

    /**
     * Code 1000 fills the header and the list. The fixed message triggers a new LoadData with the
     * same pageNo, and anything else is shown as a toast.
     */
    @Override
    public void LoadDataCallback(FansBean fansBean) {
        if (fansBean.getCode() == 1000) {
            setData(fansBean);
        } else if (fansBean.getMessage().equals("签名不正确")) {
            LoadData();
        } else {
            ToastUtil.getInstance().toastCenter(fansBean.getMessage());
        }
    }

    @Override
    public void FollowCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            fansAddFocus.setText(resources.getString(R.string.have_focus));
        } else if (basisBean.getMessage().equals("签名不正确")) {
            doFollow();
        } else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
        }
    }

    @Override
    public void CancelFollowCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            fansAddFocus.setText(resources.getString(R.string.add_focus));
        } else if (basisBean.getMessage().equals("签名不正确")) {
            doFollow();
        } else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
        }
    }

    /**
     * On success the local bean is marked liked and its count is raised, for example from 5 to 6,
     * and the row is redrawn at index without reloading from the server.
     */
    @Override
    public void FabulousCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            dataBean.setIs_fabulous(1);
            dataBean.setFabulous_count(dataBean.getFabulous_count() + 1);
            setListByIndex();
        } else if (basisBean.getMessage().equals("签名不正确")) {
            doRequest();
        } else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
        }
    }

    /**
     * Mirror of the like callback: the flag goes to 0 and the count drops by one, for example from
     * 6 back to 5.
     */
    @Override
    public void CancelFabulousCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            dataBean.setIs_fabulous(0);
            dataBean.setFabulous_count(dataBean.getFabulous_count() - 1);
            setListByIndex();
        } else if (basisBean.getMessage().equals("签名不正确")) {
            doRequest();
        } else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
        }
    }

    /**
     * Collect results follow the same pattern, using is_collection and collection_count.
     */
    @Override
    public void CollectionCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            dataBean.setIs_collection(1);
            dataBean.setCollection_count(dataBean.getCollection_count() + 1);
            setListByIndex();
        } else if (basisBean.getMessage().equals("签名不正确")) {
            doRequest();
        } else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
        }
    }

    @Override
    public void CancelCollectionCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            dataBean.setIs_collection(0);
            dataBean.setCollection_count(dataBean.getCollection_count() - 1);
            setListByIndex();
        } else if (basisBean.getMessage().equals("签名不正确")) {
            doRequest();
        } else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
        }
    }

    @Override
    public void LoadReportCallback(ReportListBean bean) {
        if (bean.getCode() == 1000) {
            showReportDialog(bean);
        } else if (bean.getMessage().equals("签名不正确")) {
            loadReport();
        } else {
            ToastUtil.getInstance().toastCenter(bean.getMessage());
        }
    }

    /**
     * After a successful report a toast confirms it. The row at index is removed from the adapter
     * only when the chosen option text matches the fixed text tested here. A resend reuses the
     * stored reportId.
     */
    @Override
    public void ReportCallback(BasisBean basisBean) {
        if (basisBean.getCode() == 1000) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.report_t));
            if (selectTx.equals("屏蔽")) {
                adapter.removeByIndex(index);
            }
        } else if (basisBean.getMessage().equals("签名不正确")) {
            Report(reportId);
        } else {
            ToastUtil.getInstance().toastCenter(basisBean.getMessage());
        }
    }

    private void setListByIndex() {
        adapter.setListByIndex(dataBean, index);
    }

    @Override
    public void Error(Throwable e) {
        // A failed load-more takes its page back, so the next load-more asks for it again.
        if (fansRefresh.isLoading()) {
            pageNo--;
        }
        fansRefresh.finishRefresh();
        fansRefresh.finishLoadMore();
    }

    /**
     * Stops both spinners, since either a refresh or a load-more may have started the request.
     */
    @Override
    public void Complete() {
        fansRefresh.finishRefresh();
        fansRefresh.finishLoadMore();
    }

    /**
     * Fills the header from user_info: avatar, name, follow and fan counts in the reputation
     * string, and article count. The follow label comes from is_follow, where 0 shows add_focus
     * and any other value shows have_focus. The articles go to the adapter together with pageNo
     * and the user.
     */
    private void setData(FansBean fansBean) {
        user_info = fansBean.getData().getUser_info();
        List<FansBean.DataBean.ArticleListBean> article_list = fansBean.getData().getArticle_list();
        fansAvatar.setImageURI(user_info.getHead_pics());
        // The avatar URI is set, then requested again through FrescoUtils as an 88dp square
        // thumbnail.
        FrescoUtils.showThumb(fansAvatar, user_info.getHead_pics(), DpPxUtil.getXmlDef(this, R.dimen.dp_88), DpPxUtil.getXmlDef(this, R.dimen.dp_88));
        fansName.setText(user_info.getNickname());
        fansReputation.setText(String.format(getResources().getString(R.string.reputation), user_info.getFollow_count(), user_info.getFans_count()));
        fansAddFocus.setText(user_info.getIs_follow() == 0 ? resources.getString(R.string.add_focus) : resources.getString(R.string.have_focus));
        fansCount.setText(String.format(getResources().getString(R.string.all_news_count), user_info.getArticle_count()));
        adapter.addList(article_list, pageNo, user_info);
    }

    /**
     * Builds a centred, dimmed dialog that closes on an outside touch and lists the report options
     * returned by the server.
     */
    private void showReportDialog(ReportListBean bean) {
        final BaseDialog baseDialog = new BaseDialog(this);
        baseDialog
                .contentView(R.layout.dialog_repost)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.5f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();

        RecyclerView rv = baseDialog.findViewById(R.id.dialogRv);
        // Options are laid out two per row.
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        List<ReportListBean.DataBean> list = bean.getData();
        RvReportAdapter rvReportAdapter = new RvReportAdapter(this, list);
        rv.setAdapter(rvReportAdapter);

        // Confirm copies the selected option's text and id from the adapter before dismissing, so
        // ReportCallback can check the text later.
        baseDialog.findViewById(R.id.dialogBtn).setOnClickListener(view -> {
            selectTx = rvReportAdapter.getSelectTx();
            Report(rvReportAdapter.getSelect());
            baseDialog.dismiss();
        });
        baseDialog.findViewById(R.id.dialogCancel).setOnClickListener(view -> baseDialog.dismiss());
    }

    /**
     * Sends a report against the recorded row's article with report_type 1. If the viewer is not
     * logged in, toLogin redirects and nothing is sent.
     */
    private void Report(int reportId) {
        if (toLogin()) return;
        this.reportId = reportId;
        Map<String, String> map = new HashMap<>();
        map.put("token", MyApp.getUserToken());
        map.put("report_type", "1");
        map.put("report_article_id", "" + dataBean.getId());
        map.put("report_type_id", "" + this.reportId);
        presenter.doReport(map);
    }

    /**
     * Returns true after showing the login-expired toast and opening LoginActivity, so callers
     * stop.
     */
    private boolean toLogin() {
        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            jumpActivity(LoginActivity.class, false);
            return true;
        }
        return false;
    }

    /**
     * Unlike the other screens here, this returns the return button's id rather than a title id.
     */
    @Override
    protected int getFrstView() {
        return R.id.fansReturn;
    }

    @Override
    protected int setView() {
        return R.layout.activity_fans;
    }

}
