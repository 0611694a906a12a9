/*
 * Runs an article detail screen: it loads the article, its comments and a report list, and sends
 * comments, follows, likes, favourites, reports and shares. Every method hands the caller's map to
 * one BasisModel call together with an RxJava DisposableObserver, which forwards the reply to a
 * method-specific view callback, errors to the shared Error and normal ends to the shared
 * Complete. Each callback first checks that a view is set. No state is kept between requests, so
 * after an action such as posting a comment the view must ask for a reload itself.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.Comments1Bean;
import com.brabetor.news.bean.Comments2Bean;
import com.brabetor.news.bean.DetailBean;
import com.brabetor.news.bean.ReportListBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.DetailInterface;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * 详情
 * */
public class DetailPresenter extends BaseMVPPresenter<DetailInterface> {

    /**
     * A single model used by every request method in this class.
     */
    private final BasisModel model=new BasisModel();

    /**
     * 加载数据
     * */
    public void doLoadDetail(Map<String,String> map){
        // The map is forwarded unchanged, so every parameter the detail request needs must already
        // be in it, and the resulting DetailBean goes to LoadDataCallback.
        model.doLoadDetail(map, new DisposableObserver<DetailBean>() {
            @Override
            public void onNext(@NonNull DetailBean detailBean) {

                // Checking the view before each call prevents a NullPointerException when a reply
                // arrives while no view is attached.
                if (view!=null) {
                    view.LoadDataCallback(detailBean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

                // Under the RxJava contract a failed request ends here and onComplete is not
                // called, so the view gets Error and no Complete for that request.
                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {

                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * 获取文章评论
     * */
    public void doLoadComments(Map<String,String> map){
        // Loads comments as a Comments1Bean. doLoadComments2 further down uses a different model
        // call, bean type and view callback, so the view tells the two lists apart by which
        // callback fires.
        model.doLoadComments(map, new DisposableObserver<Comments1Bean>() {
            @Override
            public void onNext(@NonNull Comments1Bean comments1Bean) {

                if (view!=null) {
                    view.LoadCommentsCallback(comments1Bean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {

                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * 文章评论
     * */
    public void doComments(Map<String,String> map){
        // Posting a comment only reports the BasisBean through CommentsCallback, and the comment
        // list is not reloaded here, so the view must call a load method again if it wants the new
        // comment shown.
        model.doComments(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {

                if (view!=null) {
                    view.CommentsCallback(basisBean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {

                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * 关注
     * */
    public void doFocus(Map map){
        // Follow and unfollow answer through separate callbacks, FollowCallback and
        // CancelFollowCallback, so the view can tell which request a BasisBean replies to.
        model.doFocus(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {
                if (view!=null) {
                    view.FollowCallback(basisBean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {
                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * 取消关注
     * */
    public void doCancelFocus(Map map){
        // Same flow as doFocus, but the reply reaches CancelFollowCallback.
        model.doCancelFocus(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {
                if (view!=null) {
                    view.CancelFollowCallback(basisBean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {
                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * 点赞
     * */
    public void doFabulous(Map<String,String> map){
        // Like and unlike likewise answer through FabulousCallback and CancelFabulousCallback, so
        // the bean alone does not have to say which action it answers.
        model.doFabulous(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {
                if (view!=null) {
                    view.FabulousCallback(basisBean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {
                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * 取消点赞
     * */
    public void doCancelFabulous(Map<String,String> map){
        model.doCancelFabulous(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {
                if (view!=null) {
                    view.CancelFabulousCallback(basisBean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {
                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * 获取全部评论
     * */
    public void doLoadComments2(Map<String,String> map){
        // The reply is a Comments2Bean delivered to LoadComments2Callback, kept apart from the
        // Comments1Bean path of doLoadComments.
        model.doLoadComments2(map, new DisposableObserver<Comments2Bean>() {
            @Override
            public void onNext(@NonNull Comments2Bean comments2Bean) {

                if (view!=null) {
                    view.LoadComments2Callback(comments2Bean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {

                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * 文章收藏
     * */
    public void doCollection(Map<String,String> map){
        // Adding and removing a favourite share CollectionCallback and are told apart by its
        // second argument: a reply to doCollection arrives with 0 and a reply to
        // doCancelCollection arrives with 1.
        model.doCollection(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {

                if (view!=null) {
                    // The 0 marks this as the reply to the add request, so a view handler that
                    // switches on it must keep 0 for add and 1 for cancel.
                    view.CollectionCallback(basisBean,0);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {

                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * 文章取消收藏
     * */
    public void doCancelCollection(Map<String,String> map){
        model.doCancelCollection(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {
                if (view!=null) {
                    // The 1 marks a cancel reply, so a view that receives (bean, 1) treats it as
                    // the answer to the removal request.
                    view.CollectionCallback(basisBean,1);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {
                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * 获取举报列表
     * */
    public void doLoadReport(Map<String,String> map){
        // Fetches the report list as a ReportListBean through LoadReportCallback. The presenter
        // stores none of it, so the view must keep whatever doReport later needs and put it into
        // that call's map.
        model.doLoadReport(map, new DisposableObserver<ReportListBean>() {
            @Override
            public void onNext(@NonNull ReportListBean reportListBean) {

                if (view!=null) {
                    view.LoadReportCallback(reportListBean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {

                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * 举报
     * */
    public void doReport(Map<String,String> map){
        // Submits a report with the caller's map, and the reply reaches ReportCallback.
        model.doReport(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {

                if (view!=null) {
                    view.ReportCallback(basisBean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {

                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * 分享
     * */
    public void doSendShare(Map<String,String> map){
        model.doSendShare(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
