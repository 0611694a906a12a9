/*
 * Serves a main view with three BasisModel requests: loading a report list, submitting a report
 * and loading user data. Each method forwards the caller's map and subscribes an observer that
 * passes the typed result to a dedicated view callback and sends failure or completion to the
 * view's shared Error and Complete. A view null check guards every relay, so results that arrive
 * with no view attached are discarded.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.ReportListBean;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.MainInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class MainPresenter extends BaseMVPPresenter<MainInterface> {

    /**
     * This presenter's own model instance, shared by its three requests and never replaced.
     */
    private final BasisModel model = new BasisModel();

    /**
     * The ReportListBean result goes to LoadReportCallback.
     */
    public void doLoadReport(Map<String, String> map) {
        model.doLoadReport(map, new DisposableObserver<ReportListBean>() {
            @Override
            public void onNext(ReportListBean data) {
                if (view != null) {
                    view.LoadReportCallback(data);
                }
            }

            // Every request in this class sends its failures to this same Error, so the view
            // cannot tell from the call which request failed.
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
     * Unlike doLoadReport, this request answers with a plain BasisBean, delivered to
     * ReportCallback.
     */
    public void doReport(Map<String, String> map) {
        model.doReport(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean data) {
                if (view != null) {
                    view.ReportCallback(data);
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
     * Makes the same model request as MinePresenter.doLoadUserData, but delivers the UserDataBean
     * to MainInterface's LoadUserDataCallback.
     */
    public void doLoadUserData(Map<String, String> map) {
        model.doLoadUserData(map, new DisposableObserver<UserDataBean>() {
            @Override
            public void onNext(UserDataBean data) {
                if (view != null) {
                    view.LoadUserDataCallback(data);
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
