package com.pelmevex.android.service;

import java.util.List;

import com.mobcent.forum.android.model.ForumModel;
import com.pelmevex.android.info.model.InfoPostModel;
import com.pelmevex.android.info.model.InfoTopicModel;

/**
 * The info (news) module: its boards, the paging of a board for the list screen, an article and
 * the recommended articles.
 */
public interface InfoService {
    /**
     * The boards of the last load from the server, or null.
     */
    ForumModel getInfoBoardByLocal();

    /**
     * The module's board categories and boards; the model carries the error code on failure.
     */
    ForumModel getInfoBoardByNet(int moduleId);

    /**
     * Picks the board and page size of the following getInfoTopicList calls, from the first page;
     * a refresh goes to the server, otherwise the local store may serve the pages.
     */
    void initCacheDB(long boardId, int pageSize, long boardCategoryId, boolean isRefresh);

    /**
     * The next page: null on failure, empty after the last page; errors on element 0, which also
     * carries the total.
     */
    List<InfoTopicModel> getInfoTopicList();

    /**
     * Keeps the loaded list of the board and its scroll position in the local store.
     */
    void saveCacheDB(int firstVisiblePosition);

    /**
     * The scroll position kept for the board.
     */
    int getCacheDB();

    /**
     * True when the last page came from the local store.
     */
    boolean getInfoByLocal();

    /**
     * When the list was last loaded from the server, for display.
     */
    String getRefreshDate();

    /**
     * The article with its content blocks and counters; the model carries the error code on failure.
     */
    InfoPostModel getInfoPostList(long boardId, long topicId);

    /**
     * A page of the recommended articles of a board (boardId -1: of every board) of the module
     * named by type.
     */
    List<InfoTopicModel> getInfoRecommendByNet(long boardCategoryId, long boardId, int page, int pageSize,
            int type);
}
