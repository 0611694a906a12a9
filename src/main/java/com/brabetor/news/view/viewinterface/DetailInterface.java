/*
 * Callbacks for a detail screen: a DetailBean, two levels of comments, a ReportListBean of report
 * options, and BasisBean results for collecting, commenting, liking, reporting and following.
 * Likes and follows each also have a cancel callback.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.Comments1Bean;
import com.brabetor.news.bean.Comments2Bean;
import com.brabetor.news.bean.DetailBean;
import com.brabetor.news.bean.ReportListBean;

public interface DetailInterface {
    void LoadDataCallback(DetailBean data);

    void LoadComments2Callback(Comments2Bean data);

    /**
     * Unlike every other callback here, this one takes an int type alongside its bean, passed in
     * by whoever invokes it.
     */
    void CollectionCallback(BasisBean data, int type);

    void CommentsCallback(BasisBean data);

    void FabulousCallback(BasisBean data);

    void LoadCommentsCallback(Comments1Bean data);

    void ReportCallback(BasisBean data);

    void FollowCallback(BasisBean data);

    void CancelFabulousCallback(BasisBean data);

    void CancelFollowCallback(BasisBean data);

    void LoadReportCallback(ReportListBean data);

    void Complete();

    void Error(Throwable e);

}
