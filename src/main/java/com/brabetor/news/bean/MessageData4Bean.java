/*
 * Holds a list of entries, each with an int id, a head_pics string, a nickname and an int
 * is_follow flag. Only is_follow can be changed after filling.
 */
package com.brabetor.news.bean;

import java.util.List;

public class MessageData4Bean {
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
        private int fans_id;
        private String head_pics;
        private String nickname;
        private int is_follow;

        public int getFans_id() {
            return fans_id;
        }

        public String getHead_pics() {
            return head_pics;
        }

        public String getNickname() {
            return nickname;
        }

        public int getIs_follow() {
            return is_follow;
        }

        /**
         * getData returns the list field itself, so a change made through this setter on an
         * element shows in any later read of that same list.
         */
        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }
    }
}
