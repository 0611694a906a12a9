/*
 * Supports a list of followers: LoadFollowMe fetches it through the model's doLoadFansList and
 * hands the MessageData4Bean to LoadFollowMeCallback, while doFocus sends a follow request and
 * reports the BasisBean through FollowCallback. Both go through one BasisModel instance with
 * DisposableObserver callbacks, with failures sent to the shared Error and normal ends sent to
 * Complete. Callbacks are skipped while the view is null, and the list is not refreshed after a
 * follow request.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MessageData4Bean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.Concern2Interface;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * 关注我的
 * */
public class Concern2Presenter extends BaseMVPPresenter<Concern2Interface> {

    private final BasisModel model=new BasisModel();

    /**
     * 获取粉丝列表
     * */
    public void LoadFollowMe(Map<String,String> map){
        // The method name differs from the model call it wraps, and the result arrives as a
        // MessageData4Bean.
        model.doLoadFansList(map, new DisposableObserver<MessageData4Bean>() {
            @Override
            public void onNext(@NonNull MessageData4Bean messageData4Bean) {
                if (view!=null) {
                    view.LoadFollowMeCallback(messageData4Bean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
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

    /**
     * 关注
     * */
    public void doFocus(Map<String,String> map){
        // Each follow reply is forwarded as it is, so the view must read the BasisBean to see
        // whether the follow took effect.
        model.doFocus(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {

                if (view!=null) {
                    view.FollowCallback(basisBean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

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
