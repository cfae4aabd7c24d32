/*
 * Serves the announcements by posting to the content server through ServerApi and turning the JSON
 * answers into models. Board loading, paged lists and the local store come from
 * BaseBoardServiceImpl under module 6, with toAnnounce parsing each list item. The detail call and
 * the direct page call post to the server themselves. The useStore flag chosen at construction
 * decides whether paging goes through the local store.
 */
package com.pelmevex.android.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.service.impl.ServerApi;
import com.pelmevex.android.announce.model.AnnounceDetailModel;
import com.pelmevex.android.announce.model.AnnounceInfoModel;
import com.pelmevex.android.announce.model.AnnounceListModel;
import com.pelmevex.android.service.AnnounceService;

/**
 * The announcements module on the content server (module 6).
 */
public class AnnounceServiceImpl extends BaseBoardServiceImpl<AnnounceListModel> implements AnnounceService {

    /**
     * The public constructor never pages through the local store; AnnounceServiceImpl2 passes true
     * instead.
     */
    public AnnounceServiceImpl(Context context) {
        this(context, false);
    }

    protected AnnounceServiceImpl(Context context, boolean useStore) {
        // Module 6 names this service's store entries in the base class, such as boards6 for the
        // boards and list6/<boardId> for a board's list.
        super(context, 6, useStore, AnnounceServiceImpl::toAnnounce);
    }

    @Override
    public ForumModel getAnnounceBoardByLocal() {
        return getBoardByLocal();
    }

    @Override
    public ForumModel getAnnounceBoardByNet(int moduleId) {
        return getBoardByNet(moduleId);
    }

    @Override
    public List<AnnounceListModel> getAnnounceList() {
        return getList();
    }

    @Override
    public List<AnnounceListModel> getAnnounceList(long boardId, int page, int pageSize, boolean isRefresh) {
        // Posts for the page directly, leaving the paging state of initCacheDB and the local store
        // as they are, and sends no user id, unlike the base getList.
        return ServerApi.list(ServerApi.post("topics", "boardId", boardId, "page", page, "pageSize", pageSize),
                AnnounceServiceImpl::toAnnounce);
    }

    @Override
    public void saveCacheDB() {
        // Stores the loaded list with scroll position 0, since this interface takes no position.
        saveCacheDB(0);
    }

    @Override
    public boolean getAnnounceByLocal() {
        return isByLocal();
    }

    @Override
    public AnnounceDetailModel getAnnounceDetailModel(long boardId, long announceId) {
        JSONObject answer = ServerApi.post("topic", "topicId", announceId);
        AnnounceDetailModel model = new AnnounceDetailModel();
        // The error is checked first: on failure only the error code is set and the topic is not
        // read.
        model.setErrorCode(ServerApi.errorOf(answer));
        if (model.getErrorCode() != null) {
            return model;
        }
        JSONObject topic = answer.optJSONObject("topic");
        model.setAnnounceId(topic.optLong("topicId"));
        model.setTitle(topic.optString("title"));
        model.setAuthor(topic.optString("userNickName"));
        model.setStartData(topic.optLong("time"));
        List<AnnounceInfoModel> infoModels = new ArrayList<AnnounceInfoModel>();
        JSONArray blocks = topic.optJSONArray("content");
        // A missing content array gives an empty block list rather than null.
        for (int i = 0; blocks != null && i < blocks.length(); i++) {
            AnnounceInfoModel info = new AnnounceInfoModel();
            info.setType(blocks.optJSONObject(i).optInt("type"));
            info.setInfor(blocks.optJSONObject(i).optString("infor"));
            infoModels.add(info);
        }
        model.setInfoModels(infoModels);
        return model;
    }

    /**
     * Shared by both list paths; the opt reads turn a missing key into 0 or an empty string
     * instead of failing.
     */
    private static AnnounceListModel toAnnounce(JSONObject item) {
        AnnounceListModel model = new AnnounceListModel();
        model.setAnnounceId(item.optLong("topicId"));
        model.setBoardId(item.optLong("boardId"));
        model.setSubject(item.optString("title"));
        model.setAuthor(item.optString("userNickName"));
        model.setStartDate(item.optLong("time"));
        model.setSortNum(item.optInt("sortNum"));
        return model;
    }
}
