/*
 * Serves video module 5 of the content server. Board, list and local queries are delegated to
 * BaseBoardServiceImpl, which is given module 5 and toVideo as its item parser. Detail and play
 * requests post directly. The public constructor passes useStore false; VideoServiceImpl2 uses the
 * protected one to pass true.
 */
package com.pelmevex.android.service.impl;

import java.util.List;

import org.json.JSONObject;

import android.content.Context;

import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.service.impl.ServerApi;
import com.pelmevex.android.service.VideoService;
import com.pelmevex.android.video.model.VideoModel;

/**
 * The video module on the content server (module 5).
 */
public class VideoServiceImpl extends BaseBoardServiceImpl<VideoModel> implements VideoService {

    public VideoServiceImpl(Context context) {
        this(context, false);
    }

    protected VideoServiceImpl(Context context, boolean useStore) {
        super(context, 5, useStore, VideoServiceImpl::toVideo);
    }

    @Override
    public ForumModel getVideoBoardByLocal() {
        return getBoardByLocal();
    }

    @Override
    public ForumModel getVideoBoardByNet(int moduleId) {
        return getBoardByNet(moduleId);
    }

    @Override
    public List<VideoModel> getVideoList() {
        return getList();
    }

    @Override
    public boolean getVideoByLocal() {
        return isByLocal();
    }

    @Override
    public VideoModel getVideoDetail(long videoId) {
        // The logged-in user's id goes with the request; userService comes from the base class.
        JSONObject answer = ServerApi.post("topic", "topicId", videoId, "userId", userService.getLoginUserId());
        // Any error answer gives null rather than an exception.
        return ServerApi.errorOf(answer) == null ? toVideo(answer.optJSONObject("topic")) : null;
    }

    @Override
    public String playVideo(long videoId) {
        // Returns whatever errorOf reports for the answer, so null means it found no error.
        return ServerApi.errorOf(ServerApi.post("play", "topicId", videoId));
    }

    /**
     * Package-private so that PersonalServiceImpl can map favourite and comment lists with the
     * same mapping.
     */
    static VideoModel toVideo(JSONObject item) {
        VideoModel model = new VideoModel();
        model.setVideoId(item.optLong("topicId"));
        model.setBoardId(item.optLong("boardId"));
        model.setVideoName(item.optString("title"));
        model.setDesc(item.optString("summary"));
        model.setScreenShot(item.optString("pic"));
        // The page URL and the HTML5 URL both come from the server's page field.
        model.setPageUrl(item.optString("page"));
        model.setHtml5Url(item.optString("page"));
        // No m3u8 address is read; it is always an empty string.
        model.setM3u8Url("");
        model.setVideoUrl(item.optString("video"));
        // The boolean flag is stored as 1 or 0 to fit the model's int field.
        model.setIsFavor(item.optBoolean("isFavor") ? 1 : 0);
        model.setFavorsNum(item.optInt("favorNum"));
        model.setPlayNum(item.optInt("playNum"));
        model.setReplyNum(item.optInt("replyNum"));
        model.setShareNum(item.optInt("shareNum"));
        return model;
    }
}
