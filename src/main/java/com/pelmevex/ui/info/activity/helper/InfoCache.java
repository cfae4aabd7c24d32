/*
 * Keeps InfoPostModel objects in memory, keyed by board and topic ids. getInstance hands out one
 * shared instance, put stores a post and get returns it, or null when nothing was stored under
 * that key.
 */
package com.pelmevex.ui.info.activity.helper;

import android.content.Context;

import com.pelmevex.android.info.model.InfoPostModel;

import java.util.HashMap;
import java.util.Map;

public class InfoCache {

    private Context context;
    private static InfoCache infoCache;
    private Map<String, InfoPostModel> postsMap;

    public InfoCache(Context context) {
        this.context = context;
        postsMap = new HashMap<String, InfoPostModel>();
    }

    /**
     * The instance is created lazily on the first call, and later calls return it and ignore their
     * context argument.
     */
    public static InfoCache getInstance(Context context) {
        if (infoCache == null) {
            infoCache = new InfoCache(context);
        }
        return infoCache;
    }

    public void put(long boardId, long topicId, InfoPostModel infoPostModel) {
        // The key joins the two ids as text with no separator, so board 5 and topic 42 give "542".
        postsMap.put(boardId+""+topicId, infoPostModel);
    }

    public InfoPostModel get(long boardId, long topicId) {
        return postsMap.get(boardId+""+topicId);
    }
}
