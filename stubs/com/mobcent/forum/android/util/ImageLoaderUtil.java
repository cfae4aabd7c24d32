package com.mobcent.forum.android.util;

/**
 * Stand-in for the outside forum library's image-loader helper: the file name an image URL ends in.
 */
public class ImageLoaderUtil {
    public static String getPathName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
