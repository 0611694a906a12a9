/*
 * Holds one response with a list of feed items two levels deep, under getData().getData(). Each
 * item carries its id, int paragraph_type, type and article_type, a release time, a title, a cover
 * string, a user, counts and two flags. Each item also holds its own inner list of link entries,
 * each with an id, title, href_url and img_url. Only the fabulous and collection counts and the
 * is_fabulous and is_collection flags have setters. That lets a caller change them in place on an
 * item that is already held.
 */
package com.brabetor.news.bean;

import java.util.List;

public class SuggesBean {
    private int code;
    private String message;
    private DataBeanXX data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBeanXX getData() {
        return data;
    }

    /**
     * A wrapper that holds only the item list. Without it, the outer data accessor would return
     * the items directly.
     */
    public static class DataBeanXX {
        private List<DataBeanX> data;

        public List<DataBeanX> getData() {
            return data;
        }

        /**
         * One feed item. Reaching the first link of the first item takes
         * getData().getData().get(0).getData().get(0).
         */
        public static class DataBeanX {
            private int id;
            private int paragraph_type;
            /**
             * A second list nested inside the item, separate from the outer list, and null when
             * not filled.
             */
            private List<DataBean> data;
            private String cover_list;
            private int type;
            private int article_type;
            private int release_time;
            private String title;
            private UserBean user;
            private int comment_count;
            private int fabulous_count;
            private int collection_count;
            /**
             * Flags kept as ints, 0 when not filled. No constants define their meaning here.
             */
            private int is_fabulous;
            private int is_collection;

            public int getId() {
                return id;
            }

            public int getParagraph_type() {
                return paragraph_type;
            }

            public List<DataBean> getData() {
                return data;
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

            public UserBean getUser() {
                return user;
            }

            public int getComment_count() {
                return comment_count;
            }

            public int getFabulous_count() {
                return fabulous_count;
            }

            /**
             * The setters change only the stored number and do not touch the matching flag. A
             * caller that changes a count and a flag together must call both setters.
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

            /**
             * A link entry inside an item. href_url and img_url are plain strings, and nothing
             * here checks their form.
             */
            public static class DataBean {
                private int id;
                private String title;
                private String href_url;
                private String img_url;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getHref_url() {
                    return href_url;
                }

                public String getImg_url() {
                    return img_url;
                }
            }

            /**
             * Same two fields as the user objects in the other beans, but a distinct nested type.
             */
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
        }
    }
}
