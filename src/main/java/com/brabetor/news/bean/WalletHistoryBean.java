/*
 * Holds one response whose history entries sit two levels deep. The first entry's change_money is
 * read as getData().getData().get(0).getChange_money().
 */
package com.brabetor.news.bean;

import java.util.List;

public class WalletHistoryBean {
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

    /**
     * A wrapper that holds only the entry list.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            /**
             * Every value here is an int, including created_at, so each reads 0 when not filled.
             */
            private int created_at;
            private int withdraw_type;
            private int change_money;
            private int currency;

            public int getCreated_at() {
                return created_at;
            }

            public int getWithdraw_type() {
                return withdraw_type;
            }

            public int getChange_money() {
                return change_money;
            }

            public int getCurrency() {
                return currency;
            }
        }
    }
}
