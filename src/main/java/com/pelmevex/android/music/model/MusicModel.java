/*
 * Holds one song of a music list as plain fields with getters and setters that store values
 * unchanged: ids, song and singer names, URLs for its image, playback and lyrics, counters and the
 * paging fields. Nothing is derived, so unset fields read as null, 0 or false.
 */
package com.pelmevex.android.music.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * One song; favorsSign 1 when the user keeps it as a favourite. The first of a page also carries
 * the paging fields.
 */
public class MusicModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long boardId;
    /**
     * The topic id also keys the song's download record, since MusicService.getMusicDownModel and
     * updateMusicDownModelByStatus look it up by this value.
     */
    private long topicId;
    private String song;
    private String singer;
    private String imageUrl;
    private String playUrl;
    private String lrcUrl;
    /**
     * A single String kept as given; nothing here splits it into a list.
     */
    private String coverList;
    /**
     * An int rather than a boolean, so any value passes through; since 1 marks a favourite, test
     * for 1 rather than for non-zero.
     */
    private int favorsSign;
    /**
     * The counters are held as given; none is incremented or kept in step with favorsSign here.
     */
    private int favorNum;
    private int listenNum;
    private int shareNum;
    private int replyNum;
    private boolean currItem;
    /**
     * As in InfoTopicModel, read hasNext and totalNum from element 0 of a page.
     */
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

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public String getCoverList() {
        return coverList;
    }

    public void setCoverList(String coverList) {
        this.coverList = coverList;
    }

    public int getFavorsSign() {
        return favorsSign;
    }

    public void setFavorsSign(int favorsSign) {
        this.favorsSign = favorsSign;
    }

    public int getFavorNum() {
        return favorNum;
    }

    public void setFavorNum(int favorNum) {
        this.favorNum = favorNum;
    }

    public int getListenNum() {
        return listenNum;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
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
}
