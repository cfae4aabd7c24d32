/*
 * Holds one info article: its board and topic ids, title, creation time, source name, baseUrl and
 * link, its list of InfoPostContentModel blocks, and its counters. The favourite state is an int
 * here, unlike the boolean favors of EncyclDetailModel and ImageInfoModel. All fields are plain
 * and mutable, with no checks.
 */
package com.pelmevex.android.info.model;

import com.mobcent.forum.android.model.BaseModel;

import java.util.List;

/**
 * An info article: its content blocks, its counters and whether the user keeps it as a favourite
 * (isFavors 1).
 */
public class InfoPostModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long boardId;
    private long topicId;
    private String title;
    /**
     * A long with no unit fixed here; 0 means it was never set.
     */
    private long createTime;
    private String sourceName;
    /**
     * baseUrl and link are separate Strings, both null until set. Nothing here combines them with
     * each other or with the image paths in the blocks.
     */
    private String baseUrl;
    private String link;
    /**
     * The block list is held by reference and is null until set. Blocks keep the order they were
     * given in; nothing here sorts them.
     */
    private List<InfoPostContentModel> infoPostContentList;
    /**
     * An int, not a boolean, and the class accepts any value. For a value such as 2, a test of !=
     * 0 and a test of == 1 give different answers, so the test used decides whether that article
     * counts as a favourite.
     */
    private int isFavors;
    /**
     * Does not follow isFavors: changing one leaves the other as it was. shareNum and replies are
     * likewise plain counters that are 0 until set.
     */
    private int favorNum;
    private int shareNum;
    private int replies;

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public List<InfoPostContentModel> getInfoPostContentList() {
        return infoPostContentList;
    }

    public void setInfoPostContentList(List<InfoPostContentModel> infoPostContentList) {
        this.infoPostContentList = infoPostContentList;
    }

    public int getIsFavors() {
        return isFavors;
    }

    public void setIsFavors(int isFavors) {
        this.isFavors = isFavors;
    }

    public int getFavorNum() {
        return favorNum;
    }

    public void setFavorNum(int favorNum) {
        this.favorNum = favorNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }
}
