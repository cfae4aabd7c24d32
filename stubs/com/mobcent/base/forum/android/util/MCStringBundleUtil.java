package com.mobcent.base.forum.android.util;

import android.content.Context;

/**
 * Stand-in for the outside library's string templates: an app string with its {0} token filled.
 */
public class MCStringBundleUtil {

    public static String resolveString(int resId, String arg, Context context) {
        return context.getString(resId).replace("{0}", arg);
    }
}
