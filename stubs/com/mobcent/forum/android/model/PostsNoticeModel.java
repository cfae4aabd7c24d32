package com.mobcent.forum.android.model;

/**
 * Stand-in for the outside forum library's notice that points at a topic or a reply.
 */
public class PostsNoticeModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long modelType;
    private long boardId;
    private long topicId;
    private long replyPostsId;
    private String topicSubjtect;

    public long getModelType() {
        return modelType;
    }

    public void setModelType(long modelType) {
        this.modelType = modelType;
    }

    public long getBoardId() {
        return boardId;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getReplyPostsId() {
        return replyPostsId;
    }

    public void setReplyPostsId(long replyPostsId) {
        this.replyPostsId = replyPostsId;
    }

    public String getTopicSubjtect() {
        return topicSubjtect;
    }

    public void setTopicSubjtect(String topicSubjtect) {
        this.topicSubjtect = topicSubjtect;
    }
}
