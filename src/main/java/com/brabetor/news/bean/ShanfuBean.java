/*
 * Holds one nested object whose only value is the tn string, read through
 * getAppPayRequest().getTn().
 */
package com.brabetor.news.bean;

public class ShanfuBean {
    private AppPayRequestBean appPayRequest;

    public AppPayRequestBean getAppPayRequest() {
        return appPayRequest;
    }

    public static class AppPayRequestBean {
        private String tn;

        public String getTn() {
            return tn;
        }
    }
}
