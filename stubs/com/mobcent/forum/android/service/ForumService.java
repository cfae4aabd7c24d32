package com.mobcent.forum.android.service;

import android.content.Context;

/**
 * Stand-in for the outside forum library's forum settings.
 */
public interface ForumService {
    /**
     * The key of this app's forum.
     */
    String getForumKey(Context context);
}
