/*
 * Holds a single access_token string, with no code or message envelope.
 */
package com.brabetor.news.bean;

public class QQLoginBean {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
