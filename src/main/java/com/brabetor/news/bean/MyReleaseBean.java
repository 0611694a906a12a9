/*
 * Holds one data object, as in MyDraftBean, with a user and a list of article entries. Here each
 * entry carries numeric metadata: an int type, release_time, comment and fabulous counts, and an
 * int status. It carries no content text. An entry is reached through
 * getData().getMy_article_list().get(i).
 */
package com.brabetor.news.bean;

import java.util.List;

public class MyReleaseBean {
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
        private List<MyArticleListBean> my_article_list;
        private UserBean user;

        public List<MyArticleListBean> getMy_article_list() {
            return my_article_list;
        }

        public UserBean getUser() {
            return user;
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

        public static class MyArticleListBean {
            private int id;
            private String cover_list;
            private int type;
            /**
             * Stored as an int, in contrast with MyDraftBean's created_at string.
             */
            private int release_time;
            private String title;
            private int comment_count;
            private int fabulous_count;
            /**
             * A raw int with no constants defined for it here. It reads 0 if never filled.
             */
            private int status;

            public int getId() {
                return id;
            }

            public String getCover_list() {
                return cover_list;
            }

            public int getType() {
                return type;
            }

            public int getRelease_time() {
                return release_time;
            }

            public String getTitle() {
                return title;
            }

            public int getComment_count() {
                return comment_count;
            }

            public int getFabulous_count() {
                return fabulous_count;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
