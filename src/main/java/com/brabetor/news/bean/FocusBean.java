/*
 * Response with code and message whose data carries an int type and a list of entries. Each entry
 * has id, cover_list, title and an author user holding id, head_pics and nickname. All fields are
 * read-only through getters.
 */
package com.brabetor.news.bean;

import java.util.List;

public class FocusBean {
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
         * type sits on the wrapper, so it applies to the whole list rather than to each entry; the
         * class does not interpret its values.
         */
        private int type;
        private List<DataBean> data;

        public int getType() {
            return type;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int id;
            private String cover_list;
            private String title;
            private UserBean user;

            public int getId() {
                return id;
            }

            public String getCover_list() {
                return cover_list;
            }

            public String getTitle() {
                return title;
            }

            public UserBean getUser() {
                return user;
            }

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
