/*
 * Holds one response whose data carries a type and a token, both Strings.
 */
package com.brabetor.news.bean;

public class ThirdLoginBean {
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
        /**
         * A String here, while most beans in this package keep type as an int.
         */
        private String type;
        private String token;

        public String getType() {
            return type;
        }

        public String getToken() {
            return token;
        }
    }
}
