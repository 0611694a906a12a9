/*
 * Sends an author application through BasisModel and relays the reply to the view: the BasisBean
 * goes to ApplyToBecomeAnAuthorCallback, failures go to Error and normal completion goes to
 * Complete, each only while a view is set.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.AuthorInterface;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * 成为作者
 * */
public class AuthorPresenter extends BaseMVPPresenter<AuthorInterface> {

    private final BasisModel model=new BasisModel();

    /**
     * 申请成为作者
     * */
    public void doApplyToBecomeAnAuthor(Map<String,String> map){

        // The caller's map goes to the model as it is, and nothing is added or checked here.
        model.doApplyToBecomeAnAuthor(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {

                if (view!=null) {
                    view.ApplyToBecomeAnAuthorCallback(basisBean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

                // RxJava delivers either onError or onComplete, so the view sees Error or
                // Complete, never both.
                if (view!=null) {
                    view.Error(e);
                }
            }

            @Override
            public void onComplete() {

                if (view!=null) {
                    view.Complete();
                }
            }
        });
    }
}
