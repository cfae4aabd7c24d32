package com.pelmevex.android.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelmevex.android.music.model.MusicDownModel;

/**
 * The local content store: what the list screens last loaded, and the user it was loaded for;
 * the music download table.
 */
public class ContentCacheDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "content_cache.db";

    private static final int DB_VERSION = 1;

    private static final String TABLE_USER = "cache_user";

    /** Server answers kept by name (a module's boards, a board's loaded list, ...), as JSON. */
    private static final String TABLE_ANSWER = "cache_answer";

    private static final String TABLE_MUSIC_DOWN = "music_down";

    private static ContentCacheDB instance;

    private Context context;

    private ContentCacheDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * The store of the running application (a host that starts the application anew, as a test
     * does, gets a new store).
     */
    public static synchronized ContentCacheDB getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ContentCacheDB(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER + " (user_id INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_ANSWER + " (name TEXT PRIMARY KEY, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_MUSIC_DOWN + " (topic_id INTEGER PRIMARY KEY,"
                + " status INTEGER NOT NULL, size INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANSWER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MUSIC_DOWN);
        onCreate(db);
    }

    public synchronized void saveAnswer(String name, JSONObject answer) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("json", answer.toString());
        getWritableDatabase().replace(TABLE_ANSWER, null, values);
    }

    /**
     * The answer kept under the name, or null.
     */
    public synchronized JSONObject getAnswer(String name) {
        Cursor c = getReadableDatabase().query(TABLE_ANSWER, new String[] { "json" }, "name = ?",
                new String[] { name }, null, null, null);
        try {
            return c.moveToFirst() ? new JSONObject(c.getString(0)) : null;
        } catch (JSONException e) {
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * The download record of a song, or null when it was never downloaded.
     */
    public synchronized MusicDownModel getMusicDownModel(long topicId) {
        Cursor c = getReadableDatabase().query(TABLE_MUSIC_DOWN, new String[] { "status" }, "topic_id = ?",
                new String[] { String.valueOf(topicId) }, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            MusicDownModel model = new MusicDownModel();
            model.setStatus(c.getInt(0));
            return model;
        } finally {
            c.close();
        }
    }

    /**
     * Records a song as waiting for its download (status 2), replacing an earlier record.
     */
    public synchronized void saveMusicDown(long topicId) {
        ContentValues values = new ContentValues();
        values.put("topic_id", topicId);
        values.put("status", 2);
        getWritableDatabase().replace(TABLE_MUSIC_DOWN, null, values);
    }

    /**
     * Sets a column ("status" or "size") of a song's download record.
     */
    public synchronized void updateMusicDown(long topicId, String column, long value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        getWritableDatabase().update(TABLE_MUSIC_DOWN, values, "topic_id = ?",
                new String[] { String.valueOf(topicId) });
    }

    /**
     * True while a download waits or runs (status 2 or 3).
     */
    public synchronized boolean hasUnfinishedMusicDown() {
        Cursor c = getReadableDatabase().query(TABLE_MUSIC_DOWN, new String[] { "topic_id" },
                "status IN (?, ?)", new String[] { "2", "3" }, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * Empties every table: nothing that was cached survives an exit of the app.
     */
    public synchronized void resetCache() {
        SQLiteDatabase db = getWritableDatabase();
        for (String table : new String[] { TABLE_USER, TABLE_ANSWER, TABLE_MUSIC_DOWN }) {
            db.delete(table, null, null);
        }
    }

    /**
     * True when the cache was last used by another user (or by nobody); the given user is
     * recorded as the cache's user from now on.
     */
    public synchronized boolean isChangeUser(long userId) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query(TABLE_USER, new String[] { "user_id" }, null, null, null, null, null);
        try {
            if (c.moveToFirst() && c.getLong(0) == userId) {
                return false;
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        db.delete(TABLE_USER, null, null);
        db.insert(TABLE_USER, null, values);
        return true;
    }
}
