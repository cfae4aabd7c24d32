package com.mobcent.base.forum.android.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Stand-in for the outside library's date texts: how long ago a time was ("5 minutes ago"), or
 * its date once it is older than a day.
 */
public class MCDateUtil {

    public static String convertTime(Context context, long time, MCResource resource) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
