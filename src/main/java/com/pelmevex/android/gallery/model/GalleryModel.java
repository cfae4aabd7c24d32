/*
 * Carries one gallery image in a list: board, topic, image URL, ratio and title. It also has
 * hasNext and totalNum, which only the first row of a page is meant to fill. All fields are plain
 * and mutable, with no checks.
 */
package com.pelmevex.android.gallery.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * One image in a gallery list; the first of a page also carries the paging fields.
 */
public class GalleryModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long boardId;
    private long topicId;
    private String url;
    /**
     * A float that is 0 until set, and nothing here checks it. A reader that sizes a view by it
     * gets 0 for any row where it was never set.
     */
    private float ratio;
    private String title;
    private boolean hasNext;
    private int totalNum;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
