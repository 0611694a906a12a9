/*
 * Holds a response with an int code, a message and a list of entries, each carrying an id, a title
 * and two strings, href_url and img_url. All fields are read-only through getters, and unset parts
 * read as null or 0.
 */
package com.brabetor.news.bean;

import java.util.List;

public class AdvertisingBean {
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
        private String title;
        private String href_url;
        private String img_url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getHref_url() {
            return href_url;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
