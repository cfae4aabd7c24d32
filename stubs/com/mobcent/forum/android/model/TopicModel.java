package com.mobcent.forum.android.model;

/**
 * Stand-in for the outside forum library's topic handed to ForumConfig.onPostsClick.
 */
public class TopicModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long boardId;
    private long topicId;
    private long userId;
    private String baseUrl;
    private String picPath;
    private int type;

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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
