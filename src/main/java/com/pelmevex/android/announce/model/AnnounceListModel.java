/*
 * Carries one row of a board's announcement list as plain mutable fields. Only the first item of a
 * page is meant to carry hasNext, totalNum and page, so paging must be read from that element. On
 * the other rows these fields may hold their defaults of false and 0.
 */
package com.pelmevex.android.announce.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * One announcement in a board's list; the first of a page also carries the paging fields.
 */
public class AnnounceListModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long announceId;
    private long boardId;
    private String subject;
    private String author;
    /**
     * A long with no unit fixed here, and 0 until set. AnnounceDetailModel holds the matching
     * value under the name startData.
     */
    private long startDate;
    private int sortNum;
    /**
     * A per-row flag that is false until set. Nothing in this class ties it to sortNum or to any
     * other field.
     */
    private boolean currItem;
    /**
     * On a row where the paging fields were never filled, they read false, 0 and 0. A caller
     * cannot tell this from a real last page with no items, so paging has to come from the page's
     * first element.
     */
    private boolean hasNext;
    private int totalNum;
    private int page;

    public long getAnnounceId() {
        return announceId;
    }

    public void setAnnounceId(long announceId) {
        this.announceId = announceId;
    }

    public long getBoardId() {
        return boardId;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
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
