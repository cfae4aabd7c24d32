package com.mobcent.forum.android.util;

/**
 * Stand-in for the outside forum library's string helper.
 */
public class StringUtil {
    /** True for null and for text that is empty or only blanks (blank input is never posted). */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
