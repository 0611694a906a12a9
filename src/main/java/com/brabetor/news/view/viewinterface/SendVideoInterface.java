/*
 * Delivers separate SendFileBean results for the video upload and the image upload, and a
 * BasisBean release result.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.SendFileBean;

public interface SendVideoInterface {
    void UpVideoCallback(SendFileBean data);

    void UpImageCallback(SendFileBean data);

    void ReleaseCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
