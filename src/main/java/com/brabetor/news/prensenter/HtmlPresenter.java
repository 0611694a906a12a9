/*
 * Backs an HTML content view with three BasisModel requests: loading the HtmlBean, updating an
 * advertisement click and reading an advertisement. Each method passes its map through and routes
 * the result to a request-specific callback. Errors and completion from all three go to the shared
 * Error and Complete, and only while the inherited view is attached.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.HtmlBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.HtmlInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class HtmlPresenter extends BaseMVPPresenter<HtmlInterface> {
    /**
     * One final BasisModel shared by the three requests.
     */
    private final BasisModel model = new BasisModel();

    /**
     * Delivers the HtmlBean to LoadHtmlCallback. If an advertisement call runs at the same time,
     * its Complete is indistinguishable from this one's.
     */
    public void doLoadHtml(Map<String, String> params) {
        model.doLoadHtml(params, new DisposableObserver<HtmlBean>() {
            @Override
            public void onNext(HtmlBean resp) {
                if (view != null) {
                    view.LoadHtmlCallback(resp);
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
     * Result goes to UpdateAdvertisementClickCallback. A failure here reaches the same Error as a
     * failed page load.
     */
    public void doUpdateAdvertisementClick(Map<String, String> params) {
        model.doUpdateAdvertisementClick(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.UpdateAdvertisementClickCallback(resp);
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
     * Unlike the other methods, this name carries no do prefix; it calls model.ReadAdvertisement
     * and sends the result to ReadAdvertisementCallback.
     */
    public void ReadAdvertisement(Map<String, String> params) {
        model.ReadAdvertisement(params, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean resp) {
                if (view != null) {
                    view.ReadAdvertisementCallback(resp);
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
