/*
 * Loads advertising for the RechargeSuccessInterface view by passing the caller's map to a
 * BasisModel. It forwards the AdvertisingBean, any error and completion to that view, skipping
 * each step when no view is attached.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.AdvertisingBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.RechargeSuccessInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class RechargeSuccessPresenter extends BaseMVPPresenter<RechargeSuccessInterface> {

    private final BasisModel model = new BasisModel();

    public void doLoadAds(Map<String, String> map) {
        model.doLoadAdvertising(map, new DisposableObserver<AdvertisingBean>() {
            @Override
            public void onNext(AdvertisingBean advertisingBean) {
                if (view != null) {
                    view.LoadAdvertisingCallback(advertisingBean);
                }
            }

            // Error and Complete are terminal in RxJava, so only one of them reaches the view per
            // request.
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
