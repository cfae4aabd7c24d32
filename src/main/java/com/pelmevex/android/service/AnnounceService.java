package com.pelmevex.android.service;

import java.util.List;

import com.mobcent.forum.android.model.ForumModel;
import com.pelmevex.android.announce.model.AnnounceDetailModel;
import com.pelmevex.android.announce.model.AnnounceListModel;

/**
 * The announcements module: its boards, the paging of a board for the list screen, pages of a board
 * and an announcement's details.
 */
public interface AnnounceService {
    ForumModel getAnnounceBoardByLocal();

    ForumModel getAnnounceBoardByNet(int moduleId);

    void initCacheDB(long boardId, int pageSize, boolean isRefresh);

    /**
     * The next page for the state of initCacheDB (as InfoService.getInfoTopicList).
     */
    List<AnnounceListModel> getAnnounceList();

    /**
     * A page of the board; errors on element 0.
     */
    List<AnnounceListModel> getAnnounceList(long boardId, int page, int pageSize, boolean isRefresh);

    /**
     * Keeps the loaded list of the board in the local store.
     */
    void saveCacheDB();

    boolean getAnnounceByLocal();

    String getRefreshDate();

    /**
     * The announcement with its blocks; the model carries the error code on failure.
     */
    AnnounceDetailModel getAnnounceDetailModel(long boardId, long announceId);
}
