/*
 * Holds one response whose data carries two strings, request and order_sn.
 */
package com.brabetor.news.bean;

public class PayBean {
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

    /**
     * Both values are Strings and stay null if absent, so read them only after checking getData is
     * non-null.
     */
    public static class DataBean {
        private String request;
        private String order_sn;

        public String getRequest() {
            return request;
        }

        public String getOrder_sn() {
            return order_sn;
        }
    }
}
