/*
 * One UserDataBean result, the same type MainInterface, MineInterface and WalletInterface receive.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.UserDataBean;

public interface ZhSettingInterface {
    void LoadUserDataCallback(UserDataBean data);

    void Complete();

    void Error(Throwable e);

}
