/*
 * Loads user data for a ZhSettingInterface view through BasisModel.doLoadUserData. The
 * UserDataBean goes to LoadUserDataCallback, and failure and completion are routed to the view's
 * Error and Complete.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.ZhSettingInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class ZhSettingPresenter extends BaseMVPPresenter<ZhSettingInterface> {
    private final BasisModel model;



    public ZhSettingPresenter() {
        model = new BasisModel();
    }

    //请求个人信息
    public void doLoadUserData(Map<String, String> map) {
        // Each call builds its own observer, so repeated refreshes each deliver their own
        // callback; results are dropped while view is null.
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
}
