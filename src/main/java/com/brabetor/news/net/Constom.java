package com.brabetor.news.net;

/**
 * Backend address.
 */
public class Constom {

    /** Base URL for Retrofit, always ending in "/"; override with -Dapi.url=... */
    public static String Urls() {
        String url = System.getProperty("api.url", "http://127.0.0.1:8080/");
        return url.endsWith("/") ? url : url + "/";
    }
}
