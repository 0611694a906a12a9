/*
 * Carries a password-reset flow through one BasisModel: sending a code, checking it and setting
 * the new password. Each method passes its map to the model and sends its own result to a separate
 * view callback. Failures and completion go to the shared Error and Complete, guarded by a null
 * check on the inherited view. The presenter keeps no state between steps, so any ordering of the
 * three calls is up to the caller.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.CheckCodeBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.ForgetPwdInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Description 忘记密码的Presenter
 */
public class ForgetPwdPresenter extends BaseMVPPresenter<ForgetPwdInterface> {
    private final BasisModel model = new BasisModel();

    /**
     * Result goes to SendCodeCallback. Repeated calls are not throttled here, and each one reaches
     * the model.
     */
    public void doSendCode(Map<String, String> params) {
        model.doSendCode(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.SendCodeCallback(resp);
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
     * Unlike the other two steps, this one expects a CheckCodeBean, which goes to
     * CheckedCodeCallback. Nothing from that bean is stored or fed into doReSetPwd, so the caller
     * must put whatever the reset needs into its params.
     */
    public void doCheckedCode(Map<String, String> params) {
        model.doCheckedCode(params, new DisposableObserver<CheckCodeBean>() {
            @Override
            public void onNext(CheckCodeBean resp) {
                if (view != null) {
                    view.CheckedCodeCallback(resp);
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
     * Result goes to SetPwdCallback. The call is made whether or not doCheckedCode ran or
     * succeeded before it.
     */
    public void doReSetPwd(Map<String, String> params) {
        model.doReSetPwd(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.SetPwdCallback(resp);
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
