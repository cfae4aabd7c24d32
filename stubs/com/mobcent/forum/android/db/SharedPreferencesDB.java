package com.mobcent.forum.android.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the outside forum library's stored settings: the forum id and the ad channel id
 * (0 when none was stored; 1002 marks an ad-channel build).
 */
public class SharedPreferencesDB {
    private static final String PREFS_NAME = "mc_forum_settings";

    private SharedPreferences prefs;

    private SharedPreferencesDB(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesDB getInstance(Context context) {
        return new SharedPreferencesDB(context);
    }

    /** Reads the settings afresh (the platform keeps one copy of them, so this is getInstance). */
    public static SharedPreferencesDB newInstance(Context context) {
        return getInstance(context);
    }

    public long getForumid() {
        return prefs.getLong("forumId", 0);
    }

    public long getChannelId() {
        return prefs.getLong("channelId", 0);
    }
}
