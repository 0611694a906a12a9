/*
 * Holds a list of entries, each pairing a nested message object with a send_time string. The
 * message carries a title and two separate text fields, content and content_text.
 */
package com.brabetor.news.bean;

import java.util.List;

public class MessageData5Bean {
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
        private SystemMessageBean system_message;
        private String send_time;

        public SystemMessageBean getSystem_message() {
            return system_message;
        }

        public String getSend_time() {
            return send_time;
        }

        /**
         * content and content_text are kept as independent strings, and nothing here derives one
         * from the other.
         */
        public static class SystemMessageBean {
            private String title;
            private String content;
            private String content_text;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getContent_text() {
                return content_text;
            }
        }
    }
}
