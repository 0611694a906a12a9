/*
 * Holds one response with a code, a message and a list of entries. Each entry nests a user, an
 * article and a comment, plus an int type and a creation time. The layout matches
 * MessageData1Bean's envelope but is a separate class, so the two cannot be used in each other's
 * place. All access goes through getters, and nothing can be changed after filling.
 */
package com.brabetor.news.bean;

import java.util.List;

public class MessageData3Bean {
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
        private FabulousUserBean fabulous_user;
        private FabulousArticleBean fabulous_article;
        /**
         * Kept as a raw int with no constants defined for it. It reads 0 if never filled.
         */
        private int type;
        /**
         * Holds only the comment text, unlike the article object beside it, which has an id, a
         * title, a cover and an introduction.
         */
        private FabulousCommentBean fabulous_comment;
        /**
         * A String here, while MyCollectionBean and WalletHistoryBean keep their times as ints, so
         * code that compares or formats these times must handle both forms.
         */
        private String created_at;

        public FabulousUserBean getFabulous_user() {
            return fabulous_user;
        }

        public FabulousArticleBean getFabulous_article() {
            return fabulous_article;
        }

        public int getType() {
            return type;
        }

        public FabulousCommentBean getFabulous_comment() {
            return fabulous_comment;
        }

        public String getCreated_at() {
            return created_at;
        }

        public static class FabulousUserBean {
            private String head_pics;
            private String nickname;

            public String getHead_pics() {
                return head_pics;
            }

            public String getNickname() {
                return nickname;
            }
        }

        public static class FabulousArticleBean {
            private int id;
            private String title;
            private String cover_list;
            private String introduce;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover_list() {
                return cover_list;
            }

            public String getIntroduce() {
                return introduce;
            }
        }

        public static class FabulousCommentBean {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
