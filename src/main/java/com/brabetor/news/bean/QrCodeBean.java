/*
 * Holds an identity string, an int type and a nested data object with a code string. It has no
 * code or message envelope.
 */
package com.brabetor.news.bean;

public class QrCodeBean {
    private String identity;
    private int type;
    private DataBean data;

    public String getIdentity() {
        return identity;
    }

    public int getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The code string sits inside this object, so reading it takes getData().getCode().
     */
    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
