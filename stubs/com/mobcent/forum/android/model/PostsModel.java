package com.mobcent.forum.android.model;

/**
 * Stand-in for the outside forum library's entry of a comment page: postType 1 is the topic entry with the total, any other a reply.
 */
public class PostsModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int postType;
    private ReplyModel reply;
    private int totalNum;

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public ReplyModel getReply() {
        return reply;
    }

    public void setReply(ReplyModel reply) {
        this.reply = reply;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
