/*
 * Sends each of the app's server requests in one fixed pattern and delivers the typed response to
 * an RxJava observer that the caller supplies. A map-based method first passes the caller's map
 * through SignUtil.Encryption, and the returned map becomes the request parameters. The matching
 * ApiService method comes from the RetrofitUtils singleton; the stream is subscribed on the io
 * scheduler and observed on the Android main thread. After subscribing, every method stores its
 * observer in mDisposable, the only mutable state shared across calls, so isDisposable and
 * disposable act on whichever request started last. No method returns a value; results and errors
 * reach the caller only through the observer's callbacks.
 */
package com.brabetor.news.model;

import com.brabetor.news.bean.AdvertisingBean;
import com.brabetor.news.bean.Basis2Bean;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.CheckCodeBean;
import com.brabetor.news.bean.CheckPayInfoBean;
import com.brabetor.news.bean.CheckVersionBean;
import com.brabetor.news.bean.CheckedWebLoginCodeBean;
import com.brabetor.news.bean.Comments1Bean;
import com.brabetor.news.bean.Comments2Bean;
import com.brabetor.news.bean.DetailBean;
import com.brabetor.news.bean.FansBean;
import com.brabetor.news.bean.FindBean;
import com.brabetor.news.bean.FocusBean;
import com.brabetor.news.bean.FocusHotBean;
import com.brabetor.news.bean.HtmlBean;
import com.brabetor.news.bean.MeFollowBean;
import com.brabetor.news.bean.MessageBean;
import com.brabetor.news.bean.MessageData1Bean;
import com.brabetor.news.bean.MessageData2Bean;
import com.brabetor.news.bean.MessageData3Bean;
import com.brabetor.news.bean.MessageData4Bean;
import com.brabetor.news.bean.MessageData5Bean;
import com.brabetor.news.bean.MyCollectionBean;
import com.brabetor.news.bean.MyDraftBean;
import com.brabetor.news.bean.MyReleaseBean;
import com.brabetor.news.bean.PayBean;
import com.brabetor.news.bean.PayMoneyListBean;
import com.brabetor.news.bean.ReportListBean;
import com.brabetor.news.bean.SendFileBean;
import com.brabetor.news.bean.SuggesBean;
import com.brabetor.news.bean.ThirdLoginBean;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.bean.WalletHistoryBean;
import com.brabetor.news.net.DefaultDisposable;
import com.brabetor.news.service.ApiService;
import com.brabetor.news.util.LogUtil;
import com.brabetor.news.util.RetrofitUtils;
import com.brabetor.news.util.SignUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Between calls an instance keeps no request data, only the signer and the newest observer, so one
 * instance can start any number of requests one after another.
 */
public class BasisModel {
    /**
     * Handle of the newest request. It starts as a DefaultDisposable so the two lifecycle methods
     * never dereference null before the first request, and every request method overwrites it.
     * Earlier observers can no longer be reached through this field.
     */
    private Disposable mDisposable;
    /**
     * One signer created per model and reused by every map-based method; the two upload methods
     * never touch it.
     */
    private SignUtil signUtil;

    public BasisModel() {
        // Placeholder until the first request: until then isDisposable reports whatever
        // DefaultDisposable reports, and disposable disposes this placeholder rather than any
        // network call.
        mDisposable = new DefaultDisposable();
        signUtil = new SignUtil();
    }

    /**
     * Reports the state of the stored handle only. For example, after doLoadFindList and then
     * doLoadDetail, the result describes the detail request, whatever happened to the list
     * request.
     */
    public boolean isDisposable() {
        return mDisposable.isDisposed();
    }

    /**
     * Disposes only the stored observer. If two requests overlap, for example doLoadComments
     * followed by doLoadComments2, only the second is cancelled; the first keeps running and still
     * calls its own observer.
     */
    public void disposable() {
        mDisposable.dispose();
    }

