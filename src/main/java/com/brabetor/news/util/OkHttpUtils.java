/*
 * Builds one OkHttpClient on the first getInstance call and keeps it in a public field, so every
 * caller shares its connection pool and timeouts.
 */
package com.brabetor.news.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient that RetrofitUtils uses.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;

    public OkHttpClient mOkHttpClient;

    private OkHttpUtils() {
        // Each limit applies per operation: a connect, read or write that stalls past it fails the
        // call.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }
}
