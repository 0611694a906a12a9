/*
 * Phone change callbacks: code checking returns a CheckCodeBean, while setting the phone and
 * sending a code return BasisBean.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.CheckCodeBean;

public interface UpPhoneInterface {
    void CheckedCodeCallback(CheckCodeBean data);

    void SetPhoneCallback(BasisBean data);

    void SendCodeCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
