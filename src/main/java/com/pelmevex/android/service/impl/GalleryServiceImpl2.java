package com.pelmevex.android.service.impl;

import android.content.Context;

/**
 * The gallery module for the list screen: pages a board through the local store.
 */
public class GalleryServiceImpl2 extends GalleryServiceImpl {

    public GalleryServiceImpl2(Context context) {
        super(context, true);
    }
}
