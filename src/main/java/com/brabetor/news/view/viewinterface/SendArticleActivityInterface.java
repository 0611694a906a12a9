/*
 * Delivers a SendFileBean image upload and a BasisBean release result, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;

public interface SendArticleActivityInterface {
    void UpImgCallback(SendFileBean data);

    void ReleaseCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);

}
