/*
 * Declares the app's HTTP API as a Retrofit interface, so every call the app makes to its server
 * goes through one of these methods. Almost every method posts a form built from the caller's
 * String map and gets back an RxJava Observable of a response bean. The two upload methods send a
 * prebuilt multipart body instead. Nothing is sent until the Observable is subscribed, and each
 * subscription sends a fresh request. The shared BasisBean and Basis2Bean types carry replies that
 * need no payload of their own.
 */
package com.brabetor.news.service;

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

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    /*
     * 加载注册验证码
     */
    @FormUrlEncoded
    @POST("api/sms/sendSms")
    Observable<BasisBean> doSendCode(@FieldMap Map<String, String> map);
    /*
     * 检验注册验证码
     */
    @FormUrlEncoded
    @POST("api/sms/checkMobileCode")
    Observable<CheckCodeBean> doCheckedCode(@FieldMap Map<String, String> map);
    /*
     * 加载支付弹框数据
     */
    @FormUrlEncoded
    @POST("api/pay/getRechargeTypeList")
    Observable<PayMoneyListBean> LoadPayMoneyList(@FieldMap Map<String, String> map);

    /*
     * 加载举报弹框数据
     */
    @FormUrlEncoded
    @POST("api/article/getReportTypeList")
    Observable<ReportListBean> doLoadReport(@FieldMap Map<String, String> map);


    /*
     * 第三方登录绑定手机号
     */
    @FormUrlEncoded
    @POST("api/login/thirdLoginBindMobile")
    Observable<Basis2Bean> doThirdBindPhone(@FieldMap Map<String, String> map);

    /*
     * 充值
     */
    @FormUrlEncoded
    @POST("api/pay/rechargeCurrency")
    Observable<PayBean> doRechargeCurrency(@FieldMap Map<String, String> map);

    /*
     * 申请成为广告商
     */
    @FormUrlEncoded
    @POST("api/user/applyToBecomeAnAdvertiser")
    Observable<BasisBean> doApplyToBecomeAnAdvertiser(@FieldMap Map<String, String> map);

    /*
     * 获取广告发布权限费用
     */
    @FormUrlEncoded
    @POST("api/user/getAdvertisementJurisdictionMoney")
    Observable<BasisBean> doLoadAdvertisersMoney(@FieldMap Map<String, String> map);
    /*
     * 申请成为广告商
     */
    @FormUrlEncoded
    @POST("api/user/getReleaseAdvertisementJurisdiction")
    Observable<PayBean> doApplicationAdvertisers(@FieldMap Map<String, String> map);

    /*
     * 第三方登录
     */
    @FormUrlEncoded
    @POST("api/login/thirdLogin")
    Observable<ThirdLoginBean> doThirdLogin(@FieldMap Map<String, String> map);

    /*
     * 扫码登录
     */
    @FormUrlEncoded
    @POST("api/user/webQrCodeLogin")
    Observable<BasisBean> doWebQrCodeLogin(@FieldMap Map<String, String> map);
    /*
     * 广告点击量添加
     */
    @FormUrlEncoded
    @POST("api/advertisement/addAdvertisementClickCount")
    Observable<BasisBean> doUpdateAdvertisementClick(@FieldMap Map<String, String> map);
    /*
     * 轮询查询网页端登录
     */
    @FormUrlEncoded
    @POST("api/user/getQrCodeData")
    Observable<CheckedWebLoginCodeBean> doCheckedWebLoginCode(@FieldMap Map<String, String> map);

    /*
     * 检测支付情况
     */
    @FormUrlEncoded
    @POST("api/order/getOrderInfo")
    Observable<CheckPayInfoBean> doCheckedOrder(@FieldMap Map<String, String> map);

    /*
     * 注册
     */
    @FormUrlEncoded
    @POST("api/login/personalRegister")
    Observable<Basis2Bean> doRegistered(@FieldMap Map<String, String> map);
    /*
     * 提现
     */
    @FormUrlEncoded
    @POST("api/user/withdraw")
    Observable<BasisBean> doWithdraw(@FieldMap Map<String, String> map);

    /*
     * 登录
     */
    @FormUrlEncoded
    @POST("api/login/passwordLogin")
    Observable<Basis2Bean> doPwdLogin(@FieldMap Map<String, String> map);

    /*
     * 实名认证
     */
    @FormUrlEncoded
    @POST("api/user/realNameAuthentication")
    Observable<BasisBean> doRealNameAuthentication(@FieldMap Map<String, String> map);

    /*
     * 确认微信授权
     */
    @FormUrlEncoded
    @POST("api/user/wxAuthorisation")
    Observable<BasisBean> doWxAuthorisation(@FieldMap Map<String, String> map);

    /**
     * 加载提现历史列表
     */
    @FormUrlEncoded
    @POST("api/user/getWithdrawList")
    Observable<WalletHistoryBean> doLoadWallethHistoryList(@FieldMap Map<String, String> map);

    /**
     * 获取html
     */
    @FormUrlEncoded
    @POST("api/system/getAgreement")
    Observable<HtmlBean> doLoadHtml(@FieldMap Map<String, String> map);


    /**
     * 加载列表
     */
    @FormUrlEncoded
    @POST("api/article/getDiscoverList")
    Observable<FindBean> doLoadFindList(@FieldMap Map<String, String> map);
    /**
     * 加载列表
     */
    @FormUrlEncoded
    @POST("api/article/getFollowUserArticleList")
    Observable<FocusBean> doLoadFocusList(@FieldMap Map<String, String> map);
    /**
     * 加载关注热推列表
     */
    @FormUrlEncoded
    @POST("api/user/getHotUserList")
    Observable<FocusHotBean> doLoadHotFocusList(@FieldMap Map<String, String> map);

    /**
     * 取消关注
     */
    @FormUrlEncoded
    @POST("api/user/cancelFollowUser")
    Observable<BasisBean> doCancelFocus(@FieldMap Map<String, String> map);

    /**
     * 关注
     */
    @FormUrlEncoded
    @POST("api/user/followUser")
    Observable<BasisBean> doFocus(@FieldMap Map<String, String> map);

    /**
     * 加载曝光博文列表
     */
    @FormUrlEncoded
    @POST("api/article/getRecommendList")
    Observable<SuggesBean> doLoadSuggestList(@FieldMap Map<String, String> map);

    /**
     * 广告列表
     */
    @FormUrlEncoded
    @POST("api/advertisement/getAdvertisementList")
    Observable<AdvertisingBean> doLoadAdvertising(@FieldMap Map<String, String> map);

    /**
     * 用户读过了广告
     */
    @FormUrlEncoded
    @POST("api/advertisement/userReadAdvertisement")
    Observable<BasisBean> ReadAdvertisement(@FieldMap Map<String, String> map);


    /**
     * 文章详情
     */
    @FormUrlEncoded
    @POST("api/article/getInfo")
    Observable<DetailBean> doLoadDetail(@FieldMap Map<String, String> map);

   /**
     * 获取博文的评论列表
     */
    @FormUrlEncoded
    @POST("api/article/getCommentList")
    Observable<Comments1Bean> doLoadComments(@FieldMap Map<String, String> map);



    /*
     * 发表评论
     */
    @FormUrlEncoded
    @POST("api/article/addComment")
    Observable<BasisBean> doComments(@FieldMap Map<String, String> map);
    /*
     * 获取他人数据
     */
    @FormUrlEncoded
    @POST("api/userArticle/otherUserArticle")
    Observable<FansBean> doLoadOtherData(@FieldMap Map<String, String> map);

    /*
     * 获取用户数据
     */
    @FormUrlEncoded
    @POST("api/user/getUserInfo")
    Observable<UserDataBean> doLoadUserData(@FieldMap Map<String, String> map);

    /**
     * 获取博文的评论列表
     */
    @FormUrlEncoded
    @POST("api/article/getCommentList")
    Observable<Comments2Bean> doLoadComments2(@FieldMap Map<String, String> map);

    /**
     *取消赞
     */
    @FormUrlEncoded
    @POST("api/article/cancelFabulous")
    Observable<BasisBean> doCancelFabulous(@FieldMap Map<String, String> map);

    /**
     *赞
     */
    @FormUrlEncoded
    @POST("api/article/fabulous")
    Observable<BasisBean> doFabulous(@FieldMap Map<String, String> map);
    /**
     *取消收藏
     */
    @FormUrlEncoded
    @POST("api/article/cancelCollection")
    Observable<BasisBean> doCancelCollection(@FieldMap Map<String, String> map);

    /**
     *收藏
     */
    @FormUrlEncoded
    @POST("api/article/collection")
    Observable<BasisBean> doCollection(@FieldMap Map<String, String> map);

    /**
     *举报
     */
    @FormUrlEncoded
    @POST("api/article/report")
    Observable<BasisBean> doReport(@FieldMap Map<String, String> map);

    /**
     *分享次数
     */
    @FormUrlEncoded
    @POST("api/article/shareArticle")
    Observable<BasisBean> doSendShare(@FieldMap Map<String, String> map);

   /**
     *修改登录密码
     */
    @FormUrlEncoded
    @POST("api/user/loginPasswordEdit")
    Observable<BasisBean> doSetPwd(@FieldMap Map<String, String> map);

    /**
     *修改手机号
     */
    @FormUrlEncoded
    @POST("api/user/mobileEdit")
    Observable<BasisBean> doSetPhone(@FieldMap Map<String, String> map);
    /**
     *设置支付密码
     */
    @FormUrlEncoded
    @POST("api/user/payPasswordEdit")
    Observable<BasisBean> doSetPayPwd(@FieldMap Map<String, String> map);


    /**
     *申请成为作者
     */
    @FormUrlEncoded
    @POST("api/user/applyToBecomeAnAuthor")
    Observable<BasisBean> doApplyToBecomeAnAuthor(@FieldMap Map<String, String> map);

    /**
     *设置个人信息
     */
    @FormUrlEncoded
    @POST("api/user/editUser")
    Observable<BasisBean> doSetUserData(@FieldMap Map<String, String> map);


    /**
     * 获取我的发布列表
     */
    @FormUrlEncoded
    @POST("api/userArticle/myArticle")
    Observable<MyReleaseBean> doLoadMyReleaseList(@FieldMap Map<String, String> map);
    /**
     * 获取我的收藏列表
     */
    @FormUrlEncoded
    @POST("api/userArticle/myCollection")
    Observable<MyCollectionBean> doMyCollectionFindList(@FieldMap Map<String, String> map);
    /**
     * 获取我的草稿
     */
    @FormUrlEncoded
    @POST("api/userArticle/myDraftArticle")
    Observable<MyDraftBean> doLoadDraftList(@FieldMap Map<String, String> map);
    /**
     * 删除文章
     */
    @FormUrlEncoded
    @POST("/api/article/delArticle")
    Observable<BasisBean> doDeleteArticle(@FieldMap Map<String, String> map);
    /**
     * 文章保存
     */
    @FormUrlEncoded
    @POST("api/article/preservation")
    Observable<BasisBean> doSaveRelease(@FieldMap Map<String, String> map);
    /**
     * 文章发表
     */
    @FormUrlEncoded
    @POST("api/article/release")
    Observable<BasisBean> doRelease(@FieldMap Map<String, String> map);
    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("api/login/smsLogin")
    Observable<Basis2Bean> doCodeLogin(@FieldMap Map<String, String> map);
    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("api/login/forgetLoginPasswordEdit")
    Observable<BasisBean> doReSetPwd(@FieldMap Map<String, String> map);

    /**
     * 获取粉丝列表
     */
    @FormUrlEncoded
    @POST("api/user/myFans")
    Observable<MessageData4Bean> doLoadFansList(@FieldMap Map<String, String> map);
    /**
     * 获取关注列表
     */
    @FormUrlEncoded
    @POST("/api/user/myFollow")
    Observable<MeFollowBean> LoadMeFollow(@FieldMap Map<String, String> map);


     /**
     * 获取消息列表
     */
    @FormUrlEncoded
    @POST("api/notice/myCommentReply")
    Observable<MessageData1Bean> doLoadCommentReplyList(@FieldMap Map<String, String> map);


    /**
     * 获取消息列表
     */
    @FormUrlEncoded
    @POST("api/notice/myArticleComment")
    Observable<MessageData2Bean> doLoadCommentList(@FieldMap Map<String, String> map);



    /**
     * 获取点赞消息列表
     */
    @FormUrlEncoded
    @POST("api/notice/myArticleOrCommentLike")
    Observable<MessageData3Bean> doLoadLikeList(@FieldMap Map<String, String> map);
    /**
     * 获取系统消息列表
     */
    @FormUrlEncoded
    @POST("api/notice/mySystemMessage")
    Observable<MessageData5Bean> doLoadSystemList(@FieldMap Map<String, String> map);


   /**
     * 获取未读消息条数
     */
    @FormUrlEncoded
    @POST("api/notice/notice")
    Observable<MessageBean> doLoadMessage(@FieldMap Map<String, String> map);
    //上传图片
    @POST("api/file/uploadImage")
    Observable<SendFileBean> doUpImg(@Body MultipartBody multipartBody);
    //上传视频
    @POST("api/file/uploadVideo")
    Observable<SendFileBean> doUpVideo(@Body MultipartBody multipartBody);
    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("api/system/feedback")
    Observable<BasisBean> doFeedback(@FieldMap Map<String, String> map);
    /*
     * 检测版本更新
     */
    @FormUrlEncoded
    @POST("api/system/getVersion")
    Observable<CheckVersionBean> doCheckedVersion(@FieldMap Map<String, String> map);


}
