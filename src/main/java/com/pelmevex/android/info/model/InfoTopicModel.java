/*
 * Holds one topic of an info list as plain fields, each with one getter and one setter that store
 * and return the value unchanged. Nothing is checked or derived here, so a field that no parser
 * sets reads as null, 0 or false.
 */
package com.pelmevex.android.info.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * One topic in an info list; the first of a page also carries the paging fields.
 */
public class InfoTopicModel extends BaseModel {
    /**
     * Version for Java serialization of the model; changing it stops copies serialized under the
     * old value from being read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The board id and topic id are the pair that InfoService.getInfoPostList takes to load the
     * article behind this topic.
     */
    private long boardId;
    private long topicId;
    private String title;
    private String baseUrl;
    private String imageUrl;
    private long createTime;
    private int sourceType;
    private String sourceName;
    private boolean currItem;
    /**
     * Read hasNext, totalNum and page from element 0 of a page; on the other items they may hold
     * the defaults false and 0.
     */
    private boolean hasNext;
    private int totalNum;
    private int page;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public boolean isCurrItem() {
        return currItem;
    }

    public void setCurrItem(boolean currItem) {
        this.currItem = currItem;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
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
}
