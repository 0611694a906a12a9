/*
 * Drives the change-phone flow for an UpPhoneInterface view over three BasisModel requests:
 * sending a verification code, checking it and setting the phone. Each method is independent, and
 * the presenter keeps no state between them. Any order, even checking before sending, is therefore
 * left to the caller and the server. Results go to per-request callbacks, while failures and
 * completion share the view's Error and Complete.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.CheckCodeBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.UpPhoneInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class UpPhonePresenter extends BaseMVPPresenter<UpPhoneInterface> {
    private final BasisModel model;

    public UpPhonePresenter() {
        model = new BasisModel();
    }

    //发送验证码
    public void doSendCode(Map<String, String> map) {
        // This is the same model call that UpPwdPresenter.doSendCode makes; here the result is
        // reported through SendCodeCallback.
        model.doSendCode(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean bean) {
                if (view != null) {
                    view.SendCodeCallback(bean);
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

    //验证验证码
    public void doCheckedCode(Map<String, String> map) {
        // Unlike the other two requests, this one yields a CheckCodeBean rather than a BasisBean,
        // which is passed as is to CheckedCodeCallback.
        model.doCheckedCode(map, new DisposableObserver<CheckCodeBean>() {
            @Override
            public void onNext(CheckCodeBean bean) {
                if (view != null) {
                    view.CheckedCodeCallback(bean);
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

    //请求设置手机
    public void doSetPhone(Map<String, String> map) {
        // Nothing in this presenter ties this call to an earlier CheckedCodeCallback; any such
        // ordering lives in the caller.
        model.doSetPhone(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean bean) {
                if (view != null) {
                    view.SetPhoneCallback(bean);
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
