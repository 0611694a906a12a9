/*
 * Sends a QR-code web login request through BasisModel.doWebQrCodeLogin for a WebLoginInterface
 * view. The BasisBean reply goes to WebQrCodeLoginCallback, a failure to Error and normal
 * completion to Complete.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.WebLoginInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class WebLoginPresenter extends BaseMVPPresenter<WebLoginInterface>{
    private final BasisModel model;


    public WebLoginPresenter() {
        model = new BasisModel();
    }

    public void doWebQrCodeLogin(Map<String,String> map){
        // The map is passed through unread; under the RxJava observer contract at most one of
        // Error or Complete ends each request, and neither is delivered while view is null.
        model.doWebQrCodeLogin(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean bean) {
                if (view != null) {
                    view.WebQrCodeLoginCallback(bean);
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
