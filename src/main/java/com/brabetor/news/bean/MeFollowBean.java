/*
 * Response with code and message whose data is a flat list of entries, each with follow_id,
 * head_pics and nickname. Unlike FocusHotBean, the user fields sit directly on the entry. All
 * fields are read-only.
 */
package com.brabetor.news.bean;

import java.util.List;

public class MeFollowBean {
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
        private int follow_id;
        private String head_pics;
        private String nickname;

        public int getFollow_id() {
            return follow_id;
        }

        public String getHead_pics() {
            return head_pics;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
