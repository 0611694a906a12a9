/*
 * Response with code and message whose data object carries one string, agreement; getters only,
 * and unset parts read as null.
 */
package com.brabetor.news.bean;

public class HtmlBean {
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
        private String agreement;

        public String getAgreement() {
            return agreement;
        }
    }
}
