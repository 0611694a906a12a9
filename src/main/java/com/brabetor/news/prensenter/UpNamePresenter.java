/*
 * Sends a user-data update built by the caller through BasisModel.doSetUserData and reports the
 * outcome to the UpNameInterface view. The result bean goes to SetNameCallback, a failure goes to
 * Error and normal completion goes to Complete.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.UpNameInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class UpNamePresenter extends BaseMVPPresenter<UpNameInterface> {
    private final BasisModel model;
    public UpNamePresenter() {
        model = new BasisModel();
    }

    public void SetName(Map<String,String> map){
        // The map is forwarded as given; every callback is skipped while view is null, so a reply
        // that arrives then has no effect.
        model.doSetUserData(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean bean) {
                if (view != null) {
                    view.SetNameCallback(bean);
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
