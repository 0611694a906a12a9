/*
 * Runs the settings screen's two requests through a private BasisModel and hands the results to
 * the SettingInterface view: loading HTML content and a version check. Each method passes the map
 * unchanged with a new DisposableObserver. onNext calls LoadHtmlCallback or
 * CheckedVersionCallback, while failures and completion call the shared Error and Complete, all
 * after a null check on the inherited view.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.CheckVersionBean;
import com.brabetor.news.bean.HtmlBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.SettingInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class SettingPresenter extends BaseMVPPresenter<SettingInterface> {

    private final BasisModel model = new BasisModel();

    /**
     * Same model call as RegisterePresenter.doLoadHtml, delivered to this screen's view instead.
     */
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
     * The CheckVersionBean is passed on whole and not examined here.
     */
    public void doCheckedVersion(Map<String, String> map) {
        model.doCheckedVersion(map, new DisposableObserver<CheckVersionBean>() {
            @Override
            public void onNext(CheckVersionBean checkVersionBean) {
                if (view != null) {
                    view.CheckedVersionCallback(checkVersionBean);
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
