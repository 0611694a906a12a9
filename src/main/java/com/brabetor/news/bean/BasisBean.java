/*
 * Response with code, message and an untyped data field, read back as a plain Object.
 */
package com.brabetor.news.bean;

public class BasisBean {
    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
