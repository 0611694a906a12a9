/*
 * Recharge callbacks: a PayMoneyListBean list of amounts, a PayBean for the recharge request, and
 * a CheckPayInfoBean from checking the order, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.CheckPayInfoBean;
import com.brabetor.news.bean.PayBean;
import com.brabetor.news.bean.PayMoneyListBean;

public interface RechargeAddInterface {
    void LoadPayMoneyListCallback(PayMoneyListBean data);

    void RechargeCurrencyCallback(PayBean data);

    void CheckedOrderCallback(CheckPayInfoBean data);

    void Complete();

    void Error(Throwable e);
}
