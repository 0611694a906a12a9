/*
 * Delivers a FocusBean list, a FocusHotBean hot list and a BasisBean follow result, plus Complete
 * and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.FocusBean;
import com.brabetor.news.bean.FocusHotBean;

public interface FocusInterface {
    void LoadListCallback(FocusBean data);

    /**
     * The hot list arrives through its own callback, separate from LoadListCallback.
     */
    void LoadHostListCallback(FocusHotBean data);

    //关注
    void FollowCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
