/*
 * Response with code and message whose data pairs one user_info record with an article_list.
 * user_info holds head_pics, nickname, follow_count, fans_count, article_count and is_follow, all
 * read-only. Each article entry holds id, cover_list, type, article_type, release_time, title and
 * five counters and flags. Four of them, fabulous_count, collection_count, is_fabulous and
 * is_collection, have setters so that a list entry can be updated in place.
 */
package com.brabetor.news.bean;

import java.util.List;

public class FansBean {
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
        private UserInfoBean user_info;
        private List<ArticleListBean> article_list;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public List<ArticleListBean> getArticle_list() {
            return article_list;
        }

        public static class UserInfoBean {
            private String head_pics;
            private String nickname;
            private int follow_count;
            private int fans_count;
            private int article_count;
            /**
             * is_follow here has no setter, so a change in follow state cannot be written back
             * into this record.
             */
            private int is_follow;

            public String getHead_pics() {
                return head_pics;
            }

            public String getNickname() {
                return nickname;
            }

            public int getFollow_count() {
                return follow_count;
            }

            public int getFans_count() {
                return fans_count;
            }

            public int getArticle_count() {
                return article_count;
            }

            public int getIs_follow() {
                return is_follow;
            }
        }

        public static class ArticleListBean {
            private int id;
            private String cover_list;
            /**
             * type and article_type are two independent ints; nothing in this class relates one to
             * the other.
             */
            private int type;
            private int article_type;
            private int release_time;
            private String title;
            /**
             * comment_count has no setter, unlike the fabulous and collection counters below.
             */
            private int comment_count;
            private int fabulous_count;
            private int collection_count;
            private int is_fabulous;
            private int is_collection;

            public int getId() {
                return id;
            }

            public String getCover_list() {
                return cover_list;
            }

            public int getType() {
                return type;
            }

            public int getArticle_type() {
                return article_type;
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

            /**
             * Setting a count does not touch the matching is_ flag; a caller toggling state
             * updates both, e.g. collection_count 5 and is_collection 1 become 4 and 0 only
             * through two setter calls.
             */
            public void setFabulous_count(int fabulous_count) {
                this.fabulous_count = fabulous_count;
            }

            public int getCollection_count() {
                return collection_count;
            }

            public void setCollection_count(int collection_count) {
                this.collection_count = collection_count;
            }

            public int getIs_fabulous() {
                return is_fabulous;
            }

            public void setIs_fabulous(int is_fabulous) {
                this.is_fabulous = is_fabulous;
            }

            public int getIs_collection() {
                return is_collection;
            }

            public void setIs_collection(int is_collection) {
                this.is_collection = is_collection;
            }
        }
    }
}
