package com.mobcent.forum.android.service;

/**
 * Stand-in for the outside forum library's share counter.
 */
public interface ShareService {
    /**
     * Counts one share of the item; null on success, otherwise the error code.
     */
    String addShareNum(long boardId, long topicId);
}
