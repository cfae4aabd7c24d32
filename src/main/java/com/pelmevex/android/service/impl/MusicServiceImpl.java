/*
 * Serves the music module (module id 4) through BaseBoardServiceImpl, with toMusic as the list
 * parser. The board, cache and list methods only forward to the base class. getMusicDetail reads
 * one song from the topic endpoint with the same parser. The download methods keep one row per
 * topic in the base class's cacheDB: saveMusicDownModel creates it by topic id, status and size
 * are then updated column by column, and getMusicDownUnCompleteList asks whether any row is
 * unfinished.
 */
package com.pelmevex.android.service.impl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.service.impl.ServerApi;
import com.pelmevex.android.music.model.MusicDownModel;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.MusicService;

/**
 * The music module on the content server (module 4); the download table is in the local store.
 */
public class MusicServiceImpl extends BaseBoardServiceImpl<MusicModel> implements MusicService {

    public MusicServiceImpl(Context context) {
        this(context, false);
    }

    /**
     * useStore is handed straight to the base class, and the public constructor passes false.
     */
    protected MusicServiceImpl(Context context, boolean useStore) {
        super(context, 4, useStore, MusicServiceImpl::toMusic);
    }

    @Override
    public ForumModel getMusicBoardByLocal() {
        return getBoardByLocal();
    }

    @Override
    public ForumModel getMusicBoardByNet(int moduleId) {
        return getBoardByNet(moduleId);
    }

    @Override
    public void initCacheDB(long boardId, int pageSize, long boardCategoryId, boolean isRefresh) {
        initCacheDB(boardId, pageSize, isRefresh);
    }

    @Override
    public List<MusicModel> getMusicList() {
        return getList();
    }

    @Override
    public boolean getMusicByLocal() {
        return isByLocal();
    }

    /**
     * The song with its play, lyric and cover URLs; null when it can't be had.
     */
    public MusicModel getMusicDetail(long boardId, long topicId) {
        JSONObject answer = ServerApi.post("topic", "topicId", topicId, "userId", userService.getLoginUserId());
        // Unlike the gallery and info detail loads, an error gives null instead of a model
        // carrying the code.
        return ServerApi.errorOf(answer) == null ? toMusic(answer.optJSONObject("topic")) : null;
    }

    @Override
    public MusicDownModel getMusicDownModel(long topicId) {
        return cacheDB.getMusicDownModel(topicId);
    }

    @Override
    public void saveMusicDownModel(MusicModel musicModel) {
        // Only the topic id is stored; status and size are filled in later by the update methods.
        cacheDB.saveMusicDown(musicModel.getTopicId());
    }

    @Override
    public void updateMusicDownModelByStatus(long topicId, int status) {
        // Updates a single column, named here as "status", of the row for that topic.
        cacheDB.updateMusicDown(topicId, "status", status);
    }

    @Override
    public void udpateMusicDownModelBySize(long topicId, long size) {
        // Same update path as the status, for the "size" column.
        cacheDB.updateMusicDown(topicId, "size", size);
    }

    @Override
    public boolean getMusicDownUnCompleteList() {
        return cacheDB.hasUnfinishedMusicDown();
    }

    static MusicModel toMusic(JSONObject item) {
        MusicModel model = new MusicModel();
        model.setBoardId(item.optLong("boardId"));
        model.setTopicId(item.optLong("topicId"));
        model.setSong(item.optString("title"));
        model.setSinger(item.optString("singer"));
        // The picture stays null when absent, unlike the other strings, which default to the empty
        // string.
        model.setImageUrl(item.optString("pic", null));
        model.setPlayUrl(item.optString("audio"));
        model.setLrcUrl(item.optString("lyric"));
        JSONArray covers = item.optJSONArray("covers");
        StringBuilder coverList = new StringBuilder();
        // Cover URLs are joined with commas and no spaces, so ["a", "b", "c"] becomes "a,b,c". A
        // missing array gives the empty string.
        for (int i = 0; covers != null && i < covers.length(); i++) {
            coverList.append(i > 0 ? "," : "").append(covers.optString(i));
        }
        model.setCoverList(coverList.toString());
        // The favour flag is stored as 1 or 0.
        model.setFavorsSign(item.optBoolean("isFavor") ? 1 : 0);
        model.setFavorNum(item.optInt("favorNum"));
        // The server's playNum is stored as the listen count.
        model.setListenNum(item.optInt("playNum"));
        model.setShareNum(item.optInt("shareNum"));
        model.setReplyNum(item.optInt("replyNum"));
        return model;
    }
}
