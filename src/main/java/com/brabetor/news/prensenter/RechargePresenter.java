/*
 * Relays three requests from the RechargeInterface view through a private BasisModel and routes
 * each outcome back to that view: an authorisation call, a withdrawal, and an advertising load.
 * The three methods share one shape. The caller's map goes straight to the model with a fresh
 * DisposableObserver, and onNext calls the method's own callback. Failures and completion go to
 * the common Error and Complete methods, each guarded by a null check on the inherited view.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.AdvertisingBean;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.RechargeInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class RechargePresenter extends BaseMVPPresenter<RechargeInterface> {

    /**
     * Each presenter in this package builds its own BasisModel; this one is used only by the three
     * methods below.
     */
    private final BasisModel model = new BasisModel();

    public void doWxAuthorisation(Map<String, String> map) {
        model.doWxAuthorisation(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean basisBean) {
                if (view != null) {
                    view.WxAuthorisationCallback(basisBean);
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
     * Both this and doWxAuthorisation yield a BasisBean, but each has its own view callback, so
     * the view can tell the two replies apart.
     */
    public void doWithdraw(Map<String, String> map) {
        model.doWithdraw(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean basisBean) {
                if (view != null) {
                    view.WithdrawCallback(basisBean);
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
     * Calls the model's doLoadAdvertising; the shorter name exists only on the presenter side.
     */
    public void doLoadAds(Map<String, String> map) {
        model.doLoadAdvertising(map, new DisposableObserver<AdvertisingBean>() {
            @Override
            public void onNext(AdvertisingBean advertisingBean) {
                if (view != null) {
                    view.LoadAdvertisingCallback(advertisingBean);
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
