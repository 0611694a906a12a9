/*
 * Delivers the followed-user list as a MeFollowBean and a cancel-follow result as a BasisBean,
 * plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MeFollowBean;

public interface Concern1Interface {
    void LoadMeFollowCallback(MeFollowBean data);

    void CancelFollowCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
