/*
 * Connects an advertiser screen to the network layer. Each public method passes its request,
 * either a parameter map or a multipart image body, to one BasisModel call together with an RxJava
 * DisposableObserver, and that observer forwards the outcome to the attached view. A successful
 * reply goes to a callback specific to that method, while failures go to the shared Error and
 * normal ends go to the shared Complete, so the view handles errors and completion the same way
 * for all four requests. Every callback first checks the view field inherited from
 * BaseMVPPresenter and drops the reply when it is null.
 */
package com.brabetor.news.prensenter;

import com.brabetor.news.base.BaseMVPPresenter;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.PayBean;
import com.brabetor.news.bean.SendFileBean;
import com.brabetor.news.model.BasisModel;
import com.brabetor.news.view.viewinterface.AdvertiserInterface;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.MultipartBody;

/**
 * 成为广告者
 * */
public class AdvertiserPresenter extends BaseMVPPresenter<AdvertiserInterface> {

    /**
     * One model instance per presenter, and every request in this class goes through it.
     */
    private final BasisModel model=new BasisModel();

    /**
     * 获取广告者金额
     * */
    public void doLoadAdvertisersMoney(Map<String,String> map){
        // The map is passed to the model unchanged, with no keys added and no validation, so the
        // caller must supply every value the request needs.
        model.doLoadAdvertisersMoney(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {

                if (view!=null) {
                    view.LoadAdvertisersMoneyCallback(basisBean);
                }
            }

            // Under the RxJava contract onError ends the stream, so a failed request reaches the
            // view as Error without a following Complete.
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
     * 申请广告者
     * */
    public void doApplicationAdvertisers(Map<String,String> map){

        // The reply here is a PayBean rather than a BasisBean, so ApplicationAdvertisersCallback
        // receives a different bean type from the other map-based requests in this class.
        model.doApplicationAdvertisers(map, new DisposableObserver<PayBean>() {
            @Override
            public void onNext(@NonNull PayBean payBean) {

                if (view!=null) {
                    view.ApplicationAdvertisersCallback(payBean);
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
     * 上传图片
     * */
    public void doUpImage(MultipartBody body){
        // Takes an already built MultipartBody, so assembling the parts is left to the caller, and
        // the resulting SendFileBean arrives in UpDataImgCallback.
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
     * 申请成为广告者
     * */
    public void doApplyToBecomeAnAdvertiser(Map<String,String> map){
        // Same flow as the other requests; only the model call and the view callback differ.
        model.doApplyToBecomeAnAdvertiser(map, new DisposableObserver<BasisBean>() {
            @Override
            public void onNext(@NonNull BasisBean basisBean) {

                if (view!=null) {
                    view.ApplyToBecomeAnAdvertiserCallback(basisBean);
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
