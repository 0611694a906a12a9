/*
 * Sends feedback through a BasisModel and reports the BasisBean result to FeedbackCallback, with
 * failures and completion going to the view's Error and Complete. Each callback runs only while
 * the inherited view field is non-null.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.FeedbackInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Description 意见反馈的Presenter
 */
public class FeedbackPresenter extends BaseMVPPresenter<FeedbackInterface> {
    private final BasisModel model = new BasisModel();

    /**
     * Each call makes a new model request, and repeated calls are not deduplicated here, so each
     * one can produce its own FeedbackCallback.
     */
    public void doFeedback(Map<String, String> params) {
        model.doFeedback(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.FeedbackCallback(resp);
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
