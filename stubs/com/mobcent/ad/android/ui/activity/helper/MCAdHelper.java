package com.mobcent.ad.android.ui.activity.helper;

import android.content.Context;

/**
 * Stand-in for the outside ad library's per-screen ad context; the stand-in ad layer shows no ad,
 * so it holds nothing.
 */
public class MCAdHelper {
    public MCAdHelper(Context context) {
    }
}
