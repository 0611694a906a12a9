/*
 * Response with code and message whose data object carries an int type and its own string code,
 * separate from the outer int code; getters only, and unset values read as 0 or null.
 */
package com.brabetor.news.bean;

public class CheckedWebLoginCodeBean {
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
        private int type;
        private String code;

        public int getType() {
            return type;
        }

        public String getCode() {
            return code;
        }
    }
}
