/*
 * Posts a keyword search for one module and page to the content server and turns each hit into a
 * SearchModel with toSearch.
 */
package com.pelmevex.android.service.impl;

import java.util.List;

import org.json.JSONObject;

import android.content.Context;

import com.mobcent.forum.android.service.impl.ServerApi;
import com.pelmevex.android.search.model.SearchModel;
import com.pelmevex.android.service.SearchService;

/**
 * Search on the content server; the search mode is not sent (the server has one).
 */
public class SearchServiceImpl implements SearchService {

    public SearchServiceImpl(Context context) {
    }

    @Override
    public List<SearchModel> getSearchList(int baikeType, int searchMode, String keyWord, int page, int pageSize) {
        return ServerApi.list(ServerApi.post("search", "module", baikeType, "keyword", keyWord, "page", page,
                "pageSize", pageSize), SearchServiceImpl::toSearch);
    }

    private static SearchModel toSearch(JSONObject item) {
        SearchModel model = new SearchModel();
        // The hit's module number is stored as its baikeType, which is the same number the request
        // sends as module.
        model.setBaikeType(item.optInt("module"));
        model.setBoardId(item.optLong("boardId"));
        model.setTopicId(item.optLong("topicId"));
        model.setTitle(item.optString("title"));
        // The base URL stays empty, so picPath alone must hold the picture address; the list
        // adapter joins the two.
        model.setBaseUrl("");
        model.setPicPath(item.optString("pic"));
        // A hit without a ratio gets 1, not 0.
        model.setRatio((float) item.optDouble("ratio", 1));
        model.setSinger(item.optString("singer"));
        model.setSourceType(item.optInt("sourceType"));
        return model;
    }
}
