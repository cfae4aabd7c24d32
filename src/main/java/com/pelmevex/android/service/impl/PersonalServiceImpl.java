/*
 * Fetches a user's favourites and commented items for each content module from the content server,
 * one page at a time. Every public method goes through getList, which posts the user id, a module
 * number, the page and the page size to either the favourites or the comments path. getList then
 * maps each returned item with the per-item parser of the matching module's service class. Info
 * lists use module 3, music 4 and video 5, while encyclopedia lists pass their baikeType through
 * as the module. The class keeps no state, and the Context is not stored.
 */
package com.pelmevex.android.service.impl;

import java.util.List;

import android.content.Context;

import com.mobcent.forum.android.model.BaseModel;
import com.mobcent.forum.android.service.impl.ServerApi;
import com.pelmevex.android.encycl.model.EncyclListModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.PersonalService;
import com.pelmevex.android.video.model.VideoModel;

/**
 * A user's lists on the content server.
 */
public class PersonalServiceImpl implements PersonalService {

    public PersonalServiceImpl(Context context) {
    }

    @Override
    public List<InfoTopicModel> getFavorList(long userId, int type, int page, int pageSize) {
        // The type argument is not sent; module 3 and the topic parser alone select this list.
        return getList("user/favorites", userId, 3, page, pageSize, InfoServiceImpl::toTopic);
    }

    @Override
    public List<InfoTopicModel> getCommentList(long userId, int appType, int page, int pageSize) {
        return getList("user/comments", userId, 3, page, pageSize, InfoServiceImpl::toTopic);
    }

    @Override
    public List<MusicModel> getMusicFavorList(long userId, long boardId, int type, int page, int pageSize) {
        // boardId and type are not part of the request; only the user, module 4 and the paging go
        // out.
        return getList("user/favorites", userId, 4, page, pageSize, MusicServiceImpl::toMusic);
    }

    @Override
    public List<MusicModel> getMusicCommentList(long userId, long boardId, int appType, int page, int pageSize) {
        return getList("user/comments", userId, 4, page, pageSize, MusicServiceImpl::toMusic);
    }

    @Override
    public List<VideoModel> getVideoFavorList(long userId, long boardId, int type, int page, int pageSize) {
        return getList("user/favorites", userId, 5, page, pageSize, VideoServiceImpl::toVideo);
    }

    @Override
    public List<VideoModel> getVideoCommentList(long userId, long boardId, int type, int page, int pageSize) {
        return getList("user/comments", userId, 5, page, pageSize, VideoServiceImpl::toVideo);
    }

    @Override
    public List<EncyclListModel> getEncyclFavorList(long userId, int baikeType, int page, int pageSize) {
        // baikeType is sent as the module number, so one method serves every encyclopedia type.
        return getList("user/favorites", userId, baikeType, page, pageSize, EncyclServiceImpl::toEntry);
    }

    @Override
    public List<EncyclListModel> getEncyclCommentList(long userId, int baikeType, int page, int pageSize) {
        return getList("user/comments", userId, baikeType, page, pageSize, EncyclServiceImpl::toEntry);
    }

    /**
     * page and pageSize are passed on unchanged; no range is checked here.
     */
    private static <T extends BaseModel> List<T> getList(String path, long userId, int module, int page,
            int pageSize, ServerApi.Parser<T> parser) {
        return ServerApi.list(ServerApi.post(path, "userId", userId, "module", module, "page", page,
                "pageSize", pageSize), parser);
    }
}
