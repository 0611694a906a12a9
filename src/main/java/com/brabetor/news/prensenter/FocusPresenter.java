/*
 * Drives a focus screen through one BasisModel with three requests: the focus list, the hot focus
 * list and following. Each method passes its map straight to the model. The result goes to a
 * callback for that request, while errors and completion go to the shared Error and Complete.
 * Delivery happens only while the inherited view field is non-null.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.FocusBean;
import com.brabetor.news.bean.FocusHotBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.FocusInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Description 关注的Presenter
 */
public class FocusPresenter extends BaseMVPPresenter<FocusInterface> {
    private final BasisModel model = new BasisModel();

    /**
     * Loads a FocusBean into LoadListCallback; this list and the hot list below are separate
     * requests with separate result callbacks.
     */
    public void doLoadFocusList(Map<String, String> params) {
        model.doLoadFocusList(params, new DisposableObserver<FocusBean>() {
            @Override
            public void onNext(FocusBean resp) {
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
     * Delivers the FocusHotBean to LoadHostListCallback. Since both list loads share Complete, a
     * view that issues both sees two Complete calls.
     */
    public void doLoadHotFocusList(Map<String, String> params) {
        model.doLoadHotFocusList(params, new DisposableObserver<FocusHotBean>() {
            @Override
            public void onNext(FocusHotBean resp) {
                if (view != null) {
                    view.LoadHostListCallback(resp);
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
     * Result goes to FollowCallback; nothing here refreshes either list afterwards.
     */
    public void doFocus(Map<String, String> params) {
        model.doFocus(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.FollowCallback(resp);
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
