/*
 * BasisBean results for code sending and for setting the pay password, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;

public interface SetPayPwdInterface {
    void SendCodeCallback(BasisBean data);

    void SetPayPwdCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);

}
