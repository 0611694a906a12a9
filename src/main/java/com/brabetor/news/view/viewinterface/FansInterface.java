/*
 * Callbacks for a fans list: a FansBean list and a ReportListBean, then BasisBean results for
 * collect, like, report and follow.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.FansBean;
import com.brabetor.news.bean.ReportListBean;

public interface FansInterface {
    void LoadDataCallback(FansBean data);

    void LoadReportCallback(ReportListBean data);

    //收藏
    void CollectionCallback(BasisBean data);

    /**
     * Each cancel callback takes the same BasisBean type as its action, so implementers
     * distinguish them only by method.
     */
    void CancelCollectionCallback(BasisBean data);

    //点赞
    void FabulousCallback(BasisBean data);

    void CancelFabulousCallback(BasisBean data);

    void ReportCallback(BasisBean data);

    //关注
    void FollowCallback(BasisBean data);

    void CancelFollowCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
