package com.mobcent.ad.android.model;

import java.io.Serializable;

/**
 * Stand-in for the outside ad library's ad: the stand-in ad layer never hands one out, so it has
 * no content.
 */
public class AdModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
