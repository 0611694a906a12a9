/*
 * Callback contract with one result method taking a BasisBean, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;

public interface AuthorInterface {
    void ApplyToBecomeAnAuthorCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
