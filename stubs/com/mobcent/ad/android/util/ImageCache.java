package com.mobcent.ad.android.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Stand-in for the outside ad library's image URL rules: the URL of a size variant of an image, and
 * the name of the file under MCLibIOUtil.getImageCachePath() that caches the image of a URL.
 */
public class ImageCache {
    /** url asking for the given size ("100x100"), as a size query parameter. */
    public static String formatUrl(String url, String resolution) {
        if (url == null || url.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "size=" + resolution;
    }

    /** The MD5 of url in hex. */
    public static String getHash(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
