/*
 * Callback contract for the advertiser flow. Results arrive as BasisBean, PayBean or SendFileBean,
 * alongside Complete and Error(Throwable).
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.PayBean;
import com.brabetor.news.bean.SendFileBean;

public interface AdvertiserInterface {
    void LoadAdvertisersMoneyCallback(BasisBean data);

    void ApplyToBecomeAnAdvertiserCallback(BasisBean data);

    /**
     * This is the only callback here that carries a PayBean rather than a BasisBean.
     */
    void ApplicationAdvertisersCallback(PayBean data);

    void UpDataImgCallback(SendFileBean data);

    void Complete();

    void Error(Throwable e);
}
