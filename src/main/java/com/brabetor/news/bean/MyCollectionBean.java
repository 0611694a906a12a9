/*
 * Holds a list of entries, each nesting an article, that article's user and an int collection
 * time. The article carries its id, cover string, int type, title, and comment and fabulous
 * counts. Everything is read only through getters.
 */
package com.brabetor.news.bean;

import java.util.List;

public class MyCollectionBean {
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
        private CollectionArticleBean collection_article;
        private ArticleUserBean article_user;
        /**
         * An int, unlike the String times in the message beans, so any formatting must start from
         * a number.
         */
        private int collection_time;

        public CollectionArticleBean getCollection_article() {
            return collection_article;
        }

        public ArticleUserBean getArticle_user() {
            return article_user;
        }

        public int getCollection_time() {
            return collection_time;
        }

        /**
         * The counts and the id are primitive ints, so an entry filled without them reports 0
         * rather than null.
         */
        public static class CollectionArticleBean {
            private int id;
            private String cover_list;
            private int type;
            private String title;
            private int comment_count;
            private int fabulous_count;

            public int getId() {
                return id;
            }

            public String getCover_list() {
                return cover_list;
            }

            public int getType() {
                return type;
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
        }

        public static class ArticleUserBean {
            private String head_pics;
            private String nickname;

            public String getHead_pics() {
                return head_pics;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
