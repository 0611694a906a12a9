/*
 * Supports the list of users being followed: LoadMeFollow fetches the list as a MeFollowBean, and
 * doCancelFocus sends an unfollow request. Each goes through BasisModel with a DisposableObserver
 * that relays the result to the view. The list is not reloaded after an unfollow; the view
 * receives CancelFollowCallback and decides what to load again. Failures and completion from both
 * requests go to the shared Error and Complete callbacks, and every callback is skipped while no
 * view is set.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MeFollowBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.Concern1Interface;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * 我关注的Presenter
 * */
public class Concern1Presenter extends BaseMVPPresenter<Concern1Interface> {

    private final BasisModel model=new BasisModel();

    /**
     * 我关注的用户列表
     * */
    public void LoadMeFollow(Map<String,String> map){
        // Any query values come only from the caller's map, and nothing is added here.
        model.LoadMeFollow(map, new DisposableObserver<MeFollowBean>() {
            @Override
            public void onNext(@NonNull MeFollowBean meFollowBean) {

                if (view!=null) {
                    view.LoadMeFollowCallback(meFollowBean);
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
     * 取消关注
     * */
    public void doCancelFocus(Map<String,String> map){
        model.doCancelFocus(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {

                if (view!=null) {
                    view.CancelFollowCallback(basisBean);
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
