package com.pelmevex.android.service;

import java.util.List;

import com.mobcent.forum.android.model.ForumModel;
import com.pelmevex.android.video.model.VideoModel;

/**
 * The video module: its boards, the paging of a board for the list screen, a video's details and
 * its play counter.
 */
public interface VideoService {
    ForumModel getVideoBoardByLocal();

    ForumModel getVideoBoardByNet(int moduleId);

    void initCacheDB(long boardId, int pageSize, boolean isRefresh);

    /**
     * The next page for the state of initCacheDB (as InfoService.getInfoTopicList).
     */
    List<VideoModel> getVideoList();

    void saveCacheDB(int firstVisiblePosition);

    int getCacheDB();

    boolean getVideoByLocal();

    String getRefreshDate();

    /**
     * The video with its URLs and counters; null when it can't be had (deleted).
     */
    VideoModel getVideoDetail(long videoId);

    /**
     * Counts one play; null on success, otherwise the error code.
     */
    String playVideo(long videoId);
}
