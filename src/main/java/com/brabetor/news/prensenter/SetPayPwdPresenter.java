/*
 * Sends the pay-password screen's two requests, a code request and the new password, through a
 * private BasisModel. Their BasisBean replies go back to the SetPayPwdInterface view, with errors
 * and completion going to Error and Complete when a view is attached.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.SetPayPwdInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class SetPayPwdPresenter extends BaseMVPPresenter<SetPayPwdInterface> {

    private final BasisModel model = new BasisModel();

    /**
     * Calls the same model method as RegisterePresenter.doSendCode but reports to this screen's
     * own view.
     */
    public void doSendCode(Map<String, String> map) {
        model.doSendCode(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean basisBean) {
                if (view != null) {
                    view.SendCodeCallback(basisBean);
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
     * Named doSetPwd here but calls doSetPayPwd on the model; both replies in this class are
     * BasisBean, told apart only by which callback receives them.
     */
    public void doSetPwd(Map<String, String> map) {
        model.doSetPayPwd(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean basisBean) {
                if (view != null) {
                    view.SetPayPwdCallback(basisBean);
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
