/*
 * Runs the password-change requests for an UpPwdInterface view. doSendCode asks for a verification
 * code, and doSetPwd submits the password change; each goes through BasisModel with a fresh
 * observer. The presenter holds no state linking the two calls. Whatever the second request needs
 * from the first must therefore be put into its map by the caller.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.UpPwdInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class UpPwdPresenter extends BaseMVPPresenter<UpPwdInterface> {
    private final BasisModel model;

    public UpPwdPresenter() {
        model = new BasisModel();
    }

    public void doSendCode(Map<String, String> map) {
        // This is the identical model call to UpPhonePresenter.doSendCode; only the view interface
        // receiving SendCodeCallback differs.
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

    public void doSetPwd(Map<String, String> map) {
        // A failure here reaches Error, the same callback a failed code request uses, so the view
        // cannot tell the two apart by callback alone.
        model.doSetPwd(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean bean) {
                if (view != null) {
                    view.SetPwdCallback(bean);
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
