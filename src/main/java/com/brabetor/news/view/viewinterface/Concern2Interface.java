/*
 * Delivers the follow-me list as a MessageData4Bean and a follow result as a BasisBean, plus
 * Complete and Error.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MessageData4Bean;

public interface Concern2Interface {
    void LoadFollowMeCallback(MessageData4Bean data);

    void FollowCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
