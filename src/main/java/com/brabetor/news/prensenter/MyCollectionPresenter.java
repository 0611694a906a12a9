/*
 * Loads a list through BasisModel.doLoadMyCollectionList. The MyCollectionBean result goes to the
 * view's LoadMyCollectionCallback, and failure and completion go to Error and Complete. Each call
 * is made only while a view is attached.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.MyCollectionBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.MyCollectionInterface;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

public class MyCollectionPresenter extends BaseMVPPresenter<MyCollectionInterface> {

    private final BasisModel model = new BasisModel();

    public void doLoadMyCollectionList(Map<String, String> map) {
        model.doLoadMyCollectionList(map, new DisposableObserver<MyCollectionBean>() {
            @Override
            public void onNext(MyCollectionBean data) {
                if (view != null) {
                    view.LoadMyCollectionCallback(data);
                }
            }

            // Under RxJava rules this ends the request, so Complete is not called after an Error.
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
