/*
 * Delivers a FocusHotBean hot list and a BasisBean follow result, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.FocusHotBean;

public interface FocusActivityInterface {
    void LoadHostListCallback(FocusHotBean data);

    void FollowCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
