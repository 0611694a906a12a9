/*
 * Serves a second message view with six BasisModel requests: five list loads and one follow
 * action. Each method passes the caller's map through unchanged and subscribes a new
 * DisposableObserver. The observer routes the typed bean to that request's own view callback and
 * routes failure or completion to the view's shared Error and Complete. Because those two are
 * shared, a view that runs several of these loads at once cannot tell from them alone which
 * request ended. Each relay checks the inherited view field first and discards the outcome if it
 * is null.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MessageData1Bean;
import com.brabetor.news.bean.MessageData2Bean;
import com.brabetor.news.bean.MessageData3Bean;
import com.brabetor.news.bean.MessageData4Bean;
import com.brabetor.news.bean.MessageData5Bean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.MessageInterface2;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class MessagePresenter2 extends BaseMVPPresenter<MessageInterface2> {

    /**
     * One model per presenter, created at construction, through which all six requests run.
     */
    private final BasisModel model = new BasisModel();

    /**
     * The MessageData1Bean result goes to LoadCommentReplyListCallback.
     */
    public void doLoadCommentReplyList(Map<String, String> map) {
        model.doLoadCommentReplyList(map, new DisposableObserver<MessageData1Bean>() {
            @Override
            public void onNext(MessageData1Bean data) {
                if (view != null) {
                    view.LoadCommentReplyListCallback(data);
                }
            }

            // Failures from all six requests in this class arrive at this one Error method without
            // any tag naming the request.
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
     * Each list load returns a different numbered bean; this one delivers MessageData2Bean to
     * LoadCommentListCallback.
     */
    public void doLoadCommentList(Map<String, String> map) {
        model.doLoadCommentList(map, new DisposableObserver<MessageData2Bean>() {
            @Override
            public void onNext(MessageData2Bean data) {
                if (view != null) {
                    view.LoadCommentListCallback(data);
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
     * The MessageData3Bean result goes to LoadLikeListCallback.
     */
    public void doLoadLikeList(Map<String, String> map) {
        model.doLoadLikeList(map, new DisposableObserver<MessageData3Bean>() {
            @Override
            public void onNext(MessageData3Bean data) {
                if (view != null) {
                    view.LoadLikeListCallback(data);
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
     * The MessageData4Bean result goes to LoadFansListCallback.
     */
    public void doLoadFansList(Map<String, String> map) {
        model.doLoadFansList(map, new DisposableObserver<MessageData4Bean>() {
            @Override
            public void onNext(MessageData4Bean data) {
                if (view != null) {
                    view.LoadFansListCallback(data);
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
     * The MessageData5Bean result goes to LoadSystemListCallback.
     */
    public void doLoadSystemList(Map<String, String> map) {
        model.doLoadSystemList(map, new DisposableObserver<MessageData5Bean>() {
            @Override
            public void onNext(MessageData5Bean data) {
                if (view != null) {
                    view.LoadSystemListCallback(data);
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
     * Unlike the list loads above, this request answers with a plain BasisBean and reports it
     * through FollowCallback, not through a Load callback.
     */
    public void doFocus(Map<String, String> map) {
        model.doFocus(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(BasisBean data) {
                if (view != null) {
                    view.FollowCallback(data);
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
