/*
 * Holds a single resultMsg string, with no code or data envelope.
 */
package com.brabetor.news.bean;

public class YunShanFuBean {
    private String resultMsg;

    public String getResultMsg() {
        return resultMsg;
    }
}
