/*
 * Holds one response in which the list of amount entries sits two levels deep. The first entry's
 * money is read as getData().getData().get(0).getMoney().
 */
package com.brabetor.news.bean;

import java.util.List;

public class PayMoneyListBean {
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
     * A wrapper that holds only the list, which is why the data accessor has to be called twice.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * id, money and currency_count are ints, so each reads 0 when not filled.
         */
        public static class DataBean {
            private int id;
            private int money;
            private int currency_count;

            public int getId() {
                return id;
            }

            public int getMoney() {
                return money;
            }

            public int getCurrency_count() {
                return currency_count;
            }
        }
    }
}
