package com.mobcent.forum.android.service;

/**
 * Stand-in for the outside forum library's favourites of the signed-in user; each call returns
 * null on success, otherwise the error code.
 */
public interface FavoriteService {
    String addFavoriteTopic(long topicId, long boardId);

    String delFavoriteTopic(long topicId, long boardId);
}
