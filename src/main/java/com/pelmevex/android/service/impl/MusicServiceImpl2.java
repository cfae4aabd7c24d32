package com.pelmevex.android.service.impl;

import android.content.Context;

/**
 * The music module for the list screen: pages a board through the local store.
 */
public class MusicServiceImpl2 extends MusicServiceImpl {

    public MusicServiceImpl2(Context context) {
        super(context, true);
    }
}
