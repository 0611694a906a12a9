/*
 * Response with code and message whose data object carries an int version, an update_content
 * string, an int is_force and a download_href string. All fields are read-only through getters;
 * unset ints read as 0 and unset strings as null.
 */
package com.brabetor.news.bean;

public class CheckVersionBean {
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
        private int version;
        private String update_content;
        private int is_force;
        private String download_href;

        public int getVersion() {
            return version;
        }

        public String getUpdate_content() {
            return update_content;
        }

        public int getIs_force() {
            return is_force;
        }

        public String getDownload_href() {
            return download_href;
        }
    }
}
