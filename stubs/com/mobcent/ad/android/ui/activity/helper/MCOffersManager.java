package com.mobcent.ad.android.ui.activity.helper;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the outside ad library's offer wall: none is ever loaded, so checkLoadStatus answers
 * false and the app leaves by its own exit; the other calls have nothing to do.
 */
public class MCOffersManager {
    public static void initAd(Activity activity, String appKey) {
    }

    public static void checkAd(Activity activity) {
    }

    public static boolean checkLoadStatus(Context context) {
        return false;
    }

    public static void unExitApp(Context context) {
    }

    public static void resetAd(Context context, String appKey) {
    }

    public static void resetMemory(Context context, String tag) {
    }
}
