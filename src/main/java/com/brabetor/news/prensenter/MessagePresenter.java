/*
 * Runs one BasisModel request, doLoadMessage, for a message view and passes its MessageBean to
 * LoadMessageCallback, failures to Error and the end of the stream to Complete. Each call is
 * skipped when no view is attached.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.MessageBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.MessageInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class MessagePresenter extends BaseMVPPresenter<MessageInterface> {

    private final BasisModel model = new BasisModel();

    public void doLoadMessage(Map<String, String> map) {
        model.doLoadMessage(map, new DisposableObserver<MessageBean>() {
            @Override
            public void onNext(MessageBean data) {
                if (view != null) {
                    view.LoadMessageCallback(data);
                }
            }

            // Error and Complete are terminal and exclusive under RxJava, so the view sees only
            // one of them per request.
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
