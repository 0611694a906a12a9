/*
 * A lazily built singleton holding one Gson for converting between JSON and objects, and one
 * Retrofit that creates service interfaces. Retrofit is set up with the base URL from
 * Constom.Urls(), JsonConverterFactory, RxJava2 call adapters and the OkHttpUtils client, all
 * fixed at the first getInstance call.
 */
package com.brabetor.news.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brabetor.news.net.Constom;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * *************************************************
 * description:retrofit
 * *************************************************
 */

public class RetrofitUtils {
    private static RetrofitUtils instance;
    private Gson mGson;
    private Retrofit mRetrofit;

    private RetrofitUtils() {
        mGson = new GsonBuilder().create();
        mRetrofit = new Retrofit.Builder().baseUrl(Constom.Urls())
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpUtils.getInstance().mOkHttpClient)
                .build();
    }

    public static RetrofitUtils getInstance() {
        if (instance == null) {
            synchronized (RetrofitUtils.class) {
                if (instance == null) {
                    instance = new RetrofitUtils();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * A plain Gson conversion with mGson, separate from the converter Retrofit uses for responses.
     */
    public <T> T getBean(String json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }

    public String getJson(Object json) {
        return mGson.toJson(json);
    }

    /**
     * Each call has Retrofit create an implementation of the given service interface on the shared
     * configuration.
     */
    public <T> T getService(Class<T> service) {
        return mRetrofit.create(service);
    }
}
