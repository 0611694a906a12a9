/*
 * Runs two BasisModel requests for a view: loading user data and checking a web login code. Each
 * method forwards the map and relays the result to a dedicated callback, while failures and
 * completion go to the shared Error and Complete. Each relay is skipped when no view is attached.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.CheckedWebLoginCodeBean;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.MineInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class MinePresenter extends BaseMVPPresenter<MineInterface> {

    /**
     * Private to this presenter; it is a separate instance from the models held by the other
     * presenters.
     */
    private final BasisModel model = new BasisModel();

    /**
     * Makes the same model request as MainPresenter.doLoadUserData, but delivers the UserDataBean
     * to MineInterface instead.
     */
    public void doLoadUserData(Map<String, String> map) {
        model.doLoadUserData(map, new DisposableObserver<UserDataBean>() {
            @Override
            public void onNext(UserDataBean data) {
                if (view != null) {
                    view.LoadUserDataCallback(data);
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
     * The CheckedWebLoginCodeBean result goes to CheckedWebLoginCodeCallback; its failure shares
     * Error with the user data load.
     */
    public void doCheckedWebLoginCode(Map<String, String> map) {
        model.doCheckedWebLoginCode(map, new DisposableObserver<CheckedWebLoginCodeBean>() {
            @Override
            public void onNext(CheckedWebLoginCodeBean data) {
                if (view != null) {
                    view.CheckedWebLoginCodeCallback(data);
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
