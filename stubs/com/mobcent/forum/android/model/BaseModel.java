package com.mobcent.forum.android.model;

import java.io.Serializable;

/**
 * Stand-in for the outside forum library's root model: the server's error code (empty or null = success)
 * and, on the items of a list, the page they were loaded in, the server's total and whether a next page exists.
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errorCode;
    private int page;
    private int totalNum;
    private boolean hasNext;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
