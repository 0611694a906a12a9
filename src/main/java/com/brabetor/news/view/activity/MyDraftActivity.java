/*
 * Lists the signed-in user's drafts page by page in a pull-to-refresh list, and lets each draft be
 * opened for editing, republished or deleted. Refresh and load-more both go through doLoadData,
 * which sends the shared pageNo and a fixed page size to the presenter. The presenter answers
 * through LoadListCallback, Error and Complete, and Error and Complete stop the list animations. A
 * button tap first stores the draft and its position in fields, because the republish and delete
 * callbacks read them back to update that row and to resend the same request.
 */
package com.brabetor.news.view.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.adapter.RvDraftAdapter;
import com.brabetor.news.base.BaseMVPActivity;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MyDraftBean;
import com.brabetor.news.prensenter.MyDraftPresenter;
import com.brabetor.news.util.ToastUtil;
import com.brabetor.news.view.viewinterface.MyDraftInterface;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDraftActivity extends BaseMVPActivity<MyDraftInterface, MyDraftPresenter> implements MyDraftInterface {


    private RecyclerView draftRV;
    private SmartRefreshLayout draftRefresh;

    /**
     * Page to request next, starting at 1. Refresh resets it, load-more raises it, and Error
     * lowers it again after a failed load-more, so it then names the last page that loaded.
     */
    private int pageNo = 1;
    private final int pageSize = 10;

    private RvDraftAdapter adapter;
    private int btnType;
    /**
     * Draft and row position from the last button tap. The republish and delete requests and their
     * callbacks read these, so a later tap replaces what a pending callback will use.
     */
    private MyDraftBean.DataBean.MyArticleListBean bean;
    private int postion;

    @Override
    protected int setView() {
        return R.layout.activity_my_draft;
    }

    @Override
    protected MyDraftPresenter initPresenter() {
        return new MyDraftPresenter();
    }

    @Override
    protected void initView() {

        draftRV = findViewById(R.id.draftRV);
        draftRefresh = findViewById(R.id.draftRefresh);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        draftRV.setLayoutManager(manager);
        adapter = new RvDraftAdapter(this);
        draftRV.setAdapter(adapter);

    }

    @Override
    protected void initData() {

        doLoadData();

    }

    /**
     * Without a login, only a toast is shown and no request goes out. Otherwise the token, pageNo
     * and the page size of 10 go to the presenter.
     */
    private void doLoadData() {

        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            return;
        }

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("token", MyApp.getUserToken());
        bodyMap.put("page", pageNo + "");
        bodyMap.put("take", pageSize + "");
        presenter.doLoadDraftList(bodyMap);

    }

    @Override
    protected int getFrstView() {
        return R.id.draftTitle;
    }

    @Override
    protected void setListener() {

        findViewById(R.id.draftReturn).setOnClickListener(view -> {
            finish();
        });

        draftRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Back to the first page, so the reload starts the list over.
                pageNo = 1;

                doLoadData();

            }
        });


        draftRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // The page is advanced before the request is sent. Error steps it back when the
                // request fails.
                pageNo++;
                doLoadData();

            }
        });

        adapter.setOnItemClickListener(new RvDraftAdapter.ItemClickListener() {
            @Override
            public void itemClickListener(MyDraftBean.DataBean.MyArticleListBean bean) {

                // Each value is turned into a string with + "", so a null title or content reaches
                // SendArticleActivity as the text "null".
                Map<String, Object> map = new HashMap<>();
                map.put("articleId", bean.getId() + "");
                map.put("articleContent", bean.getContent() + "");
                map.put("articleTitle", bean.getTitle() + "");
                jumpActivity(SendArticleActivity.class, false, map);

            }

            @Override
            public void itemBtnClickListener(MyDraftBean.DataBean.MyArticleListBean bean, int type, int position) {

                MyDraftActivity.this.bean = bean;
                btnType = type;
                postion = position;
                //0重新发布,1删除草稿
                if (type == 0) {
                    reSendArticle();
                } else
                    deleteArticle();

            }
        });

    }

    /**
     * 重新发布文章
     */
    private void reSendArticle() {

        if (!MyApp.isIsLogin()) {
            ToastUtil.getInstance().toastCenter(resources.getString(R.string.login_expires));
            return;
        }

        // The request is rebuilt from the stored draft each time, so a retry from ReleaseCallback
        // resends the same title, content, introduction, cover list and id.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("token", MyApp.getUserToken());
        bodyMap.put("title", bean.getTitle());
        bodyMap.put("type", "1");
        bodyMap.put("content", bean.getContent());
        bodyMap.put("introduce", bean.getIntroduce());
        bodyMap.put("cover_list", bean.getCover_list());
        bodyMap.put("id", bean.getId() + "");
        presenter.doRelease(bodyMap);

    }

    //删除文章
    private void deleteArticle() {

        // Unlike reSendArticle, there is no login check here; the stored draft's id is sent as
        // del_article_id.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("token", MyApp.getUserToken());
        bodyMap.put("del_article_id", bean.getId() + "");
        presenter.doDeleteArticle(bodyMap);

    }

    @Override
    public void LoadListCallback(MyDraftBean bean) {
        // Code 1000 marks success. A message equal to the fixed text in the next branch requests
        // the same page again, and any other message is shown as a toast.
        if (bean.getCode() == 1000) {

            MyDraftBean.DataBean.UserBean user = bean.getData().getUser();
            List<MyDraftBean.DataBean.MyArticleListBean> my_article_list = bean.getData().getMy_article_list();
            // The current pageNo goes to the adapter together with the rows and the user data.
            adapter.setList(my_article_list, pageNo, user);

        } else if (bean.getMessage().equals("签名不正确")) {
            doLoadData();
        } else
            ToastUtil.getInstance().toastCenter(bean.getMessage());
    }

    @Override
    public void ReleaseCallback(BasisBean bean) {
        if (bean.getCode() == 1000) {
            // this.bean is the field holding the tapped draft, not the response parameter that
            // shadows it; the adapter updates the row at the stored position.
            adapter.setListByIndex(this.bean, postion);
        } else if (bean.getMessage().equals("签名不正确")) {
            reSendArticle();
        } else
            ToastUtil.getInstance().toastCenter(bean.getMessage());
    }

    @Override
    public void DeleteArticleCallback(BasisBean bean) {

        if (bean.getCode() == 1000) {
            // As in ReleaseCallback, the field draft and its stored position are handed to the
            // adapter, and the fixed message text repeats the delete with the same draft.
            adapter.setListByIndex(this.bean, postion);
        } else if (bean.getMessage().equals("签名不正确"))
            deleteArticle();
        else
            ToastUtil.getInstance().toastCenter(bean.getMessage());

    }

    @Override
    public void Error(Throwable e) {
        // A failed load-more takes its page back, so the next load-more asks for it again.
        if (draftRefresh.isLoading()) {
            pageNo--;
        }
        draftRefresh.finishRefresh();
        draftRefresh.finishLoadMore();
    }

    @Override
    public void Complete() {
        // Both finish calls are made because the callback does not know whether a refresh or a
        // load-more started the request.
        draftRefresh.finishRefresh();
        draftRefresh.finishLoadMore();
    }

}
