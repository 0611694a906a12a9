/*
 * Serves a focus-activity screen with two requests through one BasisModel: loading the hot focus
 * list and following. Each result goes to its own view callback. Failures and completion for both
 * go to the shared Error and Complete, and every callback is skipped while the inherited view is
 * null.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.FocusHotBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.FocusActivityInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Description 关注活动的Presenter
 */
public class FocusActivityPresenter extends BaseMVPPresenter<FocusActivityInterface> {
    private final BasisModel model = new BasisModel();

    /**
     * Delivers the FocusHotBean to LoadHostListCallback. FocusPresenter has a method of the same
     * form that calls the same model method.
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
     * Result goes to FollowCallback. If a list load and a follow run together, their Error and
     * Complete calls reach the view unlabelled.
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
