/*
 * Handles two requests for linking a phone number: doSendCode asks the model to send a
 * verification code, and doThirdBindPhone submits the binding. Each passes the caller's map
 * straight to BasisModel with a DisposableObserver that forwards the reply to its own view
 * callback, and errors or completion to the shared Error and Complete. The presenter keeps no
 * state between the two calls, so any code value the bind needs must be placed in its map by the
 * caller.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.Basis2Bean;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.BindPhoneInterface;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * 绑定手机号
 * */
public class BindPhonePresenter extends BaseMVPPresenter<BindPhoneInterface> {

    private final BasisModel model=new BasisModel();

    /**
     * 发送验证码
     * */
    public void doSendCode(Map<String,String> map){
        model.doSendCode(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {

                if (view!=null) {
                    view.SendCodeCallback(basisBean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {

                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * 绑定手机号
     * */
    public void doThirdBindPhone(Map<String,String> map){
        // The reply is a Basis2Bean, not the BasisBean that doSendCode returns, so
        // BindPhoneCallback receives a different bean type.
        model.doThirdBindPhone(map, new DisposableObserver<Basis2Bean>() {
            @Override
            public void onNext(@NonNull Basis2Bean basis2Bean) {

                if (view!=null) {
                    view.BindPhoneCallback(basis2Bean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {

                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }
}
