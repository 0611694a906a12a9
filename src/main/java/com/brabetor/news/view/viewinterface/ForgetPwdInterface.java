/*
 * Password reset callbacks: code checking returns a CheckCodeBean, while code sending and password
 * setting return BasisBean.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.CheckCodeBean;

public interface ForgetPwdInterface {
    void CheckedCodeCallback(CheckCodeBean data);

    void SendCodeCallback(BasisBean data);

    void SetPwdCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
