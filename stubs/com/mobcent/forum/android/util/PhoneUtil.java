package com.mobcent.forum.android.util;

import android.content.Context;

/**
 * Stand-in for the outside forum library's screen facts: density and size in pixels.
 */
public class PhoneUtil {
    public static float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
