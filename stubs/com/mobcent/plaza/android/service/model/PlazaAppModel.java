package com.mobcent.plaza.android.service.model;

import java.io.Serializable;

/**
 * Stand-in for the outside plaza library's app entry: the stand-in plaza lists no apps, so it has
 * no content.
 */
public class PlazaAppModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
