/*
 * Mirrors LoginInterface method for method, with RegisteredCallback in place of LoginCallback.
 * Both take a Basis2Bean.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.Basis2Bean;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.HtmlBean;
import com.brabetor.news.bean.ThirdLoginBean;

public interface RegisteredInterface {
    void LoadHtmlCallback(HtmlBean data);

    void RegisteredCallback(Basis2Bean data);

    void ThirdLoginCallback(ThirdLoginBean data);

    void SendCodeCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);

}
