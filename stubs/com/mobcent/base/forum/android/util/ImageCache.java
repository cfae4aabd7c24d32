package com.mobcent.base.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the outside library's drawable image cache: loads through AsyncTaskLoaderImage and
 * hands the image on as a Drawable (null when it can't be had), called back as that loader calls
 * back.
 */
public class ImageCache {
    private static ImageCache instance;

    private final Context context;

    private ImageCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    public static String formatUrl(String url, String resolution) {
        return AsyncTaskLoaderImage.formatUrl(url, resolution);
    }

    public void loadAsync(String url, final ImageCallback callback) {
        AsyncTaskLoaderImage.getInstance(context).loadAsync(url,
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap image, String url) {
                        callback.onImageLoaded(image == null ? null
                                : new BitmapDrawable(context.getResources(), image), url);
                    }
                });
    }

    public interface ImageCallback {
        void onImageLoaded(Drawable image, String url);
    }
}
