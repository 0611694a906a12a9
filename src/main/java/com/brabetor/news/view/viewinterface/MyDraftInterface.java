/*
 * Delivers a MyDraftBean list and BasisBean results for releasing and deleting, plus Complete and
 * Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MyDraftBean;

public interface MyDraftInterface {
    void LoadListCallback(MyDraftBean data);

    void ReleaseCallback(BasisBean data);

    void DeleteArticleCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
