/*
 * Drives the registration screen's four requests through a private BasisModel: sending a code,
 * registering, loading HTML content, and a third-party login. Each reply comes back to the
 * RegisteredInterface view. Every method passes the caller's map through unchanged with a new
 * DisposableObserver. onNext hands the typed bean to that request's own callback, while errors and
 * completion from all four requests meet in the shared Error and Complete methods. The view field,
 * inherited from the base presenter, is checked in each callback, so nothing is delivered while it
 * is null.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.Basis2Bean;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.HtmlBean;
import com.brabetor.news.bean.ThirdLoginBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.RegisteredInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class RegisterePresenter extends BaseMVPPresenter<RegisteredInterface> {

    private final BasisModel model = new BasisModel();

    /**
     * The send-code reply is a BasisBean; the register reply below is a Basis2Bean, a distinct
     * type with its own callback.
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

    public void doRegistered(Map<String, String> map) {
        model.doRegistered(map, new DisposableObserver<Basis2Bean>() {
            @Override
            public void onNext(Basis2Bean basis2Bean) {
                if (view != null) {
                    view.RegisteredCallback(basis2Bean);
                }
            }

            // Because Error is shared, a view running several of these requests at once cannot
            // tell from the callback alone which one failed.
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

    public void doLoadHtml(Map<String, String> map) {
        model.doLoadHtml(map, new DisposableObserver<HtmlBean>() {
            @Override
            public void onNext(HtmlBean htmlBean) {
                if (view != null) {
                    view.LoadHtmlCallback(htmlBean);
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
     * Yields a ThirdLoginBean through ThirdLoginCallback; nothing here ties it to an earlier
     * doSendCode or doRegistered call, so the presenter accepts the calls in any order.
     */
    public void doThirdLogin(Map<String, String> map) {
        model.doThirdLogin(map, new DisposableObserver<ThirdLoginBean>() {
            @Override
            public void onNext(ThirdLoginBean thirdLoginBean) {
                if (view != null) {
                    view.ThirdLoginCallback(thirdLoginBean);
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
