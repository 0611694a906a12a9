// Stand-in for the ChinaUMS unified-pay plugin. No payment app is reached: every request answers
// unpaid ("1000", "支付未完成") on the main looper, unless a test set the next result.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnifyPayPlugin {

    private static UnifyPayPlugin instance;
    private static String nextCode;
    private static String nextInfo;

    private UnifyPayListener listener;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        String code = "1000";
        String info = "支付未完成";
        synchronized (UnifyPayPlugin.class) {
            if (nextCode != null) {
                code = nextCode;
                info = nextInfo;
                nextCode = null;
                nextInfo = null;
            }
        }
        final String resultCode = code;
        final String resultInfo = info;
        final UnifyPayListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) {
                target.onResult(resultCode, resultInfo);
            }
        });
    }

    /** For tests only: the next request answers with this code and info, once. */
    public static synchronized void setNextResultForTest(String code, String info) {
        nextCode = code;
        nextInfo = info;
    }
}
