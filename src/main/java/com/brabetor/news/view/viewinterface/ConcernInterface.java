/*
 * Pairs LoadFollowMeCallback with a BasisBean and LoadMeFollowCallback with a MessageData4Bean,
 * plus Complete and Error callbacks.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MessageData4Bean;

public interface ConcernInterface {
    void LoadFollowMeCallback(BasisBean data);

    void LoadMeFollowCallback(MessageData4Bean data);

    void Complete();

    void Error(Throwable e);

}
