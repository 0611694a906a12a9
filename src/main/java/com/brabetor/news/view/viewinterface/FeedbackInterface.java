/*
 * One BasisBean result for feedback, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;

public interface FeedbackInterface {
    void FeedbackCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
