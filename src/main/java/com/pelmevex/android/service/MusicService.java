package com.pelmevex.android.service;

import java.util.List;

import com.mobcent.forum.android.model.ForumModel;
import com.pelmevex.android.music.model.MusicDownModel;
import com.pelmevex.android.music.model.MusicModel;

/**
 * The music module: its boards, the paging of a board for the list screen, and the table of the
 * songs' downloads (status 2 waiting, 3 downloading, 4 done, 5 failed).
 */
public interface MusicService {
    ForumModel getMusicBoardByLocal();

    ForumModel getMusicBoardByNet(int moduleId);

    void initCacheDB(long boardId, int pageSize, long boardCategoryId, boolean isRefresh);

    /**
     * The next page for the state of initCacheDB (as InfoService.getInfoTopicList).
     */
    List<MusicModel> getMusicList();

    void saveCacheDB(int firstVisiblePosition);

    int getCacheDB();

    boolean getMusicByLocal();

    String getRefreshDate();

    /**
     * The download record of the song, or null.
     */
    MusicDownModel getMusicDownModel(long topicId);

    /**
     * Records the song as waiting for its download.
     */
    void saveMusicDownModel(MusicModel musicModel);

    void updateMusicDownModelByStatus(long topicId, int status);

    void udpateMusicDownModelBySize(long topicId, long size);

    /**
     * True while a download waits or runs.
     */
    boolean getMusicDownUnCompleteList();
}
