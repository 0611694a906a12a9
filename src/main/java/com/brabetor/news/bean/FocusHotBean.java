/*
 * Response with code and message whose data is a list of entries that each wrap only a user with
 * id, head_pics and nickname, so callers unwrap getUser() for each entry. All fields are
 * read-only.
 */
package com.brabetor.news.bean;

import java.util.List;

public class FocusHotBean {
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
        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private int id;
            private String head_pics;
            private String nickname;

            public int getId() {
                return id;
            }

            public String getHead_pics() {
                return head_pics;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
