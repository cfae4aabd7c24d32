/*
 * Carries one row of a category's entry list. Per-page data rides on the first element, so
 * filterModels and hasNext are read from it. On the other rows these may stay null and false.
 */
package com.pelmevex.android.encycl.model;

import com.mobcent.forum.android.model.BaseModel;

import java.util.List;

/**
 * One encyclopedia entry in a category's list; the first of a page also carries the category's
 * filters and the paging flag.
 */
public class EncyclListModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long topicId;
    private String title;
    private String content;
    /**
     * The two are kept as separate Strings and are never combined here. Any joining into one
     * address happens in the code that reads them.
     */
    private String baseUrl;
    private String picPath;
    /**
     * A per-row flag that is false until set. No other field here depends on it.
     */
    private boolean show;
    /**
     * The category's filters, each a FilterModel holding FilterItemModel choices. The list is held
     * by reference, so marking items selected in it changes what every holder of this row sees.
     */
    private List<FilterModel> filterModels;
    private boolean hasNext;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public List<FilterModel> getFilterModels() {
        return filterModels;
    }

    public void setFilterModels(List<FilterModel> filterModels) {
        this.filterModels = filterModels;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
