/*
 * Delivers a FindBean list, then BasisBean results for collect and like and for their cancels,
 * plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.FindBean;

public interface FindInterface {
    void LoadListCallback(FindBean data);

    void CollectionCallback(BasisBean data);

    void CancelCollectionCallback(BasisBean data);

    void FabulousCallback(BasisBean data);

    void CancelFabulousCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
