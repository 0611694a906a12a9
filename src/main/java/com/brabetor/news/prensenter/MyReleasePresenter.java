/*
 * Runs two BasisModel requests for a view: loading a release list and deleting an article. Each
 * method forwards the map and relays the typed result to its own callback, while Error and
 * Complete are shared. Each relay checks first that a view is attached and discards the outcome if
 * none is.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MyReleaseBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.MyReleaseInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class MyReleasePresenter extends BaseMVPPresenter<MyReleaseInterface> {

    /**
     * This presenter's own model, used by both requests.
     */
    private final BasisModel model = new BasisModel();

    /**
     * The MyReleaseBean result goes to LoadMyReleaseCallback.
     */
    public void doLoadMyReleaseList(Map<String, String> map) {
        model.doLoadMyReleaseList(map, new DisposableObserver<MyReleaseBean>() {
            @Override
            public void onNext(MyReleaseBean data) {
                if (view != null) {
                    view.LoadMyReleaseCallback(data);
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
     * Makes the same model request that MyDraftPresenter uses for deletion; here the BasisBean
     * goes to MyReleaseInterface.DeleteArticleCallback.
     */
    public void doDeleteArticle(Map<String, String> map) {
        model.doDeleteArticle(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean data) {
                if (view != null) {
                    view.DeleteArticleCallback(data);
                }
            }

            // Shared with the list load, so a failure here looks the same to the view as a failed
            // list load.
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
