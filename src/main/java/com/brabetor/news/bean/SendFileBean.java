/*
 * Holds one response whose data is a plain list of strings rather than objects.
 */
package com.brabetor.news.bean;

import java.util.List;

public class SendFileBean {
    private int code;
    private String message;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getData() {
        return data;
    }
}
