/*
 * Response with code and message whose data gathers five int counters, new_reply_count,
 * new_comment_count, new_fabulous_count, new_fans_count and new_system_message_count. Next to them
 * sits a preview for each group: four lists and one single system message object. Each preview
 * carries display text and a time string. The counters and previews are separate fields, so
 * nothing here keeps a count equal to its list's size, and every field is read-only.
 */
package com.brabetor.news.bean;

import java.util.List;

public class MessageBean {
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
        private int new_reply_count;
        private int new_comment_count;
        private int new_fabulous_count;
        private int new_fans_count;
        private int new_system_message_count;
        /**
         * These previews are lists, so a reader wanting one item must check for null and emptiness
         * before calling get(0).
         */
        private List<MyArticleReplyFirstBean> my_article_reply_first;
        private List<MyArticleCommentFirstBean> my_article_comment_first;
        private List<MyArticleOrCommentLiKeFirstBean> my_article_or_comment_liKe_first;
        private List<MyFansFirstBean> my_fans_first;
        /**
         * The system message preview is a single object rather than a list, so it is read directly
         * and may be null.
         */
        private MyFirstSystemMessageBean my_first_system_message;

        public int getNew_reply_count() {
            return new_reply_count;
        }

        public int getNew_comment_count() {
            return new_comment_count;
        }

        public int getNew_fabulous_count() {
            return new_fabulous_count;
        }

        public int getNew_fans_count() {
            return new_fans_count;
        }

        public int getNew_system_message_count() {
            return new_system_message_count;
        }

        public List<MyArticleReplyFirstBean> getMy_article_reply_first() {
            return my_article_reply_first;
        }

        public List<MyArticleCommentFirstBean> getMy_article_comment_first() {
            return my_article_comment_first;
        }

        public List<MyArticleOrCommentLiKeFirstBean> getMy_article_or_comment_liKe_first() {
            return my_article_or_comment_liKe_first;
        }

        public List<MyFansFirstBean> getMy_fans_first() {
            return my_fans_first;
        }

        public MyFirstSystemMessageBean getMy_first_system_message() {
            return my_first_system_message;
        }

        public static class MyArticleReplyFirstBean {
            private String content;
            /**
             * Times are kept as strings, so any parsing or formatting is done by the reader.
             */
            private String created_at;

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }
        }

        public static class MyArticleCommentFirstBean {
            private String content;
            private String created_at;

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }
        }

        public static class MyArticleOrCommentLiKeFirstBean {
            /**
             * type is a plain int beside two nested objects; the class does not say which of
             * fabulous_article or fabulous_comment is set for a given type, so both may need a
             * null check.
             */
            private int type;
            private FabulousArticleBean fabulous_article;
            private FabulousCommentBean fabulous_comment;
            private String created_at;

            public int getType() {
                return type;
            }

            public FabulousArticleBean getFabulous_article() {
                return fabulous_article;
            }

            public FabulousCommentBean getFabulous_comment() {
                return fabulous_comment;
            }

            public String getCreated_at() {
                return created_at;
            }

            public static class FabulousArticleBean {
                private String title;

                public String getTitle() {
                    return title;
                }
            }

            public static class FabulousCommentBean {
                private String content;

                public String getContent() {
                    return content;
                }
            }
        }

        public static class MyFansFirstBean {
            private String nickname;
            /**
             * fnas_time is a string, like the created_at fields, and is returned unparsed.
             */
            private String fnas_time;

            public String getNickname() {
                return nickname;
            }

            public String getFnas_time() {
                return fnas_time;
            }
        }

        public static class MyFirstSystemMessageBean {
            private String title;
            /**
             * send_time is also a string, named differently from the created_at used by the other
             * previews.
             */
            private String send_time;

            public String getTitle() {
                return title;
            }

            public String getSend_time() {
                return send_time;
            }
        }
    }
}
