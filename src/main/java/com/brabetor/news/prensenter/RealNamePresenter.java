/*
 * Runs two BasisModel requests for a view: a multipart image upload and a map-based authentication
 * submission. Each subscribes an observer that relays the typed result to a dedicated callback and
 * sends failure or completion to the shared Error and Complete. Outcomes that arrive while no view
 * is attached are discarded.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.RealNameInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.MultipartBody;

public class RealNamePresenter extends BaseMVPPresenter<RealNameInterface> {

    /**
     * Used by both requests and never replaced.
     */
    private final BasisModel model = new BasisModel();

    /**
     * Takes an OkHttp MultipartBody, not a string map, and passes it to model.doUpImg. The
     * SendFileBean answer goes to UpDataImgCallback.
     */
    public void doUpImage(MultipartBody body) {
        model.doUpImg(body, new DisposableObserver<SendFileBean>() {
            @Override
            public void onNext(SendFileBean data) {
                if (view != null) {
                    view.UpDataImgCallback(data);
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
     * Map-based like the other presenters. The BasisBean result goes to
     * RealNameAuthenticationCallback.
     */
    public void doRealNameAuthentication(Map<String, String> map) {
        model.doRealNameAuthentication(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean data) {
                if (view != null) {
                    view.RealNameAuthenticationCallback(data);
                }
            }

            // This Error is shared with the image upload, so a failure does not show which of the
            // two requests raised it.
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
