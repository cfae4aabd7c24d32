package com.mobcent.base.forum.android.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Stand-in for the outside library's screen measures.
 */
public class MCPhoneUtil {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** size in unit (a TypedValue.COMPLEX_UNIT_*) as whole pixels. */
    public static int getRawSize(Context context, int unit, float size) {
        return (int) TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
    }
}
