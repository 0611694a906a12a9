/*
 * Connects a login view to BasisModel. Each public method passes the caller's string map unchanged
 * to the matching BasisModel request and subscribes a new DisposableObserver that relays the
 * outcome to the attached view. A successful value goes to a callback specific to that request.
 * All five requests share the view's Error and Complete methods, so those two calls alone do not
 * show which request ended. Every relay first checks the inherited view field, so an outcome that
 * arrives while no view is attached is discarded instead of throwing a NullPointerException.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.Basis2Bean;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.HtmlBean;
import com.brabetor.news.bean.ThirdLoginBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.LoginInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class LoginPresenter extends BaseMVPPresenter<LoginInterface> {

    /**
     * Created once with the presenter and never reassigned; all five requests in this class go
     * through this one instance.
     */
    private final BasisModel model = new BasisModel();

    /**
     * Returns nothing itself; the BasisBean answer reaches the view only through SendCodeCallback
     * in the observer below.
     */
    public void doSendCode(Map<String, String> map) {
        model.doSendCode(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean data) {
                if (view != null) {
                    view.SendCodeCallback(data);
                }
            }

            // Under the RxJava Observer contract, onError and onComplete are both terminal and
            // only one of them is delivered, so a failed request reaches Error and never Complete.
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
     * Reports through LoginCallback with a Basis2Bean, the same callback and type that doPwdLogin
     * uses, so the callback alone does not tell the view which login path answered.
     */
    public void doCodeLogin(Map<String, String> map) {
        model.doCodeLogin(map, new DisposableObserver<Basis2Bean>() {
            @Override
            public void onNext(Basis2Bean data) {
                if (view != null) {
                    view.LoginCallback(data);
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
     * Mirrors doCodeLogin except for the model request it calls; both login paths end in
     * LoginCallback.
     */
    public void doPwdLogin(Map<String, String> map) {
        model.doPwdLogin(map, new DisposableObserver<Basis2Bean>() {
            @Override
            public void onNext(Basis2Bean data) {
                if (view != null) {
                    view.LoginCallback(data);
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
     * Goes through the same model and hands the resulting HtmlBean to LoadHtmlCallback; failure
     * and completion arrive at the shared Error and Complete.
     */
    public void doLoadHtml(Map<String, String> map) {
        model.doLoadHtml(map, new DisposableObserver<HtmlBean>() {
            @Override
            public void onNext(HtmlBean data) {
                if (view != null) {
                    view.LoadHtmlCallback(data);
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
     * The ThirdLoginBean result goes to its own ThirdLoginCallback rather than to LoginCallback,
     * so the view handles this login outcome separately.
     */
    public void doThirdLogin(Map<String, String> map) {
        model.doThirdLogin(map, new DisposableObserver<ThirdLoginBean>() {
            @Override
            public void onNext(ThirdLoginBean data) {
                if (view != null) {
                    view.ThirdLoginCallback(data);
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
