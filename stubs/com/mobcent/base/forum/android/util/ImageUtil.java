package com.mobcent.base.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the outside library's bitmap helpers of its forum UI package; they do what the
 * forum library's ImageUtil does.
 */
public class ImageUtil {

    public static Bitmap getBitmapFromMedia(Context context, String path) {
        return com.mobcent.forum.android.util.ImageUtil.getBitmapFromMedia(context, path);
    }

    public static void compressBitmap(String savePath, Bitmap bitmap, int quality, int scale,
            Context context) {
        com.mobcent.forum.android.util.ImageUtil.compressBitmap(savePath, bitmap, quality, scale, context);
    }

    public static Bitmap compressBitmap(Bitmap bitmap, int scale, Context context) {
        return com.mobcent.forum.android.util.ImageUtil.compressBitmap(bitmap, scale, context);
    }
}
