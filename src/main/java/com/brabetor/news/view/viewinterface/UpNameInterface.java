/*
 * One BasisBean result for setting the name, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;

public interface UpNameInterface {
    void SetNameCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);

}
