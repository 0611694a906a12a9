/*
 * Handles avatar changes in two separate requests: doUpImage uploads a multipart image body and
 * hands the resulting SendFileBean to the view, and doSetAvatar sends a parameter map through the
 * model's user-data update and reports the BasisBean it gets back. The two calls are not chained
 * here, so the caller decides when to send the second one and what its map holds. Errors and
 * completion from either request go to the view's shared Error and Complete callbacks, and only
 * while a view is set.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.AvatarInterface;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.MultipartBody;

/**
 * 修改头像
 * */
public class AvatarPresenter extends BaseMVPPresenter<AvatarInterface> {

    private final BasisModel model=new BasisModel();

    /**
     * 上传图片
     * */
    public void doUpImage(MultipartBody body){
        model.doUpImg(body, new DisposableObserver<SendFileBean>() {
            @Override
            public void onNext(@NonNull SendFileBean sendFileBean) {

                if (view!=null) {
                    view.UpDataImgCallback(sendFileBean);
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
     * 修改头像
     * */
    public void doSetAvatar(Map<String,String> map){
        // No avatar-specific model call is used: the map goes to doSetUserData, so which fields
        // change depends entirely on the keys the caller supplies.
        model.doSetUserData(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {

                if (view!=null) {
                    view.UpSetAvatarCallback(basisBean);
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
