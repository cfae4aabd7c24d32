package com.mobcent.forum.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the outside forum library's date helper: a millisecond time as date and time of day.
 */
public class DateUtil {
    public static String getFormatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }
}
