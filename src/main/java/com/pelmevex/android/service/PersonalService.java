package com.pelmevex.android.service;

import java.util.List;

import com.pelmevex.android.encycl.model.EncyclListModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.video.model.VideoModel;

/**
 * A user's favourites and the items the user commented on, per module, a page at a time (last
 * first). The type and board arguments are the callers' tab and pseudo-board ids; the method names
 * the module.
 */
public interface PersonalService {
    List<InfoTopicModel> getFavorList(long userId, int type, int page, int pageSize);

    List<InfoTopicModel> getCommentList(long userId, int appType, int page, int pageSize);

    List<MusicModel> getMusicFavorList(long userId, long boardId, int type, int page, int pageSize);

    List<MusicModel> getMusicCommentList(long userId, long boardId, int appType, int page, int pageSize);

    List<VideoModel> getVideoFavorList(long userId, long boardId, int type, int page, int pageSize);

    List<VideoModel> getVideoCommentList(long userId, long boardId, int type, int page, int pageSize);

    List<EncyclListModel> getEncyclFavorList(long userId, int baikeType, int page, int pageSize);

    List<EncyclListModel> getEncyclCommentList(long userId, int baikeType, int page, int pageSize);
}
