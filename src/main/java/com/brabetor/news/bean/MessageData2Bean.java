package com.brabetor.news.bean;

import java.util.List;

public class MessageData2Bean {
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
        private CommentUserBean comment_user;
        private String content;
        private CommentArticleBean comment_article;
        private String created_at;

        public CommentUserBean getComment_user() {
            return comment_user;
        }

        public String getContent() {
            return content;
        }

        public CommentArticleBean getComment_article() {
            return comment_article;
        }

        public String getCreated_at() {
            return created_at;
        }

        public static class CommentUserBean {
            private String head_pics;
            private String nickname;

            public String getHead_pics() {
                return head_pics;
            }

            public String getNickname() {
                return nickname;
            }
        }

        public static class CommentArticleBean {
            private int id;
            private String cover_list;
            private String title;
            private String introduce;

            public int getId() {
                return id;
            }

            public String getCover_list() {
                return cover_list;
            }

            public String getTitle() {
                return title;
            }

            public String getIntroduce() {
                return introduce;
            }
        }
    }
}
