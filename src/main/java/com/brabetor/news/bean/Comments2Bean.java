/*
 * Response with code and message whose data wraps a list of comment entries. Each entry has id,
 * user, content, created_at, fabulous_count, is_fabulous, an int level and two nested objects:
 * cover_comment_user with a nickname and cover_comment with content. Unlike Comments1Bean, the
 * wrapper has no comment_count and entries have no reply_count. Only fabulous_count and
 * is_fabulous can be changed after the fact.
 */
package com.brabetor.news.bean;

import java.util.List;

public class Comments2Bean {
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
        /**
         * Entries are reached as getData().getData(); a null at either step ends the chain.
         */
        private List<DataBean> data;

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
            private int level;
            /**
             * cover_comment_user and cover_comment are separate fields with no link in this class,
             * so either may be null on its own and each needs its own check before use.
             */
            private CoverCommentUserBean cover_comment_user;
            private CoverCommentBean cover_comment;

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
             * Setting the count leaves is_fabulous untouched; a caller toggling state updates both
             * fields.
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

            public int getLevel() {
                return level;
            }

            public CoverCommentUserBean getCover_comment_user() {
                return cover_comment_user;
            }

            public CoverCommentBean getCover_comment() {
                return cover_comment;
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

            public static class CoverCommentUserBean {
                private String nickname;

                public String getNickname() {
                    return nickname;
                }
            }

            public static class CoverCommentBean {
                private String content;

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
