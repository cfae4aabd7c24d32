package com.pelmevex.android.base.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The music player's stored state: whether music plays (1) or not (0), and the two player modes,
 * "media_mode1" (loop: 1 off, 2 all, 3 one) and "media_mode2" (order: 1 sequence, 2 random). The
 * music service writes the play state from its own process, so the screens that read it take a
 * fresh instance (newInstance), which re-reads the stored values.
 */
public class SharedPreferencesDB {
    private static final String PREFS_NAME = "autogen_music";

    private static final String MUSIC_PLAY_STATE = "music_play_state";

    private static SharedPreferencesDB instance;

    private Context context;

    private SharedPreferences prefs;

    private SharedPreferencesDB(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * The instance shared by the running application.
     */
    public static synchronized SharedPreferencesDB getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SharedPreferencesDB(context.getApplicationContext());
        }
        return instance;
    }

    public static SharedPreferencesDB newInstance(Context context) {
        return new SharedPreferencesDB(context.getApplicationContext());
    }

    public int getMusicPlayState() {
        return prefs.getInt(MUSIC_PLAY_STATE, 0);
    }

    public void setMusicPlayState(int state) {
        prefs.edit().putInt(MUSIC_PLAY_STATE, state).commit();
    }

    /**
     * The mode stored under key, 1 (loop off, sequence order) until one is chosen.
     */
    public int getMusicPlayerModel(String key) {
        return prefs.getInt(key, 1);
    }

    public void setMusicPlayerModel(String key, int mode) {
        prefs.edit().putInt(key, mode).commit();
    }
}
