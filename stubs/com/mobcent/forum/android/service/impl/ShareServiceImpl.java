package com.mobcent.forum.android.service.impl;

import android.content.Context;

import com.mobcent.forum.android.service.ShareService;

/**
 * Stand-in for the outside forum library's share counter, kept by the content server.
 */
public class ShareServiceImpl implements ShareService {

    public ShareServiceImpl(Context context) {
    }

    @Override
    public String addShareNum(long boardId, long topicId) {
        return ServerApi.errorOf(ServerApi.post("share", "topicId", topicId));
    }
}
