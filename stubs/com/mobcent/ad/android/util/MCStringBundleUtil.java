package com.mobcent.ad.android.util;

import android.content.Context;

/**
 * Stand-in for the outside library's string templates: the string resId with its tokens {0}, {1},
 * ... replaced by the arguments in order.
 */
public class MCStringBundleUtil {
    public static String resolveString(int resId, String arg, Context context) {
        return resolveString(resId, new String[] { arg }, context);
    }

    public static String resolveString(int resId, String[] args, Context context) {
        String text = context.getResources().getString(resId);
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }
}
