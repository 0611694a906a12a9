/*
 * Delivers a SendFileBean image upload and a BasisBean real-name authentication result, plus
 * Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;

public interface RealNameInterface {
    void UpDataImgCallback(SendFileBean data);

    void RealNameAuthenticationCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
