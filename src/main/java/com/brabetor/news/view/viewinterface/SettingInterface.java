/*
 * Delivers an HtmlBean page and a CheckVersionBean version check, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.CheckVersionBean;
import com.brabetor.news.bean.HtmlBean;

public interface SettingInterface {
    void LoadHtmlCallback(HtmlBean htmlBean);

    void CheckedVersionCallback(CheckVersionBean checkVersionBean);

    void Complete();

    void Error(Throwable e);

}
