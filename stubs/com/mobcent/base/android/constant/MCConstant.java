package com.mobcent.base.android.constant;

/**
 * Stand-in for the outside library's constants interface; the app implements it and uses none of
 * its constants.
 */
public interface MCConstant {
}
