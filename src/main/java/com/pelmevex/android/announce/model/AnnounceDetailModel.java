/*
 * Holds one announcement as plain mutable fields: id, title, author, a start value, and its blocks
 * as AnnounceInfoModel items. Each block's type separates text from an image URL. Nothing is
 * checked or derived, and unset fields stay 0 or null.
 */
package com.pelmevex.android.announce.model;

import com.mobcent.forum.android.model.BaseModel;

import java.util.List;

/**
 * An announcement with its content blocks in order.
 */
public class AnnounceDetailModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long announceId;
    private String title;
    private String author;
    /**
     * The field is named startData here, while AnnounceListModel names its field startDate, and
     * each class's accessors follow its own spelling. Code that copies from a list row into a
     * detail must pair getStartDate with setStartData.
     */
    private long startData;
    /**
     * The list is stored as given, not copied, so changes the caller makes to it later show
     * through getInfoModels. It stays null until set.
     */
    private List<AnnounceInfoModel> infoModels;

    public long getAnnounceId() {
        return announceId;
    }

    public void setAnnounceId(long announceId) {
        this.announceId = announceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getStartData() {
        return startData;
    }

    public void setStartData(long startData) {
        this.startData = startData;
    }

    public List<AnnounceInfoModel> getInfoModels() {
        return infoModels;
    }

    public void setInfoModels(List<AnnounceInfoModel> infoModels) {
        this.infoModels = infoModels;
    }
}
