package com.mobcent.plaza.android.service.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * Stand-in for the outside plaza library's search hit: which module (baikeType) and item it is, its
 * title and picture.
 */
public class SearchModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int baikeType;
    private long boardId;
    private long topicId;
    private String title;
    private String baseUrl;
    private String picPath;
    private float ratio;
    private String singer;
    private int sourceType;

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
}
