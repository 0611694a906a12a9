/*
 * Handles the article-posting screen's three requests, all passed to a private BasisModel: an
 * image upload sent as a multipart body, and two release requests sent as string maps. Each method
 * wraps the SendArticleActivityInterface view in a new DisposableObserver. That observer forwards
 * onNext to a callback specific to the request, and onError and onComplete to the shared Error and
 * Complete methods, each only if the inherited view is not null.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.SendArticleActivityInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.MultipartBody;

public class SendArticlePresenter extends BaseMVPPresenter<SendArticleActivityInterface> {

    private final BasisModel model = new BasisModel();

    /**
     * The multipart body is built by the caller and handed on as is; the upload result returns as
     * a SendFileBean.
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
     * Uses the model's doRelease and reports through ReleaseCallback.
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
     * Replies through ReleaseCallback, the same method doReleaseImg uses, so the view gets both
     * outcomes in one place and must track which request it made.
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
