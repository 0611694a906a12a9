/*
 * One MessageBean result, plus Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.MessageBean;

public interface MessageInterface {
    void LoadMessageCallback(MessageBean data);

    void Complete();

    void Error(Throwable e);
}
