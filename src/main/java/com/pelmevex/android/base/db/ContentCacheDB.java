package com.pelmevex.android.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local content store: what the list screens last loaded, and the user it was loaded for.
 */
public class ContentCacheDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "content_cache.db";

    private static final int DB_VERSION = 1;

    private static final String TABLE_USER = "cache_user";

    private static ContentCacheDB instance;

    private ContentCacheDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized ContentCacheDB getInstance(Context context) {
        if (instance == null) {
            instance = new ContentCacheDB(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER + " (user_id INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    /**
     * Empties every table: nothing that was cached survives an exit of the app.
     */
    public synchronized void resetCache() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        try {
            while (c.moveToNext()) {
                db.delete(c.getString(0), null, null);
            }
        } finally {
            c.close();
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
