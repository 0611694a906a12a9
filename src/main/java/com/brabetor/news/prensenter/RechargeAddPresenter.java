/*
 * Forwards the recharge screen's three requests to one BasisModel and relays each reply to the
 * attached RechargeAddInterface view: loading the list of pay amounts, placing a recharge, and
 * checking an order. Each method hands the caller's map to the model unchanged, together with a
 * new DisposableObserver. That observer's onNext passes the typed result to a callback specific to
 * the method, while onError and onComplete go to the shared Error and Complete callbacks. Every
 * callback first checks the inherited view field, so results that arrive with no view attached are
 * dropped.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.CheckPayInfoBean;
import com.brabetor.news.bean.PayBean;
import com.brabetor.news.bean.PayMoneyListBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.RechargeAddInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class RechargeAddPresenter extends BaseMVPPresenter<RechargeAddInterface> {

    /**
     * One model per presenter, created with it and never replaced; all three requests go through
     * this instance.
     */
    private final BasisModel model = new BasisModel();

    /**
     * The result arrives through LoadPayMoneyListCallback; under the RxJava contract the view then
     * gets either Error or Complete, never both.
     */
    public void LoadPayMoneyList(Map<String, String> map) {
        model.LoadPayMoneyList(map, new DisposableObserver<PayMoneyListBean>() {
            @Override
            public void onNext(PayMoneyListBean payMoneyListBean) {
                if (view != null) {
                    view.LoadPayMoneyListCallback(payMoneyListBean);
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
     * The map reaches the model untouched; the presenter adds and checks no keys.
     */
    public void doRechargeCurrency(Map<String, String> map) {
        model.doRechargeCurrency(map, new DisposableObserver<PayBean>() {
            @Override
            public void onNext(PayBean payBean) {
                if (view != null) {
                    view.RechargeCurrencyCallback(payBean);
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
     * The reply is a CheckPayInfoBean, a different type from the PayBean of doRechargeCurrency,
     * and each has its own callback on the view.
     */
    public void doCheckedOrder(Map<String, String> map) {
        model.doCheckedOrder(map, new DisposableObserver<CheckPayInfoBean>() {
            @Override
            public void onNext(CheckPayInfoBean checkPayInfoBean) {
                if (view != null) {
                    view.CheckedOrderCallback(checkPayInfoBean);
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
