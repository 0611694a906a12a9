/*
 * One AdvertisingBean result, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.AdvertisingBean;

public interface RechargeSuccessInterface {
    void LoadAdvertisingCallback(AdvertisingBean data);

    void Complete();

    void Error(Throwable e);
}
