package com.brabetor.news.bean;

/**
 * myArticleComment answers in the same shape as myCommentReply.
 */
public class MessageData2Bean extends MessageData1Bean {
}
