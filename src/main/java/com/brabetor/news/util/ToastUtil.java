/*
 * A process-wide singleton that shows short, long and custom-layout toasts from one stored
 * Context, and clears the saved login when a message reports that login is needed. init must be
 * called with a Context before any toast method, because every method uses it to build toasts,
 * inflate layouts and read string resources. Each public method first passes its text to
 * ClearToken, then shows it. Plain toasts share one Toast field and the four custom-view methods
 * share another, so a new call takes over the previous toast's object.
 */
package com.brabetor.news.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.net.Constans;

import java.util.HashMap;
import java.util.Map;

/**
 * Toast 统一管理类
 */
public class ToastUtil {

    private ToastUtil() {
    }

    /**
     * Stays null until init runs. Every toast method and ClearToken dereference it, so calling
     * them before init fails.
     */
    private Context context;



    public void init(Context context) {
        this.context = context;
    }

    private static ToastUtil toastUtil;

    /**
     * Lazily creates the instance, checking twice around a lock on the class. It does not set the
     * context, so callers still have to call init once.
     */
    public static ToastUtil getInstance() {

        if (toastUtil == null) {
            synchronized (ToastUtil.class) {
                if (toastUtil == null) {
                    toastUtil = new ToastUtil();
                    return toastUtil;
                }
            }
        }
        return toastUtil;
    }

    /**
     * Used only by shortToast and longToast. baseToast below is shared by toastWarning,
     * toastSuccess, toastCenter and toastCenter2.
     */
    Toast toast;
    Toast baseToast;

    /**
     * ClearToken runs before the empty check. A login-expired message therefore clears the stored
     * credentials even though an empty string is never shown.
     */
    public void shortToast(String str) {
        ClearToken(str);
        if (!TextUtils.isEmpty(str)) {

            if (toast == null) {
                toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
            } else {
                // On Android O and newer, each call makes a fresh Toast. On older versions the
                // existing one is reused, and setText swaps its message so repeated calls update a
                // single toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
                }
                toast.setText(str);
            }
            toast.show();
        }

    }

    /**
     * Same flow as shortToast, without the empty-text check. Below O, a reused toast keeps the
     * duration it was first created with, since only setText is applied.
     */
    public void longToast(String str) {
        ClearToken(str);
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
            }
            toast.setText(str);
        }
        toast.show();
    }

    public void toastWarning(String text) {
        ClearToken(text);
        View view;
        // Both branches center the toast and inflate a new toast_layout view with the text in its
        // toast_warning TextView. The branches differ only in whether a new Toast object is
        // created.
        if (baseToast == null) {
            baseToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            baseToast.setGravity(Gravity.CENTER, 0, 0);
            view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null, false);
            TextView toastTxt = view.findViewById(R.id.toast_warning);
            toastTxt.setText(text);


            baseToast.setView(view);


        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                baseToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            }

            baseToast.setGravity(Gravity.CENTER, 0, 0);
            view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null, false);
            TextView toastTxt = view.findViewById(R.id.toast_warning);
            toastTxt.setText(text);
            baseToast.setView(view);
        }
        baseToast.show();
    }

    public void toastSuccess(String text) {
        ClearToken(text);
        View view;
        if (baseToast == null) {
            baseToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            baseToast.setGravity(Gravity.CENTER, 0, 0);
            view = LayoutInflater.from(context).inflate(R.layout.toast_layout3, null, false);
            TextView toastTxt = view.findViewById(R.id.toast_warning);
            toastTxt.setText(text);


            baseToast.setView(view);


        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                baseToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            }

            baseToast.setGravity(Gravity.CENTER, 0, 0);
            view = LayoutInflater.from(context).inflate(R.layout.toast_layout3, null, false);
            TextView toastTxt = view.findViewById(R.id.toast_warning);
            toastTxt.setText(text);
            baseToast.setView(view);
        }
        baseToast.show();
        // On O and newer the success toast is cancelled after 1000 ms. The no-argument Handler
        // binds to the calling thread's Looper, so this must run on a thread that has one, such as
        // the main thread. The cancel hits whatever baseToast holds when it fires, which may be a
        // toast from a later call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (baseToast != null) baseToast.cancel();
                }
            }, 1000);
        }
    }

    /**
     * Same build-and-show steps as toastWarning, using the toast_layout2 view.
     */
    public void toastCenter(String text) {
        ClearToken(text);
        View baseView;
        if (baseToast == null) {
            baseToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            baseToast.setGravity(Gravity.CENTER, 0, 0);
            baseView = LayoutInflater.from(context).inflate(R.layout.toast_layout2, null, false);
            TextView baseToastTxt = baseView.findViewById(R.id.toast_warning);
            baseToastTxt.setText(text);
            baseToast.setView(baseView);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                baseToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            }
            baseToast.setGravity(Gravity.CENTER, 0, 0);
            baseView = LayoutInflater.from(context).inflate(R.layout.toast_layout2, null, false);
            TextView baseToastTxt = baseView.findViewById(R.id.toast_warning);
            baseToastTxt.setText(text);
            baseToast.setView(baseView);

        }
        baseToast.show();
    }

    /**
     * Same build-and-show steps as toastCenter, using the toast_layout4 view.
     */
    public void toastCenter2(String text) {
        ClearToken(text);
        View baseView;
        if (baseToast == null) {
            baseToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            baseToast.setGravity(Gravity.CENTER, 0, 0);
            baseView = LayoutInflater.from(context).inflate(R.layout.toast_layout4, null, false);
            TextView baseToastTxt = baseView.findViewById(R.id.toast_warning);
            baseToastTxt.setText(text);
            baseToast.setView(baseView);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                baseToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            }
            baseToast.setGravity(Gravity.CENTER, 0, 0);
            baseView = LayoutInflater.from(context).inflate(R.layout.toast_layout4, null, false);
            TextView baseToastTxt = baseView.findViewById(R.id.toast_warning);
            baseToastTxt.setText(text);
            baseToast.setView(baseView);

        }
        baseToast.show();
    }

    /**
     * Runs on every toast message. If the text contains one of the three hard-coded login phrases
     * or the login_expires string resource, it logs the user out locally.
     */
    private void ClearToken(String str) {
        if (str.contains("请先登陆")
                || str.contains("请先登录")
                || str.contains("登录过期")
                || str.contains(context.getResources().getString(R.string.login_expires))) {


            //清空Sp数据
            Map<String, Object> params = new HashMap<>();
            // The token and phone are overwritten with empty strings rather than removed. MyApp is
            // then reset to logged out, with the user-data-changed flag set so other code can
            // react.
            params.put("UserToken", "");
            params.put("phone","");
            SharedPreferencesUtils.getInstance().putDataMap(Constans.SP_NAME_LOGIN_INFO, params);
            //更新呢数据
            MyApp.setIsLogin(false);
            MyApp.setUserPhone("");
            MyApp.setUserToken("");
            MyApp.setUserDataChanged(true);

        }
    }


}
