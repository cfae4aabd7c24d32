/*
 * Holds one search hit in plain fields with getters and setters that store values unchanged. One
 * class serves hits of every module, so baikeType tells which module boardId and topicId point
 * into.
 */
package com.pelmevex.android.search.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * One search hit; baikeType names its module (2 gallery, 3 info, 4 music, 5 video). The first of a
 * page also carries the paging flag.
 */
public class SearchModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * Unlike the query argument of SearchService.getSearchList, where 0 means every module, here
     * the value names the hit's own module.
     */
    private int baikeType;
    private long boardId;
    private long topicId;
    private String title;
    private String baseUrl;
    private String picPath;
    private float ratio;
    private String singer;
    private int sourceType;
    /**
     * SearchService.getSearchList puts the next-page flag and any error on element 0, so read
     * hasNext from the first hit.
     */
    private boolean hasNext;

    public int getBaikeType() {
        return baikeType;
    }

    public void setBaikeType(int baikeType) {
        this.baikeType = baikeType;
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

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