    /**
     * Posts the map to doSendCode and hands the BasisBean result to d. The map-based methods below
     * share these same five steps: sign, fetch the service, schedule, subscribe, remember the
     * observer.
     */
    public void doSendCode(Map<String, String> map, DisposableObserver<BasisBean> d) {
        // Only the map returned by Encryption is sent, so any field the server needs must already
        // be in map when the method is called.
        Map<String, String> params = signUtil.Encryption(map);
        // subscribeOn(io) asks for the subscription, and with it the network work, to run on an io
        // thread, while observeOn(mainThread) moves onNext, onError and onComplete onto the main
        // thread so d can update views directly.
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doSendCode(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        // Assigned after subscribe, so the field names a request that has already started;
        // disposing it cancels that call and stops further callbacks to d.
        mDisposable = d;
    }

    /**
     * Same flow as doSendCode, but the observer receives a CheckCodeBean, so d's type parameter
     * must match the response type ApiService declares for this call.
     */
    public void doCheckedCode(Map<String, String> map, DisposableObserver<CheckCodeBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doCheckedCode(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        // Replaces the handle of any earlier request.
        mDisposable = d;
    }

    /**
     * Sends the signed map to the password-reset endpoint; its answer arrives as a plain
     * BasisBean.
     */
    public void doReSetPwd(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doReSetPwd(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Registration, code login, password login and third-party phone binding all resolve to
     * Basis2Bean, so one observer class can serve every one of them. Each call still replaces
     * mDisposable.
     */
    public void doRegistered(Map<String, String> map, DisposableObserver<Basis2Bean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doRegistered(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Differs from doPwdLogin only in the ApiService method it calls; the signing and scheduling
     * are identical.
     */
    public void doCodeLogin(Map<String, String> map, DisposableObserver<Basis2Bean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doCodeLogin(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * The fields in map are signed by Encryption before they leave this class.
     */
    public void doPwdLogin(Map<String, String> map, DisposableObserver<Basis2Bean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doPwdLogin(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }


    /**
     * Upload path: the multipart body goes to ApiService as it is, with no Encryption step, so any
     * fields the server expects must already be parts of body.
     */
    public void doUpImg(MultipartBody body, DisposableObserver<SendFileBean> d) {
        // Uses the same scheduling as the map-based calls, so the upload runs off the main thread
        // and its SendFileBean result arrives on it.
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doUpImg(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        // Uploads share mDisposable with every other request. If another call starts while an
        // upload is still running, disposable() cancels that call, not the upload.
        mDisposable = d;
    }

    /**
     * Same shape as doUpImg and the same SendFileBean result type; only the service method
     * differs.
     */
    public void doUpVideo(MultipartBody body, DisposableObserver<SendFileBean> d) {
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doUpVideo(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Publishes the content described by map; the server's answer is a BasisBean.
     */
    public void doRelease(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doRelease(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Uses its own endpoint but the same BasisBean observer type and the same scheduling as
     * doRelease, so one observer class can handle both.
     */
    public void doSaveRelease(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doSaveRelease(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Loads the suggestion list into a SuggesBean; paging or filter fields, if any, travel inside
     * map.
     */
    public void doLoadSuggestList(Map<String, String> map, DisposableObserver<SuggesBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadSuggestList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * doFabulous and doCancelFabulous call separate endpoints. This class keeps no record of the
     * current state, so the caller decides which one to send.
     */
    public void doFabulous(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doFabulous(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Counterpart of doFabulous, with the same parameter handling and the same BasisBean result.
     */
    public void doCancelFabulous(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doCancelFabulous(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Like the like/unlike pair, collect and uncollect are two separate calls; nothing here checks
     * whether the item is already collected.
     */
    public void doCollection(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doCollection(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Counterpart of doCollection, with the same BasisBean result.
     */
    public void doCancelCollection(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doCancelCollection(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Fetches advertising data as an AdvertisingBean; click and read reporting happen through
     * doUpdateAdvertisementClick and ReadAdvertisement.
     */
    public void doLoadAdvertising(Map<String, String> map, DisposableObserver<AdvertisingBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadAdvertising(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }


    /**
     * Loads the find list into a FindBean; the page or category fields come from the caller's map.
     */
    public void doLoadFindList(Map<String, String> map, DisposableObserver<FindBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadFindList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Loads the followed-content list as a FocusBean.
     */
    public void doLoadFocusList(Map<String, String> map, DisposableObserver<FocusBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadFocusList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Separate endpoint and bean type, FocusHotBean, from doLoadFocusList, though the request flow
     * is the same.
     */
    public void doLoadHotFocusList(Map<String, String> map, DisposableObserver<FocusHotBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadHotFocusList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Loads a single item's detail into a DetailBean; the item key must be in map.
     */
    public void doLoadDetail(Map<String, String> map, DisposableObserver<DetailBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadDetail(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * First comment endpoint, resolving to Comments1Bean.
     */
    public void doLoadComments(Map<String, String> map, DisposableObserver<Comments1Bean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadComments(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Second comment endpoint with its own bean type, Comments2Bean. If it runs while
     * doLoadComments is still pending, it takes over mDisposable from that request.
     */
    public void doLoadComments2(Map<String, String> map, DisposableObserver<Comments2Bean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadComments2(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Posts a comment; the reply is a plain BasisBean, so the caller must reload comments to see
     * the new entry.
     */
    public void doComments(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doComments(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Declared with a raw Map, so the compiler does not hold callers to String keys and values
     * here. Encryption receives the map as it is, and its result is used as Map<String, String>.
     */
    public void doFocus(Map map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doFocus(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Same raw-Map parameter as doFocus; the two methods differ only in the endpoint they call.
     */
    public void doCancelFocus(Map map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doCancelFocus(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Loads the list of report options into a ReportListBean; doReport then sends the chosen one.
     */
    public void doLoadReport(Map<String, String> map, DisposableObserver<ReportListBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadReport(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }


    /**
     * Submits a report built from map; the answer is a BasisBean.
     */
    public void doReport(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doReport(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Loads the message overview as a MessageBean; the five category lists below each have their
     * own call.
     */
    public void doLoadMessage(Map<String, String> map, DisposableObserver<MessageBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadMessage(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * First of the message-category loaders, resolving to MessageData1Bean; each category has its
     * own bean type.
     */
    public void doLoadCommentReplyList(Map<String, String> map, DisposableObserver<MessageData1Bean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        // Logs the map returned by Encryption under a fixed tag, so the log shows the parameters
        // as sent, not the caller's original map. Logging happens before the request starts.
        LogUtil.getInstance().doLog("打印加密",params.toString());
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadCommentReplyList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Message category two, resolving to MessageData2Bean.
     */
    public void doLoadCommentList(Map<String, String> map, DisposableObserver<MessageData2Bean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        // Same pre-request log of the signed parameters as the other logging methods.
        LogUtil.getInstance().doLog("打印加密",params.toString());

        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadCommentList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Message category three, resolving to MessageData3Bean.
     */
    public void doLoadLikeList(Map<String, String> map, DisposableObserver<MessageData3Bean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        LogUtil.getInstance().doLog("打印加密",params.toString());

        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadLikeList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Message category four, resolving to MessageData4Bean.
     */
    public void doLoadFansList(Map<String, String> map, DisposableObserver<MessageData4Bean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        LogUtil.getInstance().doLog("打印加密",params.toString());
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadFansList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Message category five. Unlike categories one to four, it writes no log line before the
     * request.
     */
    public void doLoadSystemList(Map<String, String> map, DisposableObserver<MessageData5Bean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadSystemList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Loads the current user's profile into a UserDataBean.
     */
    public void doLoadUserData(Map<String, String> map, DisposableObserver<UserDataBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        LogUtil.getInstance().doLog("打印加密",params.toString());
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadUserData(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * The method name and the ApiService call differ: this calls doMyCollectionFindList, so anyone
     * searching for the endpoint must use that name.
     */
    public void doLoadMyCollectionList(Map<String, String> map, DisposableObserver<MyCollectionBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        LogUtil.getInstance().doLog("打印加密",params.toString());
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doMyCollectionFindList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Loads the user's own published items as a MyReleaseBean.
     */
    public void doLoadMyReleaseList(Map<String, String> map, DisposableObserver<MyReleaseBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        LogUtil.getInstance().doLog("打印加密",params.toString());
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadMyReleaseList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Sends the payment-password fields without logging them.
     */
    public void doSetPayPwd(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doSetPayPwd(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Loads the follow list as a MeFollowBean; the method and its service call are both named
     * LoadMeFollow with a capital L.
     */
    public void LoadMeFollow(Map<String, String> map, DisposableObserver<MeFollowBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        LogUtil.getInstance().doLog("打印加密",params.toString());
        RetrofitUtils.getInstance().getService(ApiService.class)
                .LoadMeFollow(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Deletes an article identified in map. The BasisBean reply is the only signal of success,
     * since this class updates no local list.
     */
    public void doDeleteArticle(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        LogUtil.getInstance().doLog("打印加密",params.toString());
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doDeleteArticle(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Loads saved drafts as a MyDraftBean; drafts are produced by doSaveRelease.
     */
    public void doLoadDraftList(Map<String, String> map, DisposableObserver<MyDraftBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        LogUtil.getInstance().doLog("打印加密",params.toString());
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadDraftList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }


    /**
     * Updates profile fields carried in map. The signed map is logged first, as in the other
     * logging methods.
     */
    public void doSetUserData(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        LogUtil.getInstance().doLog("打印加密",params.toString());
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doSetUserData(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }


    /**
     * Sends the phone-change fields and logs the signed map before the request starts.
     */
    public void doSetPhone(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        LogUtil.getInstance().doLog("打印加密",params.toString());
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doSetPhone(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Sends the password-change fields with no log line, the same as doSetPayPwd.
     */
    public void doSetPwd(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doSetPwd(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Reports a share action; the reply is a BasisBean.
     */
    public void doSendShare(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        LogUtil.getInstance().doLog("打印加密",params.toString());
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doSendShare(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Submits user feedback from map and logs the signed parameters.
     */
    public void doFeedback(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        LogUtil.getInstance().doLog("打印加密",params.toString());
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doFeedback(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Fetches page content as an HtmlBean; which page is returned depends on the fields in map.
     */
    public void doLoadHtml(Map<String, String> map, DisposableObserver<HtmlBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        LogUtil.getInstance().doLog("打印加密",params.toString());
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadHtml(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }


    /**
     * Loads another user's data; the response type is FansBean, not UserDataBean, so d must be
     * typed to match.
     */
    public void doLoadOtherData(Map<String, String> map, DisposableObserver<FansBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        LogUtil.getInstance().doLog("打印加密",params.toString());
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadOtherData(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Despite the "load" name, the result type is the plain BasisBean, so any amount the server
     * returns must come from that bean's fields.
     */
    public void doLoadAdvertisersMoney(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadAdvertisersMoney(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Returns a PayBean, the same type as doRechargeCurrency, so both flows can hand the result to
     * the same payment-handling observer.
     */
    public void doApplicationAdvertisers(Map<String, String> map, DisposableObserver<PayBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doApplicationAdvertisers(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Third-party login resolves to ThirdLoginBean; binding a phone afterwards goes through
     * doThirdBindPhone.
     */
    public void doThirdLogin(Map<String, String> map, DisposableObserver<ThirdLoginBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doThirdLogin(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Binding a phone during third-party login ends with a Basis2Bean, the same type the direct
     * login methods produce.
     */
    public void doThirdBindPhone(Map<String, String> map, DisposableObserver<Basis2Bean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doThirdBindPhone(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Sends version-check fields and receives a CheckVersionBean; any comparison with the
     * installed version happens in the caller.
     */
    public void doCheckedVersion(Map<String, String> map, DisposableObserver<CheckVersionBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doCheckedVersion(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Sends the authorisation fields from map; the reply is a BasisBean.
     */
    public void doWxAuthorisation(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doWxAuthorisation(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Withdrawal request; the amount and account details travel in map and pass through Encryption
     * like the other fields.
     */
    public void doWithdraw(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doWithdraw(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Loads the wallet history list as a WalletHistoryBean; the method name matches the ApiService
     * method exactly.
     */
    public void doLoadWallethHistoryList(Map<String, String> map, DisposableObserver<WalletHistoryBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doLoadWallethHistoryList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Sends the real-name verification fields without logging them.
     */
    public void doRealNameAuthentication(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doRealNameAuthentication(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Advertiser application using the BasisBean result; distinct from doApplicationAdvertisers,
     * which returns a PayBean.
     */
    public void doApplyToBecomeAnAdvertiser(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doApplyToBecomeAnAdvertiser(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Author application, same flow and result type as doApplyToBecomeAnAdvertiser.
     */
    public void doApplyToBecomeAnAuthor(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doApplyToBecomeAnAuthor(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * First step of web login: checks a code and returns a CheckedWebLoginCodeBean for the caller
     * to inspect before calling doWebQrCodeLogin.
     */
    public void doCheckedWebLoginCode(Map<String, String> map, DisposableObserver<CheckedWebLoginCodeBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doCheckedWebLoginCode(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Second web-login step. If it is started while doCheckedWebLoginCode is still pending,
     * mDisposable then refers to this call.
     */
    public void doWebQrCodeLogin(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doWebQrCodeLogin(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Loads the list of selectable amounts into a PayMoneyListBean; the method and its service
     * call both start with a capital L.
     */
    public void LoadPayMoneyList(Map<String, String> map, DisposableObserver<PayMoneyListBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .LoadPayMoneyList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Creates a recharge request and returns a PayBean; doCheckedOrder later queries that order's
     * status.
     */
    public void doRechargeCurrency(Map<String, String> map, DisposableObserver<PayBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doRechargeCurrency(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Queries an order's payment state as a CheckPayInfoBean; the order reference must be supplied
     * in map.
     */
    public void doCheckedOrder(Map<String, String> map, DisposableObserver<CheckPayInfoBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doCheckedOrder(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Reports an ad click; the result is a plain BasisBean.
     */
    public void doUpdateAdvertisementClick(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .doUpdateAdvertisementClick(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        mDisposable = d;
    }

    /**
     * Reports an ad read through a service method whose name starts with a capital R.
     */
    public void ReadAdvertisement(Map<String, String> map, DisposableObserver<BasisBean> d) {
        Map<String, String> params = signUtil.Encryption(map);
        RetrofitUtils.getInstance().getService(ApiService.class)
                .ReadAdvertisement(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(d);
        // As in every other method, this observer becomes the one that disposable() cancels until
        // the next request replaces it.
        mDisposable = d;
    }

}
