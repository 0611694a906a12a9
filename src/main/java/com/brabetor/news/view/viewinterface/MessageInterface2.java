/*
 * Message list callbacks, each with its own bean type: likes use MessageData3Bean, comments
 * MessageData2Bean, comment replies MessageData1Bean, system messages MessageData5Bean and fans
 * MessageData4Bean.
 */
package com.brabetor.news.view.viewinterface;

import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.bean.MessageData1Bean;
import com.brabetor.news.bean.MessageData2Bean;
import com.brabetor.news.bean.MessageData3Bean;
import com.brabetor.news.bean.MessageData4Bean;
import com.brabetor.news.bean.MessageData5Bean;

public interface MessageInterface2 {
    void LoadLikeListCallback(MessageData3Bean data);

    void LoadCommentListCallback(MessageData2Bean data);

    void LoadCommentReplyListCallback(MessageData1Bean data);

    void LoadSystemListCallback(MessageData5Bean data);

    void LoadFansListCallback(MessageData4Bean data);

    /**
     * This is the only non-list result in this interface, a BasisBean for a follow action.
     */
    void FollowCallback(BasisBean data);

    void Complete();

    void Error(Throwable e);
}
