package com.mobcent.ad.android.util;

/**
 * Stand-in for the outside ad library's log helper (the same as the forum library's).
 */
public class MCLogUtil {
    public static void e(String tag, String msg) {
        com.mobcent.forum.android.util.MCLogUtil.e(tag, msg);
    }
}
