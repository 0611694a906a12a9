/*
 * Relays the requests of a fans screen to a single BasisModel and reports each outcome to the
 * attached FansInterface view. Each public method hands its parameter map to one model call, along
 * with a new DisposableObserver. That observer routes onNext to a callback specific to that
 * request. It routes onError and onComplete to the view's shared Error and Complete methods. All
 * nine methods follow the same path, and each callback checks the inherited view field for null
 * first.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.FansBean;
import com.brabetor.news.bean.ReportListBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.FansInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Description 我的粉丝的Presenter
 */
public class FansPresenter extends BaseMVPPresenter<FansInterface> {
    /**
     * The one BasisModel behind every request in this presenter; it is final and created with the
     * presenter, so all calls share the same instance.
     */
    private final BasisModel model = new BasisModel();

    /**
     * Passes params to doLoadOtherData and delivers the FansBean to LoadDataCallback. Each call
     * builds a fresh observer and makes a fresh model call, and nothing here cancels or merges a
     * request still pending, so repeated calls can each reach the view.
     */
    public void doLoadData(Map<String, String> params) {
        model.doLoadOtherData(params, new DisposableObserver<FansBean>() {
            @Override
            public void onNext(FansBean other) {
                // The null check drops a result that arrives when no view is attached, instead of
                // throwing a NullPointerException.
                if (view != null) {
                    view.LoadDataCallback(other);
                }
            }

            // view.Error receives only the throwable, so a view that starts several of these
            // requests cannot tell from this call alone which one failed.
            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {
                // Under the RxJava Observer contract a stream ends with either onError or
                // onComplete, so for one request the view gets Error or Complete, never both.
                if (view != null) {
                    view.Complete();
                }
            }
        });
    }

    /**
     * The follow result goes to FollowCallback, while failures and completion share Error and
     * Complete with every other request here.
     */
    public void doFocus(Map params) {
        model.doFocus(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.FollowCallback(resp);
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
     * Mirror of doFocus: same observer shape, but the result is routed to CancelFollowCallback.
     */
    public void doCancelFocus(Map params) {
        model.doCancelFocus(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.CancelFollowCallback(resp);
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
     * Result goes to FabulousCallback. Its undo, doCancelFabulous, reports through a separate
     * callback, so the view can tell the two outcomes apart.
     */
    public void doFabulous(Map<String, String> params) {
        model.doFabulous(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.FabulousCallback(resp);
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
     * Result goes to CollectionCallback; doCancelCollection is its counterpart with its own
     * callback.
     */
    public void doCollection(Map<String, String> params) {
        model.doCollection(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.CollectionCallback(resp);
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
     * Result goes to CancelFabulousCallback. The params map reaches the model as given, with no
     * checks here.
     */
    public void doCancelFabulous(Map<String, String> params) {
        model.doCancelFabulous(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.CancelFabulousCallback(resp);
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
     * Result goes to CancelCollectionCallback.
     */
    public void doCancelCollection(Map<String, String> params) {
        model.doCancelCollection(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.CancelCollectionCallback(resp);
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
     * Unlike the other actions here, this one expects a ReportListBean rather than a BasisBean and
     * hands it to LoadReportCallback.
     */
    public void doLoadReport(Map<String, String> params) {
        model.doLoadReport(params, new DisposableObserver<ReportListBean>() {
            @Override
            public void onNext(ReportListBean resp) {
                if (view != null) {
                    view.LoadReportCallback(resp);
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
     * Submits params via model.doReport and passes the BasisBean to ReportCallback; nothing here
     * requires doLoadReport to run first.
     */
    public void doReport(Map<String, String> params) {
        model.doReport(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.ReportCallback(resp);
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
