/*
 * Response with code and message whose data wraps a comment_count and a list of comment entries.
 * Each entry has an id, a user with head_pics and nickname, content, a created_at string,
 * fabulous_count, is_fabulous and reply_count. Only fabulous_count and is_fabulous have setters,
 * so a caller can change those two in place on an entry already held in a list.
 */
package com.brabetor.news.bean;

import java.util.List;

public class Comments1Bean {
    private int code;
    private String message;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private int comment_count;
        /**
         * This list sits under the outer data, so entries are reached by getData().getData();
         * either step can return null.
         */
        private List<DataBean> data;

        public int getComment_count() {
            return comment_count;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int id;
            private UserBean user;
            private String content;
            private String created_at;
            private int fabulous_count;
            private int is_fabulous;
            private int reply_count;

            public int getId() {
                return id;
            }

            public UserBean getUser() {
                return user;
            }

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int getFabulous_count() {
                return fabulous_count;
            }

            /**
             * Nothing ties this count to is_fabulous; a caller changing one must set the other
             * itself, e.g. a count of 3 with is_fabulous 0 becomes 4 with 1 only if both setters
             * are called.
             */
            public void setFabulous_count(int fabulous_count) {
                this.fabulous_count = fabulous_count;
            }

            public int getIs_fabulous() {
                return is_fabulous;
            }

            public void setIs_fabulous(int is_fabulous) {
                this.is_fabulous = is_fabulous;
            }

            public int getReply_count() {
                return reply_count;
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
        }
    }
}
