/*
 * Carries one comment on a gallery image: who wrote it and when, its content as a list of
 * TopicContentModel, its status, and the quoted user name and text when it quotes another comment.
 * totalNum, page and hasNext belong to the page and are meant only on its first element. All
 * fields are plain and mutable, with nothing checked.
 */
package com.pelmevex.android.gallery.model;

import com.mobcent.forum.android.model.BaseModel;
import com.mobcent.forum.android.model.TopicContentModel;

import java.util.List;

/**
 * A comment on a gallery image; status 0 is a deleted comment. The first of a page also carries
 * the paging fields.
 */
public class ReplyModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String userNickName;
    private long postsDate;
    private String icon;
    /**
     * The content list is held by reference and stays null until set. Nothing here clears it when
     * status marks the comment deleted.
     */
    private List<TopicContentModel> replyContentList;
    /**
     * An int with only 0 (deleted) given a meaning here. A test for 0 is what separates a deleted
     * comment from one whose content can be shown.
     */
    private int status;
    /**
     * Tells whether quoteUserName and quoteContent apply. Those two are set independently and are
     * not cleared when quote is false, so readers should check quote first.
     */
    private boolean quote;
    private String quoteUserName;
    private String quoteContent;
    /**
     * replyPostsId and replyUserId are plain longs, 0 until set, stored with no check between
     * them.
     */
    private long replyPostsId;
    private long replyUserId;
    /**
     * totalNum and page are ints that may stay 0 on every element except the first of a page.
     * Paging should therefore be taken from element 0, together with hasNext.
     */
    private int totalNum;
    private int page;
    private boolean hasNext;

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public long getPostsDate() {
        return postsDate;
    }

    public void setPostsDate(long postsDate) {
        this.postsDate = postsDate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<TopicContentModel> getReplyContentList() {
        return replyContentList;
    }

    public void setReplyContentList(List<TopicContentModel> replyContentList) {
        this.replyContentList = replyContentList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isQuote() {
        return quote;
    }

    public void setQuote(boolean quote) {
        this.quote = quote;
    }

    public String getQuoteUserName() {
        return quoteUserName;
    }

    public void setQuoteUserName(String quoteUserName) {
        this.quoteUserName = quoteUserName;
    }

    public String getQuoteContent() {
        return quoteContent;
    }

    public void setQuoteContent(String quoteContent) {
        this.quoteContent = quoteContent;
    }

    public long getReplyPostsId() {
        return replyPostsId;
    }

    public void setReplyPostsId(long replyPostsId) {
        this.replyPostsId = replyPostsId;
    }

    public long getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
