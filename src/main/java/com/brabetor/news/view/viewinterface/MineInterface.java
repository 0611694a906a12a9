/*
 * Delivers a UserDataBean and a CheckedWebLoginCodeBean from checking a web login code, plus
 * Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.CheckedWebLoginCodeBean;
import com.brabetor.news.bean.UserDataBean;

public interface MineInterface {
    void LoadUserDataCallback(UserDataBean data);

    void CheckedWebLoginCodeCallback(CheckedWebLoginCodeBean data);

    void Complete();

    void Error(Throwable e);
}
