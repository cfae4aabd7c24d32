package com.mobcent.ad.android.ui.activity.helper;

import android.app.Activity;

/**
 * Stand-in for the outside ad library's ad-receiver check: there is no ad receiver to register.
 */
public class MCAdExhibitionHelper {
    public static void checkReceiver(Activity activity) {
    }
}
