/*
 * Feeds the wallet screen two independent requests through BasisModel: user data, delivered to
 * LoadUserDataCallback, and advertising data, delivered to LoadAdvertisingCallback. Both share the
 * view's Error and Complete callbacks. When the two run together, the view may see two Complete
 * calls and cannot tell which request each belongs to.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.AdvertisingBean;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.WalletInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class WalletPresenter extends BaseMVPPresenter<WalletInterface> {
    private final BasisModel model;

    public WalletPresenter() {
        model = new BasisModel();
    }

    public void doLoadUserData(Map<String, String> map) {
        // This is the same model call as ZhSettingPresenter.doLoadUserData; only the receiving
        // view interface differs.
        model.doLoadUserData(map, new DisposableObserver<UserDataBean>() {
            @Override
            public void onNext(UserDataBean bean) {
                if (view != null) {
                    view.LoadUserDataCallback(bean);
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

    //请求广告
    public void doLoadAds(Map<String,String> map){
        // This is the same advertising call that SuggestPresenter.doLoadBanner uses, but the
        // result is routed to LoadAdvertisingCallback instead of a banner callback.
        model.doLoadAdvertising(map, new DisposableObserver<AdvertisingBean>() {
            @Override
            public void onNext(AdvertisingBean bean) {
                if (view != null) {
                    view.LoadAdvertisingCallback(bean);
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
