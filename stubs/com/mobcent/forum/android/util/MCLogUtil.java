package com.mobcent.forum.android.util;

import android.util.Log;

/**
 * Stand-in for the outside forum library's log helper.
 */
public class MCLogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
