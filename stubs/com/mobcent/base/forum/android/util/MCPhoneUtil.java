package com.mobcent.base.forum.android.util;

import android.content.Context;
import android.util.TypedValue;

import com.mobcent.forum.android.util.PhoneUtil;

/**
 * Stand-in for the outside library's screen measures.
 */
public class MCPhoneUtil {

    public static int getDisplayWidth(Context context) {
        return PhoneUtil.getDisplayWidth(context);
    }

    /** size in unit (a TypedValue.COMPLEX_UNIT_*) as whole pixels. */
    public static int getRawSize(Context context, int unit, float size) {
        return (int) TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
    }
}
