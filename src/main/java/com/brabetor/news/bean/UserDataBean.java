/*
 * Holds one response describing a single user account. The account holds an id, profile strings,
 * counters and money fields, several int flags, and a nested details object. Only status on the
 * account and wx_openid in the details have setters, so a caller can update those two in place and
 * nothing else.
 */
package com.brabetor.news.bean;

public class UserDataBean {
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

    /**
     * The account object. money and currency are ints, while spread_money is a String, so
     * arithmetic across them needs a conversion first.
     */
    public static class DataBean {
        private int id;
        private String head_pics;
        private String nickname;
        private String mobile;
        private String qrcode;
        private int spread_count;
        private String spread_money;
        private String pay_password;
        private int money;
        private int currency;
        /**
         * status, is_author and is_advertisement are raw ints, 0 when not filled, with no
         * constants defined here.
         */
        private int status;
        private int is_author;
        private int is_advertisement;
        private UserDetailsBean user_details;

        public int getId() {
            return id;
        }

        public String getHead_pics() {
            return head_pics;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getQrcode() {
            return qrcode;
        }

        public int getSpread_count() {
            return spread_count;
        }

        public String getSpread_money() {
            return spread_money;
        }

        public String getPay_password() {
            return pay_password;
        }

        public int getMoney() {
            return money;
        }

        public int getCurrency() {
            return currency;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The only setter on the account, changing status in place on the object held by this
         * response.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getIs_author() {
            return is_author;
        }

        public int getIs_advertisement() {
            return is_advertisement;
        }

        public UserDetailsBean getUser_details() {
            return user_details;
        }

        /**
         * Extra profile strings. Each stays null when absent, and the whole object is null if
         * user_details was not filled.
         */
        public static class UserDetailsBean {
            private String wx_openid;
            private String business_license_pics;
            private String card_front_pics;
            private String card_back_pics;
            private String email;
            private String school_record;
            private String occupation;
            private String personal_introduction;

            public String getWx_openid() {
                return wx_openid;
            }

            /**
             * The only setter in the details object, replacing wx_openid in place.
             */
            public void setWx_openid(String wx_openid) {
                this.wx_openid = wx_openid;
            }

            public String getBusiness_license_pics() {
                return business_license_pics;
            }

            public String getCard_front_pics() {
                return card_front_pics;
            }

            public String getCard_back_pics() {
                return card_back_pics;
            }

            public String getEmail() {
                return email;
            }

            public String getSchool_record() {
                return school_record;
            }

            public String getOccupation() {
                return occupation;
            }

            public String getPersonal_introduction() {
                return personal_introduction;
            }
        }
    }
}
