package com.pelmevex.android.service.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.mobcent.forum.android.model.BaseModel;
import com.mobcent.forum.android.model.BoardCategoryModel;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.service.impl.ServerApi;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.base.db.ContentCacheDB;

/**
 * What the services of the board modules (info, gallery, music, video, announcements) share: the
 * module's boards from the server, kept in the local store for the next start, and the paging of
 * one board for the list screens. A service made with useStore pages through the local store: a
 * page that a load without refresh finds there comes from the store, any other from the server;
 * saveCacheDB keeps what was loaded, with the scroll position, for the next visit of the board.
 */
public abstract class BaseBoardServiceImpl<T extends BaseModel> {
    protected ContentCacheDB cacheDB;

    protected UserServiceImpl userService;

    private int module;

    private boolean useStore;

    private ServerApi.Parser<T> parser;

    private long boardId;

    private int pageSize;

    private boolean isRefresh;

    /** The next page to load, from 1. */
    private int page;

    /** What this pass loaded (items of the answers) and the server's total. */
    private JSONArray loaded;

    private int totalNum;

    private JSONObject stored;

    private boolean byLocal;

    private long refreshTime;

    protected BaseBoardServiceImpl(Context context, int module, boolean useStore, ServerApi.Parser<T> parser) {
        this.module = module;
        this.useStore = useStore;
        this.parser = parser;
        cacheDB = ContentCacheDB.getInstance(context);
        userService = new UserServiceImpl(context);
    }

    /**
     * The module's board categories and boards (the module id names the module on the server);
     * a model with the error code when the call failed.
     */
    protected ForumModel getBoardByNet(int moduleId) {
        JSONObject answer = ServerApi.post("boards", "module", moduleId);
        if (ServerApi.errorOf(answer) == null) {
            cacheDB.saveAnswer("boards" + module, answer);
        }
        return toForumModel(answer);
    }

    /**
     * The boards of the last load from the server, or null.
     */
    protected ForumModel getBoardByLocal() {
        JSONObject answer = cacheDB.getAnswer("boards" + module);
        return answer == null ? null : toForumModel(answer);
    }

    /**
     * Picks the board and page size of the following pages, from the first page on; on a refresh
     * they come from the server.
     */
    public void initCacheDB(long boardId, int pageSize, boolean isRefresh) {
        this.boardId = boardId;
        this.pageSize = pageSize;
        this.isRefresh = isRefresh;
        page = 1;
        loaded = new JSONArray();
        stored = null;
    }

    /**
     * The next page of the board: null when the server could not be reached, empty after the last
     * page, otherwise its items (element 0 carries the total), or one item with the error code.
     */
    protected List<T> getList() {
        if (page == 1 && useStore && !isRefresh) {
            stored = cacheDB.getAnswer(storeName());
        }
        JSONObject answer;
        int from = (page - 1) * pageSize;
        try {
            if (stored != null && from < stored.getJSONArray("list").length()) {
                JSONArray items = stored.getJSONArray("list");
                JSONArray list = new JSONArray();
                for (int i = from; i < Math.min(items.length(), from + pageSize); i++) {
                    list.put(items.get(i));
                }
                answer = new JSONObject().put("list", list).put("page", page)
                        .put("totalNum", stored.getInt("totalNum"))
                        .put("hasNext", from + pageSize < stored.getInt("totalNum"));
                byLocal = true;
                refreshTime = stored.getLong("refreshTime");
            } else {
                answer = ServerApi.post("topics", "boardId", boardId, "page", page, "pageSize", pageSize,
                        "userId", userService.getLoginUserId());
                byLocal = false;
                if (page == 1) {
                    refreshTime = System.currentTimeMillis();
                }
            }
            if (ServerApi.errorOf(answer) == null) {
                JSONArray items = answer.getJSONArray("list");
                for (int i = 0; i < items.length(); i++) {
                    loaded.put(items.get(i));
                }
                totalNum = answer.getInt("totalNum");
                page++;
            }
        } catch (JSONException e) {
            answer = null;
        }
        return ServerApi.list(answer, parser);
    }

    /**
     * Keeps what was loaded of the board, and the scroll position, in the local store.
     */
    public void saveCacheDB(int firstVisiblePosition) {
        if (!useStore || loaded == null || loaded.length() == 0) {
            return;
        }
        try {
            cacheDB.saveAnswer(storeName(), new JSONObject().put("list", loaded).put("totalNum", totalNum)
                    .put("refreshTime", refreshTime).put("position", firstVisiblePosition));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The scroll position kept with the board's stored list (0 when none).
     */
    public int getCacheDB() {
        JSONObject board = cacheDB.getAnswer(storeName());
        return board == null ? 0 : board.optInt("position");
    }

    /**
     * True when the last page came from the local store.
     */
    protected boolean isByLocal() {
        return byLocal;
    }

    /**
     * When the shown list was last loaded from the server.
     */
    public String getRefreshDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(refreshTime));
    }

    private String storeName() {
        return "list" + module + "/" + boardId;
    }

    private static ForumModel toForumModel(JSONObject answer) {
        ForumModel forumModel = new ForumModel();
        forumModel.setErrorCode(ServerApi.errorOf(answer));
        if (forumModel.getErrorCode() != null) {
            return forumModel;
        }
        List<BoardCategoryModel> categoryList = new ArrayList<BoardCategoryModel>();
        JSONArray categories = answer.optJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            BoardCategoryModel categoryModel = new BoardCategoryModel();
            categoryModel.setBoardCategoryId(category.optLong("boardCategoryId"));
            categoryModel.setBoardCategoryName(category.optString("boardCategoryName"));
            List<BoardModel> boardList = new ArrayList<BoardModel>();
            JSONArray boards = category.optJSONArray("boards");
            for (int j = 0; j < boards.length(); j++) {
                JSONObject board = boards.optJSONObject(j);
                BoardModel boardModel = new BoardModel();
                boardModel.setBoardId(board.optLong("boardId"));
                boardModel.setBoardName(board.optString("boardName"));
                boardModel.setBoardDesc(board.optString("boardDesc"));
                boardModel.setBaseUrl("");
                boardModel.setPicPath(board.optString("pic"));
                boardModel.setPermission(board.optInt("permission"));
                boardModel.setTopicTotalNum(board.optInt("topicTotalNum"));
                boardList.add(boardModel);
            }
            categoryModel.setBoardList(boardList);
            categoryList.add(categoryModel);
        }
        forumModel.setBoardCategoryList(categoryList);
        return forumModel;
    }
}
