/*
 * Delivers an AdvertisingBean and BasisBean results for withdrawal and WeChat authorisation, plus
 * Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.AdvertisingBean;
import com.brabetor.news.bean.BasisBean;

public interface RechargeInterface {
    void LoadAdvertisingCallback(AdvertisingBean data);

    void WithdrawCallback(BasisBean data);

    void WxAuthorisationCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
