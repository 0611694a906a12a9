/*
 * Response with code and message whose data holds one article plus three int flags, is_follow,
 * is_fabulous and is_collection. The article carries id, type, title, introduce, content,
 * cover_list, release_time and an author user with id, head_pics and nickname. Of the flags only
 * is_fabulous and is_collection have setters, so those two can be changed in place while is_follow
 * stays as read.
 */
package com.brabetor.news.bean;

public class DetailBean {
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
        private ArticleBean article;
        private int is_follow;
        private int is_fabulous;
        private int is_collection;

        public ArticleBean getArticle() {
            return article;
        }

        public int getIs_follow() {
            return is_follow;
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

        public static class ArticleBean {
            private int id;
            private int type;
            private String title;
            private String introduce;
            private String content;
            /**
             * cover_list is one String rather than a list; any splitting into several items is
             * left to the caller.
             */
            private String cover_list;
            /**
             * release_time is an int, so it holds a whole number whose unit this class does not
             * fix, capped at 2147483647.
             */
            private int release_time;
            private UserBean user;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getIntroduce() {
                return introduce;
            }

            public String getContent() {
                return content;
            }

            public String getCover_list() {
                return cover_list;
            }

            public int getRelease_time() {
                return release_time;
            }

            public UserBean getUser() {
                return user;
            }

            /**
             * This UserBean is nested in ArticleBean and, unlike the comment UserBean types,
             * carries an id.
             */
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
}
