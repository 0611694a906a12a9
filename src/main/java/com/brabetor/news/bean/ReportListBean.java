/*
 * Holds one response whose data is a list of entries, each an int id with a name. The list can be
 * iterated directly from getData.
 */
package com.brabetor.news.bean;

import java.util.List;

public class ReportListBean {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
