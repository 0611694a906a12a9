/*
 * A lazily created singleton that writes messages to the Android error log only while
 * Constans.isTest is true, so logging is silent otherwise.
 */
package com.brabetor.news.util;

import android.util.Log;

import com.brabetor.news.net.Constans;

/**
 * *************************************************
 * description:打印类
 * *************************************************
 */

public class LogUtil {
    private static LogUtil logUtil;

    private LogUtil() {
    }

    public static LogUtil getInstance() {
        // Double-checked creation: the second null test inside the lock keeps two threads from
        // each building an instance.
        if (logUtil == null) {
            synchronized (ToastUtil.class) {
                if (logUtil == null) {
                    logUtil = new LogUtil();
                    return logUtil;
                }
            }
        }
        return logUtil;
    }

    public void doLog(String act, String msg) {
        if (Constans.isTest) {
            Log.e(act, msg);
        }
    }
}
