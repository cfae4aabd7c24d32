package com.mobcent.forum.android.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Stand-in for the outside forum library's application helpers: package name, label and the pid
 * of a process of this app.
 */
public class AppUtil {
    /** A pid that no process has: Process.killProcess on it does nothing. */
    private static final int NO_PID = Integer.MAX_VALUE;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getPid(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.processName.equals(processName)) {
                    return info.pid;
                }
            }
        }
        return NO_PID;
    }
}
