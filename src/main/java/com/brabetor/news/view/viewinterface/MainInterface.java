/*
 * Delivers a BasisBean report result, a ReportListBean of report options and a UserDataBean, plus
 * Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.ReportListBean;
import com.brabetor.news.bean.UserDataBean;

public interface MainInterface {
    void ReportCallback(BasisBean data);

    void LoadReportCallback(ReportListBean data);

    void LoadUserDataCallback(UserDataBean data);

    void Complete();

    void Error(Throwable e);
}
