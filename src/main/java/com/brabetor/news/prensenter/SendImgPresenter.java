/*
 * Serves the image-posting screen with the same three requests as the article presenter, through
 * its own BasisModel: a multipart image upload, plus a release and a save-release given as string
 * maps. Each call hands a new DisposableObserver to the model. onNext goes to UpImgCallback or
 * ReleaseCallback on the SendImgInterface view, and onError and onComplete go to Error and
 * Complete, every one guarded by a null check on the inherited view.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.SendImgInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.MultipartBody;

public class SendImgPresenter extends BaseMVPPresenter<SendImgInterface> {

    private final BasisModel model = new BasisModel();

    /**
     * The upload result is a SendFileBean; the presenter stores nothing between calls, so whatever
     * the later release map needs has to be carried by the caller.
     */
    public void doUpImg(MultipartBody body) {
        model.doUpImg(body, new DisposableObserver<SendFileBean>() {
            @Override
            public void onNext(SendFileBean sendFileBean) {
                if (view != null) {
                    view.UpImgCallback(sendFileBean);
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
     * The map is passed on unchanged to the model's doRelease.
     */
    public void doReleaseImg(Map<String, String> map) {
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
     * Shares ReleaseCallback with doReleaseImg; only the model method differs, doSaveRelease
     * rather than doRelease.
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
