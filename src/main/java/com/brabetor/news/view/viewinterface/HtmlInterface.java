/*
 * Delivers an HtmlBean page and BasisBean results for reading an advertisement and for counting a
 * click on it, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.HtmlBean;

public interface HtmlInterface {
    void LoadHtmlCallback(HtmlBean htmlBean);

    void ReadAdvertisementCallback(BasisBean basisBean);

    void UpdateAdvertisementClickCallback(BasisBean basisBean);

    void Complete();

    void Error(Throwable e);
}
