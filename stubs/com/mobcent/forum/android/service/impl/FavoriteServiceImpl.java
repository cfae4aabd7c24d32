package com.mobcent.forum.android.service.impl;

import android.content.Context;

import com.mobcent.forum.android.service.FavoriteService;

/**
 * Stand-in for the outside forum library's favourites: the content server keeps them per user
 * (an item's topic id names it on the server, so the board id is not sent).
 */
public class FavoriteServiceImpl implements FavoriteService {
    private UserServiceImpl userService;

    public FavoriteServiceImpl(Context context) {
        userService = new UserServiceImpl(context);
    }

    @Override
    public String addFavoriteTopic(long topicId, long boardId) {
        return ServerApi.errorOf(ServerApi.post("favorite/add", "topicId", topicId,
                "userId", userService.getLoginUserId()));
    }

    @Override
    public String delFavoriteTopic(long topicId, long boardId) {
        return ServerApi.errorOf(ServerApi.post("favorite/remove", "topicId", topicId,
                "userId", userService.getLoginUserId()));
    }
}
