/*
 * Response with code and message whose data object carries one int, status, which reads as 0 when
 * never set; fields have only getters.
 */
package com.brabetor.news.bean;

public class CheckPayInfoBean {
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
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
