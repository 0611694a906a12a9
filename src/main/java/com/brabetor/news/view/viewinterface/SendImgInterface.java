/*
 * Declares the same four methods, with the same parameter types, as SendArticleActivityInterface.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;

public interface SendImgInterface {
    void UpImgCallback(SendFileBean data);

    void ReleaseCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
