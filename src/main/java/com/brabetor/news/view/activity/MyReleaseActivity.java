/*
 * Shows the user's published articles in a paged pull-to-refresh list, opens an article's detail
 * screen, and deletes an article after a confirmation dialog. Refresh and load-more change the
 * shared pageNo and call doLoadList. The presenter's reply arrives in LoadMyReleaseCallback, and
 * Error and Complete stop the list animations. The article behind a button tap is kept in a field,
 * because the dialog's confirm button and DeleteArticleCallback both read it later, to send its id
 * and to remove that row.
 */
package com.brabetor.news.view.activity;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvMyReleaseAdapter;
import com.brabetor.news.base.BaseDialog;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MyReleaseBean;
import com.brabetor.news.prensenter.MyReleasePresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.MyReleaseInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyReleaseActivity extends BaseMVPActivity<MyReleaseInterface, MyReleasePresenter> implements MyReleaseInterface {


    private RecyclerView releaseRV;
    private SmartRefreshLayout releaseRefresh;

    /**
     * Next page to request. Refresh sets it to 1, load-more raises it, and Error lowers it again
     * when a load-more fails.
     */
    private int pageNo = 1;
    private final int pageSize = 10;
    private RvMyReleaseAdapter adapter;
    /**
     * Article from the last button tap, read by the delete dialog and by DeleteArticleCallback. It
     * stays null until the first tap, which the callback checks for.
     */
    private MyReleaseBean.DataBean.MyArticleListBean articleListBean;

    @Override
    protected int setView() {
        return R.layout.activity_my_release;
    }

    @Override
    protected MyReleasePresenter initPresenter() {
        return new MyReleasePresenter();
    }

    @Override
    protected void initView() {

        releaseRV = findViewById(R.id.releaseRV);
        releaseRefresh = findViewById(R.id.releaseRefresh);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        releaseRV.setLayoutManager(manager);
        adapter = new RvMyReleaseAdapter(this);
        releaseRV.setAdapter(adapter);

    }

    @Override
    protected void initData() {

        doLoadList();

    }

    /**
     * Stops with a toast when not logged in; otherwise it sends the token, pageNo and a page size
     * of 10.
     */
    private void doLoadList() {

        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            return;
        }

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("token", MyApp.getUserToken());
        bodyMap.put("page", pageNo + "");
        bodyMap.put("take", "" + pageSize);
        presenter.doLoadMyReleaseList(bodyMap);

    }

    @Override
    protected int getFrstView() {
        return R.id.releaseTitle;
    }

    @Override
    protected void setListener() {

        findViewById(R.id.releaseReturn).setOnClickListener(view -> finish());

        adapter.setOnItemClickListener(new RvMyReleaseAdapter.ItemClickListener() {
            @Override
            public void itemClickListener(MyReleaseBean.DataBean.MyArticleListBean bean) {

                MyReleaseActivity.this.toDetail(bean.getId(), false, false);

            }

            @Override
            public void itemBtnClickListener(MyReleaseBean.DataBean.MyArticleListBean bean, int type) {

                // The article is stored first because the delete dialog reads it. For any type
                // other than 2, the detail screen opens with flags from the type: 0 sets IsShare,
                // 1 sets IsToComments, and a value such as 3 opens it with both false.
                MyReleaseActivity.this.articleListBean = bean;
                //0分享,1评论,2删除文章
                if (type == 2) {
                    deleteArticle();
                } else
                    MyReleaseActivity.this.toDetail(bean.getId(), type == 0, type == 1);

            }
        });

        releaseRefresh.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            doLoadList();
        });

        // pageNo is raised before the request is sent, and Error takes it back if the load fails.
        releaseRefresh.setOnLoadMoreListener(refreshLayout -> {
            pageNo++;
            doLoadList();
        });

    }

    //删除文章
    private void deleteArticle() {

        // The delete request is sent only after confirm is pressed; cancel just closes the dialog.
        BaseDialog dialog = new BaseDialog(this);
        dialog.contentView(R.layout.dialog_two_btn)
                .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dimAmount(0.6f)
                .gravity(Gravity.CENTER)
                .animType(BaseDialog.AnimInType.CENTER)
                .canceledOnTouchOutside(true)
                .setCelable(true)
                .show();
        TextView dialogFalse = dialog.findViewById(R.id.dialogFalse);
        TextView dialogTrue = dialog.findViewById(R.id.dialogTrue);
        TextView dialogContext = dialog.findViewById(R.id.dialogContext);
        dialogFalse.setText(resources.getString(R.string.cancel));
        dialogTrue.setText(resources.getString(R.string.sure));
        dialogContext.setText(resources.getString(R.string.delete_tips));
        dialogFalse.setOnClickListener((v) -> {
            dialog.dismiss();
        });
        dialogTrue.setOnClickListener((v) -> {

            Map<String, String> bodyMap = new HashMap<>();
            bodyMap.put("token", MyApp.getUserToken());
            // The id is read from articleListBean when confirm is pressed, so it belongs to the
            // article whose button was tapped last.
            bodyMap.put("del_article_id", articleListBean.getId() + "");
            presenter.doDeleteArticle(bodyMap);
            dialog.dismiss();

        });

    }

    /**
     * Passes the id and the two flags as extras to DetailsActivity through jumpActivity; a plain
     * row click sends both flags as false.
     */
    private void toDetail(int id, boolean IsShare, boolean IsToComments) {

        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("IsShare", IsShare);
        paraMap.put("IsToComments", IsToComments);
        paraMap.put("id", id);
        jumpActivity(DetailsActivity.class, false, paraMap);

    }

    @Override
    public void LoadMyReleaseCallback(MyReleaseBean bean) {
        if (bean.getCode() == 1000) {

            List<MyReleaseBean.DataBean.MyArticleListBean> my_article_list = bean.getData().getMy_article_list();
            adapter.setList(my_article_list, bean.getData().getUser(), pageNo);

        } else if (bean.getMessage().equals("签名不正确")) {
            // A reply with the fixed message text repeats the list request for the same pageNo.
            doLoadList();
        } else
            ToastUtil.getInstance().toastCenter(bean.getMessage());
    }

    @Override
    public void DeleteArticleCallback(BasisBean bean) {

        if (bean.getCode() == 1000) {

            // The stored article object is removed from the adapter instead of reloading, so the
            // other rows and pageNo stay as they are.
            if (articleListBean != null && adapter != null)
                adapter.removedIteam(articleListBean);

        } else if (bean.getMessage().equals("签名不正确")) {
            // On the fixed message text, the list is reloaded for the current pageNo rather than
            // repeating the delete.
            doLoadList();
        } else
            ToastUtil.getInstance().toastCenter(bean.getMessage());

    }

    @Override
    public void Error(Throwable e) {
        // A failed load-more takes its page back, so the next load-more asks for it again.
        if (releaseRefresh.isLoading()) {
            pageNo--;
        }
        releaseRefresh.finishRefresh();
        releaseRefresh.finishLoadMore();
        // Unlike Complete, a failure also shows the exception message as a toast.
        ToastUtil.getInstance().toastCenter(e.getMessage());
    }

    @Override
    public void Complete() {
        releaseRefresh.finishRefresh();
        releaseRefresh.finishLoadMore();
    }


}
