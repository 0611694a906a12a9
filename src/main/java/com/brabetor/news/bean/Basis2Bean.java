/*
 * Response with code and message whose data object holds one string, token; getData and getToken
 * return null when those parts were never set.
 */
package com.brabetor.news.bean;

public class Basis2Bean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
