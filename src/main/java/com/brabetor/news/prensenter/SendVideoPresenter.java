/*
 * Backs the video-posting screen with four requests on a private BasisModel. Two are uploads sent
 * as multipart bodies, one for video and one for an image. The other two are a release and a
 * save-release, both sent as string maps. Each call gives the model a new DisposableObserver that
 * passes onNext to a callback per request on the SendVideoInterface view, and onError and
 * onComplete to the shared Error and Complete methods, skipping delivery whenever the inherited
 * view is null. No state is kept between calls, so the caller decides the order of uploads and
 * release.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.SendVideoInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.MultipartBody;

public class SendVideoPresenter extends BaseMVPPresenter<SendVideoInterface> {

    private final BasisModel model = new BasisModel();

    /**
     * Uses the model's doUpVideo; the result, like an image upload's, is a SendFileBean.
     */
    public void doUpVideo(MultipartBody body) {
        model.doUpVideo(body, new DisposableObserver<SendFileBean>() {
            @Override
            public void onNext(SendFileBean sendFileBean) {
                if (view != null) {
                    view.UpVideoCallback(sendFileBean);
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
     * Goes through model.doUpImg but reports via UpImageCallback, separate from UpVideoCallback,
     * so the view can tell which of the two uploads finished even though both return a
     * SendFileBean.
     */
    public void doUpImage(MultipartBody body) {
        model.doUpImg(body, new DisposableObserver<SendFileBean>() {
            @Override
            public void onNext(SendFileBean sendFileBean) {
                if (view != null) {
                    view.UpImageCallback(sendFileBean);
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
     * Calls the model's doRelease with the caller's map untouched.
     */
    public void doReleaseVideo(Map<String, String> map) {
        model.doRelease(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean basisBean) {
                if (view != null) {
                    view.ReleaseCallback(basisBean);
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
     * Shares ReleaseCallback with doReleaseVideo, so a save and a release look alike to the view.
     */
    public void doSaveRelease(Map<String, String> map) {
        model.doSaveRelease(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean basisBean) {
                if (view != null) {
                    view.ReleaseCallback(basisBean);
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
