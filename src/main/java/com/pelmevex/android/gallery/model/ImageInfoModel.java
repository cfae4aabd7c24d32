/*
 * Holds the full detail of one gallery image: where it sits (board and topic), the image itself
 * (URL, ratio, title, description), who posted it (icon URL, nick name, user id, post time), and
 * its counters with the favourite flag. It has every image field of GalleryModel but none of the
 * paging ones. All fields are plain and mutable, with no checks.
 */
package com.pelmevex.android.gallery.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * Detail of one gallery image: uploader, description, counters and whether the user likes it.
 */
public class ImageInfoModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long boardId;
    private long topicId;
    private String url;
    private float ratio;
    private String title;
    private String description;
    private String iconUrl;
    private String userNickName;
    /**
     * The poster's id, kept beside the nick name and icon URL. The three are set separately, and
     * nothing here keeps them matched.
     */
    private long userId;
    /**
     * A long with no unit fixed here; 0 means it was never set.
     */
    private long postTime;
    /**
     * Independent of favorNum: flipping it does not change the count. Code that toggles a
     * favourite must adjust favorNum itself to keep the two in step.
     */
    private boolean favors;
    private int favorNum;
    private int shareNum;
    /**
     * downloadNum and replies are counters only. They are 0 until set, and this class never
     * increments them.
     */
    private int downloadNum;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public boolean isFavors() {
        return favors;
    }

    public void setFavors(boolean favors) {
        this.favors = favors;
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

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }
}
