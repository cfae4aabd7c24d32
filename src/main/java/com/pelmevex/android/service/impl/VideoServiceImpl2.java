package com.pelmevex.android.service.impl;

import android.content.Context;

/**
 * The video module for the list screen: pages a board through the local store.
 */
public class VideoServiceImpl2 extends VideoServiceImpl {

    public VideoServiceImpl2(Context context) {
        super(context, true);
    }
}
