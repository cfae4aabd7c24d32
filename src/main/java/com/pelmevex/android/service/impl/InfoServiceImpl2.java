package com.pelmevex.android.service.impl;

import android.content.Context;

/**
 * The info module for the list screen: pages a board through the local store.
 */
public class InfoServiceImpl2 extends InfoServiceImpl {

    public InfoServiceImpl2(Context context) {
        super(context, true);
    }
}
