/*
 * Receives a BasisBean for setting the avatar and a SendFileBean for an image upload, plus
 * Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;

public interface AvatarInterface {
    void UpSetAvatarCallback(BasisBean data);

    void UpDataImgCallback(SendFileBean data);

    void Complete();

    void Error(Throwable e);

}
