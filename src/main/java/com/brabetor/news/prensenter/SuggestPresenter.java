/*
 * Connects the home recommendation screen to the shared BasisModel. Each public method hands its
 * request map to one model call together with a fresh RxJava observer. That observer forwards the
 * result to the matching callback on the SuggesInterface view. All seven requests share the view's
 * Error and Complete callbacks, so those two calls alone do not tell the view which request ended.
 * Every callback is skipped while the view reference is null, so a response arriving at such a
 * time is dropped.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.AdvertisingBean;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.CheckVersionBean;
import com.brabetor.news.bean.SuggesBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.SuggesInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class SuggestPresenter extends BaseMVPPresenter<SuggesInterface> {
    /**
     * One model instance, created in the constructor and reused for every request this presenter
     * makes; being final, it is never reassigned.
     */
    private final BasisModel model;

    public SuggestPresenter() {
        model = new BasisModel();
    }


    //请求主页推荐文章
    public void doLoadSuggestList(Map<String, String> map) {
        // A new observer is built per call, so overlapping calls such as two page loads each
        // report separately and share nothing; the map is passed on without being read here.
        model.doLoadSuggestList(map, new DisposableObserver<SuggesBean>() {
            @Override
            public void onNext(SuggesBean bean) {
                // The view comes from the base presenter and is re-checked on every event because
                // it may be null by the time the response arrives, in which case the result is
                // discarded.
                if (view != null) {
                    view.LoadListCallback(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors go to the generic Error callback; under the RxJava observer contract
                // onError ends the stream, so Complete is not called for a failed request.
                if (view != null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {
                // Reached only after a stream ends normally; the view gets Complete with no hint
                // of which request finished.
                if (view != null) {
                    view.Complete();
                }
            }
        });
    }

    //点赞请求
    public void doFabulous(Map<String, String> map) {
        model.doFabulous(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean bean) {
                if (view != null) {
                    view.FabulousCallback(bean);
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

    //收藏请求
    public void doCollection(Map<String, String> map) {
        model.doCollection(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean bean) {
                if (view != null) {
                    view.CollectionCallback(bean);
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

    //请求banner
    public void doLoadBanner(Map<String, String> map) {
        // Banner data comes from the same advertising call that WalletPresenter.doLoadAds uses;
        // only the view callback differs, here LoadBannerCallback.
        model.doLoadAdvertising(map, new DisposableObserver<AdvertisingBean>() {

            @Override
            public void onNext(AdvertisingBean bean) {
                if (view != null) {
                    view.LoadBannerCallback(bean);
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


    //请求检测版本
    public void doCheckedVersion(Map<String, String> map) {
        // The version check result is delivered through CheckedVersionCallback; as with every
        // other request here, a failure reaches only Error.
        model.doCheckedVersion(map, new DisposableObserver<CheckVersionBean>() {
            @Override
            public void onNext(CheckVersionBean bean) {
                if (view != null) {
                    view.CheckedVersionCallback(bean);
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

    //取消点赞请求
    public void doCancelFabulous(Map<String, String> map) {
        // The cancel requests use their own model methods and their own callbacks,
        // CancelFabulousCallback and CancelCollectionCallback, so the view can tell a cancellation
        // apart from the original request.
        model.doCancelFabulous(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean bean) {
                if (view != null) {
                    view.CancelFabulousCallback(bean);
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

    //取消收藏请求
    public void doCancelCollection(Map<String, String> map) {
        model.doCancelCollection(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean bean) {
                if (view != null) {
                    view.CancelCollectionCallback(bean);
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
