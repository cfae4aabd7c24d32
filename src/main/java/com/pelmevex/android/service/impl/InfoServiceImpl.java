/*
 * Serves the info module (module id 3) through BaseBoardServiceImpl, with toTopic as the parser
 * for board lists. The board, cache and list methods only forward to the base class.
 * getInfoPostList loads one article from the topic endpoint and rebuilds its body as typed blocks,
 * some of which carry an embedded weibo post. getInfoRecommendByNet pages a recommendation list. A
 * failed answer leaves only the error code set on the returned model.
 */
package com.pelmevex.android.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.service.impl.ServerApi;
import com.pelmevex.android.info.model.InfoPostContentModel;
import com.pelmevex.android.info.model.InfoPostModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.info.model.WeiboModel;
import com.pelmevex.android.service.InfoService;

/**
 * The info module on the content server (module 3).
 */
public class InfoServiceImpl extends BaseBoardServiceImpl<InfoTopicModel> implements InfoService {

    public InfoServiceImpl(Context context) {
        this(context, false);
    }

    /**
     * The public constructor passes false; InfoServiceImpl2 passes true to page through the local
     * store.
     */
    protected InfoServiceImpl(Context context, boolean useStore) {
        super(context, 3, useStore, InfoServiceImpl::toTopic);
    }

    @Override
    public ForumModel getInfoBoardByLocal() {
        return getBoardByLocal();
    }

    @Override
    public ForumModel getInfoBoardByNet(int moduleId) {
        return getBoardByNet(moduleId);
    }

    @Override
    public void initCacheDB(long boardId, int pageSize, long boardCategoryId, boolean isRefresh) {
        // boardCategoryId is not passed on to the base class.
        initCacheDB(boardId, pageSize, isRefresh);
    }

    @Override
    public List<InfoTopicModel> getInfoTopicList() {
        return getList();
    }

    @Override
    public boolean getInfoByLocal() {
        return isByLocal();
    }

    @Override
    public InfoPostModel getInfoPostList(long boardId, long topicId) {
        JSONObject answer = ServerApi.post("topic", "topicId", topicId, "userId", userService.getLoginUserId());
        InfoPostModel model = new InfoPostModel();
        model.setErrorCode(ServerApi.errorOf(answer));
        // On error nothing but the error code is filled in.
        if (model.getErrorCode() != null) {
            return model;
        }
        JSONObject topic = answer.optJSONObject("topic");
        model.setBoardId(topic.optLong("boardId"));
        model.setTopicId(topic.optLong("topicId"));
        model.setTitle(topic.optString("title"));
        model.setCreateTime(topic.optLong("time"));
        model.setSourceName(topic.optString("source"));
        // The base URL is empty, so link and image values are used as the server sent them.
        model.setBaseUrl("");
        model.setLink(topic.optString("link"));
        // The server's boolean is stored as 1 or 0.
        model.setIsFavors(topic.optBoolean("isFavor") ? 1 : 0);
        model.setFavorNum(topic.optInt("favorNum"));
        model.setShareNum(topic.optInt("shareNum"));
        model.setReplies(topic.optInt("replyNum"));
        List<InfoPostContentModel> contentList = new ArrayList<InfoPostContentModel>();
        JSONArray blocks = topic.optJSONArray("content");
        // A missing content array gives an empty block list.
        for (int i = 0; blocks != null && i < blocks.length(); i++) {
            JSONObject block = blocks.optJSONObject(i);
            InfoPostContentModel content = new InfoPostContentModel();
            content.setType(block.optInt("type"));
            content.setInfor(block.optString("infor"));
            JSONObject weibo = block.optJSONObject("weibo");
            // A block gets a WeiboModel only when its JSON has a weibo object; other blocks keep
            // just the type and text.
            if (weibo != null) {
                WeiboModel weiboModel = new WeiboModel();
                weiboModel.setName(weibo.optString("name"));
                weiboModel.setText(weibo.optString("text"));
                weiboModel.setBmiddlePic(weibo.optString("pic"));
                weiboModel.setRetweetedName(weibo.optString("retweetedName"));
                weiboModel.setRetweetedText(weibo.optString("retweetedText"));
                weiboModel.setRetweetedBmiddlePic(weibo.optString("retweetedPic"));
                content.setWeiboModel(weiboModel);
            }
            contentList.add(content);
        }
        model.setInfoPostContentList(contentList);
        return model;
    }

    @Override
    public List<InfoTopicModel> getInfoRecommendByNet(long boardCategoryId, long boardId, int page, int pageSize,
            int type) {
        // The type argument is sent as the module, and boardCategoryId is not sent.
        return ServerApi.list(ServerApi.post("recommend", "module", type, "boardId", boardId, "page", page,
                "pageSize", pageSize), InfoServiceImpl::toTopic);
    }

    static InfoTopicModel toTopic(JSONObject item) {
        InfoTopicModel model = new InfoTopicModel();
        model.setBoardId(item.optLong("boardId"));
        model.setTopicId(item.optLong("topicId"));
        model.setTitle(item.optString("title"));
        model.setBaseUrl("");
        model.setImageUrl(item.optString("pic"));
        model.setCreateTime(item.optLong("time"));
        model.setSourceType(item.optInt("sourceType"));
        // Source stays null when absent, whereas a missing title becomes the empty string.
        model.setSourceName(item.optString("source", null));
        return model;
    }
}
