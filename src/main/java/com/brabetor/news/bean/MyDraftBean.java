/*
 * Unlike the list-shaped responses, data here is one object. That object holds a user and the list
 * of that user's article entries, so reaching an entry takes
 * getData().getMy_article_list().get(i). Each entry carries full content as well as a title, an
 * introduction, a cover string and a created_at string.
 */
package com.brabetor.news.bean;

import java.util.List;

public class MyDraftBean {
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
        private UserBean user;
        /**
         * Stays null if never filled, so callers must check it before iterating.
         */
        private List<MyArticleListBean> my_article_list;

        public UserBean getUser() {
            return user;
        }

        public List<MyArticleListBean> getMy_article_list() {
            return my_article_list;
        }

        public static class UserBean {
            private String head_pics;
            private String nickname;

            public String getHead_pics() {
                return head_pics;
            }

            public String getNickname() {
                return nickname;
            }
        }

        /**
         * Carries the whole content string, which MyReleaseBean's entries do not.
         */
        public static class MyArticleListBean {
            private int id;
            private String title;
            private String content;
            private String introduce;
            private String cover_list;
            private String created_at;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getIntroduce() {
                return introduce;
            }

            public String getCover_list() {
                return cover_list;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}
