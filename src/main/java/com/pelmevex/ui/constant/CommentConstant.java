/*
 * Intent keys for a comment list; topicId and boardId match AutogenIntentConstant's keys.
 */
package com.pelmevex.ui.constant;

public interface CommentConstant {

    public static final String INTENT_LIST_TOPIC_ID = "topicId";
    public static final String INTENT_LIST_BOARD_ID = "boardId";
    public static final String INTENT_LIST_TOPIC_NAME = "topicName";

}
