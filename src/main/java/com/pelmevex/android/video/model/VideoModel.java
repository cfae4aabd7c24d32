/*
 * Holds one video as it is filled by VideoServiceImpl.toVideo. The model carries an identity,
 * descriptive text, several URLs, a favourite flag and counters. toVideo sets every field up to
 * shareNum. It leaves currItem, hasNext, totalNum and page at false or 0.
 */
package com.pelmevex.android.video.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * One video; isFavor 1 when the user keeps it as a favourite. The first of a page also carries the
 * paging fields.
 */
public class VideoModel extends BaseModel {
    /**
     * A fixed value lets serialized instances be read back as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Filled from the server's topicId, so this is the id that getVideoDetail and playVideo take.
     */
    private long videoId;
    private long boardId;
    private String videoName;
    private String desc;
    /**
     * Picture address from the server's pic field.
     */
    private String screenShot;
    /**
     * pageUrl and html5Url both come from the same page field in toVideo, so they hold the same
     * text.
     */
    private String pageUrl;
    private String html5Url;
    /**
     * toVideo always sets an empty string here.
     */
    private String m3u8Url;
    /**
     * From the server's video field.
     */
    private String videoUrl;
    /**
     * An int rather than a boolean: toVideo stores 1 for a favourite and 0 otherwise, so compare
     * with 1.
     */
    private int isFavor;
    /**
     * The four counters are copied from favorNum, playNum, replyNum and shareNum, and a missing
     * key gives 0.
     */
    private int favorsNum;
    private int playNum;
    private int replyNum;
    private int shareNum;
    /**
     * Not filled by toVideo; it stays false unless a caller sets it.
     */
    private boolean currItem;
    /**
     * hasNext, totalNum and page are left at false and 0 by toVideo.
     */
    private boolean hasNext;
    private int totalNum;
    private int page;

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public long getBoardId() {
        return boardId;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getScreenShot() {
        return screenShot;
    }

    public void setScreenShot(String screenShot) {
        this.screenShot = screenShot;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getHtml5Url() {
        return html5Url;
    }

    public void setHtml5Url(String html5Url) {
        this.html5Url = html5Url;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(int isFavor) {
        this.isFavor = isFavor;
    }

    public int getFavorsNum() {
        return favorsNum;
    }

    public void setFavorsNum(int favorsNum) {
        this.favorsNum = favorsNum;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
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
