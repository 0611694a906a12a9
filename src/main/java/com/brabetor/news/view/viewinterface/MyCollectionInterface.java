/*
 * One MyCollectionBean list result, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.MyCollectionBean;

public interface MyCollectionInterface {
    void LoadMyCollectionCallback(MyCollectionBean data);

    void Complete();

    void Error(Throwable e);
}
