/*
 * Delivers a SuggesBean list, BasisBean results for collect and like and for their cancels, an
 * AdvertisingBean banner and a CheckVersionBean, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.AdvertisingBean;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.CheckVersionBean;
import com.brabetor.news.bean.SuggesBean;

public interface SuggesInterface {
    void LoadListCallback(SuggesBean data);

    void CollectionCallback(BasisBean data);

    void CancelCollectionCallback(BasisBean data);

    void FabulousCallback(BasisBean data);

    void CancelFabulousCallback(BasisBean data);

    /**
     * The banner arrives as an AdvertisingBean, the same type that StartInterface and
     * WalletInterface receive.
     */
    void LoadBannerCallback(AdvertisingBean data);

    void CheckedVersionCallback(CheckVersionBean data);

    void Complete();

    void Error(Throwable e);

}
