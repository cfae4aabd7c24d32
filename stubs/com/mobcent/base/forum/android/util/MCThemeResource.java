package com.mobcent.base.forum.android.util;

/**
 * Stand-in for the outside library's theme resources; the app only names it as a parameter type.
 */
public class MCThemeResource {
}
