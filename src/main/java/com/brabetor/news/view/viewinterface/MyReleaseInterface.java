/*
 * Delivers a MyReleaseBean list and a BasisBean delete result, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MyReleaseBean;

public interface MyReleaseInterface {
    void LoadMyReleaseCallback(MyReleaseBean data);

    void DeleteArticleCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
