package com.mobcent.forum.android.service.impl;

import org.json.JSONObject;

import android.content.Context;

import com.mobcent.forum.android.service.ForumService;

/**
 * Stand-in for the outside forum library's forum settings: the content server gives the forum
 * key, which is asked until it is had once.
 */
public class ForumServiceImpl implements ForumService {
    private static String forumKey;

    @Override
    public String getForumKey(Context context) {
        if (forumKey == null) {
            JSONObject answer = ServerApi.post("forum/key");
            if (ServerApi.errorOf(answer) == null) {
                forumKey = answer.optString("forumKey");
            }
        }
        return forumKey;
    }
}
