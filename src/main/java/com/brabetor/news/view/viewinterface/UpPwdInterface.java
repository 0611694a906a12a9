/*
 * BasisBean results for setting a password and sending a code, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;

public interface UpPwdInterface {
    void SetPwdCallback(BasisBean data);

    void SendCodeCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);

}
