/*
 * Handles a find screen's list loading and its fabulous/collection toggles by passing parameter
 * maps to one shared BasisModel. Each method attaches a new DisposableObserver that sends the
 * result to a request-specific view callback. Errors and completion from every request go to the
 * same Error and Complete methods. Every callback first checks that the inherited view is still
 * attached.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.FindBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.FindInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Description 发现的Presenter
 */
public class FindPresenter extends BaseMVPPresenter<FindInterface> {
    /**
     * Single final BasisModel shared by all five requests of this presenter.
     */
    private final BasisModel model = new BasisModel();

    /**
     * Loads the list as a FindBean and hands it to LoadListCallback. Completion is reported
     * through the same Complete used by the toggle actions, so the view cannot tie a Complete to
     * this load by that call alone.
     */
    public void doLoadFindList(Map<String, String> params) {
        model.doLoadFindList(params, new DisposableObserver<FindBean>() {

            @Override
            public void onNext(FindBean resp) {
                // Skipping delivery when view is null avoids a NullPointerException once the view
                // has detached.
                if (view != null) {
                    view.LoadListCallback(resp);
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
     * Result goes to FabulousCallback.
     */
    public void doFabulous(Map<String, String> params) {
        model.doFabulous(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.FabulousCallback(resp);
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
     * Result goes to CollectionCallback.
     */
    public void doCollection(Map<String, String> params) {
        model.doCollection(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.CollectionCallback(resp);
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
     * Result goes to CancelFabulousCallback. The call is passed through even if no matching
     * doFabulous was made.
     */
    public void doCancelFabulous(Map<String, String> params) {
        model.doCancelFabulous(params, new DisposableObserver<BasisBean>() {

            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.CancelFabulousCallback(resp);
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
     * Result goes to CancelCollectionCallback, using the same null-guarded pattern as the other
     * methods.
     */
    public void doCancelCollection(Map<String, String> params) {
        model.doCancelCollection(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.CancelCollectionCallback(resp);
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
