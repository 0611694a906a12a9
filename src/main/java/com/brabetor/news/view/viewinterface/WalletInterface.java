/*
 * Delivers an AdvertisingBean and a UserDataBean, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.AdvertisingBean;
import com.brabetor.news.bean.UserDataBean;

public interface WalletInterface {
    void LoadAdvertisingCallback(AdvertisingBean data);

    void LoadUserDataCallback(UserDataBean data);

    void Complete();

    void Error(Throwable e);
}
