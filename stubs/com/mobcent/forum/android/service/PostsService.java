package com.mobcent.forum.android.service;

import java.util.List;

import com.mobcent.forum.android.model.PostsModel;

/**
 * Stand-in for the outside forum library's comments (replies) on an item.
 */
public interface PostsService {
    /**
     * A page of the item's comments, newest first: an entry of post type 1 with the total, then one
     * entry per comment; null when the server can't be reached, one entry with the error code when
     * the call failed.
     */
    List<PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize);

    /**
     * The content of a comment as the server takes it: the text cut at splitChar into blocks, a
     * block that starts with tagImg naming an image.
     */
    String createPublishTopicJson(String content, String splitChar, String tagImg);

    /**
     * Posts a comment (a reply to the comment toReplyId when isQuote); null on success, otherwise
     * the error code.
     */
    String replyTopic(long boardId, long topicId, String contentJson, String title, long toReplyId,
            boolean isQuote, long pageFrom);
}
