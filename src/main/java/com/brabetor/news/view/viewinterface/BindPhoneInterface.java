/*
 * Callbacks for binding a phone: the bind result arrives as a Basis2Bean and the code-sending
 * result as a BasisBean.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.Basis2Bean;
import com.brabetor.news.bean.BasisBean;

public interface BindPhoneInterface {
    void BindPhoneCallback(Basis2Bean data);

    void SendCodeCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
