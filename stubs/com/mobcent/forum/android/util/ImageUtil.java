package com.mobcent.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;

/**
 * Stand-in for the outside forum library's bitmap helpers: decoding a picked picture at screen
 * size, scaling down, writing as JPEG, and rotating.
 */
public class ImageUtil {
    /** The picture at path, sampled down to about the screen's size; null when it can't be read. */
    public static Bitmap getBitmapFromMedia(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxSide = Math.max(PhoneUtil.getDisplayWidth(context), PhoneUtil.getDisplayHeight(context));
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap, its sides divided by scale, as a JPEG of the given quality to savePath. */
    public static void compressBitmap(String savePath, Bitmap bitmap, int quality, int scale,
            Context context) {
        Bitmap scaled = compressBitmap(bitmap, scale, context);
        try {
            FileOutputStream out = new FileOutputStream(savePath);
            try {
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            MCLogUtil.e("ImageUtil", e.toString());
        }
    }

    /** A copy of the bitmap with its sides divided by scale. */
    public static Bitmap compressBitmap(Bitmap bitmap, int scale, Context context) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scale),
                Math.max(1, bitmap.getHeight() / scale), true);
    }

    /** A copy turned by degrees (clockwise for positive); null for no bitmap. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
