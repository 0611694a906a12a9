/*
 * Response with code and message whose data object carries one string, edit_Key, available only
 * through getters; absent parts read as null.
 */
package com.brabetor.news.bean;

public class CheckCodeBean {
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
        private String edit_Key;

        public String getEdit_Key() {
            return edit_Key;
        }
    }
}
