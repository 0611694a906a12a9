/*
 * Sets up process-wide services when the app starts and holds the signed-in session as static
 * fields. onCreate runs three setup steps in order: it registers preference store names and the
 * toast helper, starts Fresco with a disk cache under the app cache directory, and creates and
 * registers the WeChat API. Other screens read and write the login flag, token, phone, user data
 * bean and data-changed flag through the static accessors. Nothing here saves those fields, so
 * they return to their defaults whenever the process restarts.
 */
package com.brabetor.news;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.brabetor.news.bean.UserDataBean;
import com.brabetor.news.net.Constans;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {

    public static boolean haveNew = false;
    /**
     * 是否登陆
     */
    private static boolean isLogin = false;
    /**
     * 用户个人信息是否改变
     */
    private static boolean userDataChanged = true;

    /**
     * Starts as an empty string rather than null until setUserToken is called, and userPhone does
     * the same.
     */
    private static String userToken = "";

    private static String userPhone = "";
    private final String TAG = "MyApplication";
    public static IWXAPI api;


    @Override
    public void onCreate() {
        super.onCreate();

        // Application.onCreate runs before any activity is created, so these helpers, Fresco and
        // the WeChat API are ready before the first screen uses them.
        initUitl();
        initFresco();
       initWx();


    }

    private void initUitl() {
        List<String> spName = new ArrayList<>();
        spName.add(Constans.SP_NAME_FIRST_ENTRY);
        spName.add(Constans.SP_NAME_LOGIN_INFO);
        spName.add(Constans.SP_NAME_REMEMBER_SOME);
        // The helper receives only these three preference names here.
        SharedPreferencesUtils.getInstance().init(this,spName);
        ToastUtil.getInstance().init(this);

          }

    private void initFresco() {
        // Images are cached under getCacheDir()/image_manager_disk_cache in a folder named
        // fimages, so the system may clear them along with the rest of the cache.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryName("fimages")
                .setBaseDirectoryPath(new File(getCacheDir() + "/image_manager_disk_cache"))
                .build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
        // Fresco must be initialized before any SimpleDraweeView is inflated, which is why this
        // runs in Application.onCreate.
        Fresco.initialize(this, config);

    }

    private void initWx() {
        //初始化微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // createWXAPI and both registerApp calls use the same app id string, so change all three
        // together.
        api.registerApp("YOUR_WX_APP_ID");
        //回调监听
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp("YOUR_WX_APP_ID");

            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

    }





    public static boolean isIsLogin() {
        return isLogin;
    }

    public static void setIsLogin(boolean isLogin) {
        MyApp.isLogin = isLogin;
    }

    public static boolean isUserDataChanged() {
        return userDataChanged;
    }

    public static void setUserDataChanged(boolean userDataChanged) {
        MyApp.userDataChanged = userDataChanged;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static void setUserToken(String userToken) {
        MyApp.userToken = userToken;
    }

    public static String getUserPhone() {
        return userPhone;
    }

    public static void setUserPhone(String userPhone) {
        MyApp.userPhone = userPhone;
    }

    private static UserDataBean userDataBean;

    public static UserDataBean getUserDataBean() {
        return userDataBean;
    }

    public static void setUserDataBean(UserDataBean userDataBean) {
        MyApp.userDataBean = userDataBean;
    }


}
