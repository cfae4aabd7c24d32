package com.pelmevex.android.service.impl;

import android.content.Context;

/**
 * The announcements module for its list screen: pages a board through the local store.
 */
public class AnnounceServiceImpl2 extends AnnounceServiceImpl {

    public AnnounceServiceImpl2(Context context) {
        super(context, true);
    }
}
