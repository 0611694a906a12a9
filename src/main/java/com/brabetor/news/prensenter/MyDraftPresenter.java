/*
 * Runs three BasisModel requests for a draft view: loading the draft list, releasing, and deleting
 * an article. Each method forwards the caller's map and subscribes an observer that passes the
 * result to a dedicated callback, with failures and completion going to the shared Error and
 * Complete. Release and delete both return a plain BasisBean, so the view tells them apart only by
 * which callback fires. Relays are discarded while no view is attached.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MyDraftBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.MyDraftInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class MyDraftPresenter extends BaseMVPPresenter<MyDraftInterface> {

    /**
     * Shared by the three requests of this presenter and fixed for its lifetime.
     */
    private final BasisModel model = new BasisModel();

    /**
     * The MyDraftBean result goes to the generically named LoadListCallback.
     */
    public void doLoadDraftList(Map<String, String> map) {
        model.doLoadDraftList(map, new DisposableObserver<MyDraftBean>() {
            @Override
            public void onNext(MyDraftBean data) {
                if (view != null) {
                    view.LoadListCallback(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * The BasisBean answer goes to ReleaseCallback.
     */
    public void doRelease(Map<String, String> map) {
        model.doRelease(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean data) {
                if (view != null) {
                    view.ReleaseCallback(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * Makes the same model request as MyReleasePresenter.doDeleteArticle, but reports to
     * MyDraftInterface.DeleteArticleCallback.
     */
    public void doDeleteArticle(Map<String, String> map) {
        model.doDeleteArticle(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean data) {
                if (view != null) {
                    view.DeleteArticleCallback(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.Complete();
                }
            }
        });
    }

}
