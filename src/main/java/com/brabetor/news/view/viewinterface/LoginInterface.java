/*
 * Login callbacks: HtmlBean content, the login result as Basis2Bean, a third-party login as
 * ThirdLoginBean, and code sending as BasisBean, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.Basis2Bean;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.HtmlBean;
import com.brabetor.news.bean.ThirdLoginBean;

public interface LoginInterface {
    void LoadHtmlCallback(HtmlBean htmlBean);

    void LoginCallback(Basis2Bean data);

    void ThirdLoginCallback(ThirdLoginBean data);

    void SendCodeCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);

}
