package com.mobcent.base.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mobcent.forum.android.util.MCLibIOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the outside library's image loader: downloads an image over HTTP into the image
 * cache folder (a file named by the hash of its URL), decodes it and keeps the bitmap in memory,
 * per tag (a screen or an adapter), until it is recycled. The callback comes from a loader thread,
 * or at once when the bitmap is in memory; it gets null when the image can't be had.
 */
public class AsyncTaskLoaderImage {
    private static final Map<String, AsyncTaskLoaderImage> instances =
            new HashMap<String, AsyncTaskLoaderImage>();
    private static final ExecutorService loaders = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AsyncTaskLoaderImage");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context context;
    private final Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private final Map<String, Future<?>> loads =
            Collections.synchronizedMap(new HashMap<String, Future<?>>());

    private AsyncTaskLoaderImage(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AsyncTaskLoaderImage getInstance(Context context) {
        return getInstance(context, "");
    }

    public static synchronized AsyncTaskLoaderImage getInstance(Context context, String tag) {
        AsyncTaskLoaderImage instance = instances.get(tag);
        if (instance == null) {
            instance = new AsyncTaskLoaderImage(context);
            instances.put(tag, instance);
        }
        return instance;
    }

    /** The URL of the image's size variant, as the ad library's ImageCache makes it. */
    public static String formatUrl(String url, String resolution) {
        return com.mobcent.ad.android.util.ImageCache.formatUrl(url, resolution);
    }

    public void loadAsync(final String url, final BitmapImageCallback callback) {
        Bitmap bitmap = bitmaps.get(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            callback.onImageLoaded(bitmap, url);
            return;
        }
        loads.put(url, loaders.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = load(url);
                if (loaded != null) {
                    bitmaps.put(url, loaded);
                }
                loads.remove(url);
                callback.onImageLoaded(loaded, url);
            }
        }));
    }

    /** The image of url from the cache folder, downloaded there first if missing; null on failure. */
    private Bitmap load(String url) {
        try {
            File file = new File(getCachePath(url));
            if (!file.exists()) {
                File part = File.createTempFile("load", ".part", file.getParentFile());
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                } finally {
                    connection.disconnect();
                }
                part.renameTo(file);
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            return null;
        }
    }

    private String getCachePath(String url) {
        return MCLibIOUtil.getImageCachePath(context) + com.mobcent.ad.android.util.ImageCache.getHash(url);
    }

    /** The cached file of url's image, or null when it is not cached. */
    public String getImagePath(String url) {
        String path = getCachePath(url);
        return new File(path).exists() ? path : null;
    }

    public void recycleBitmap(String url) {
        Bitmap bitmap = bitmaps.remove(url);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    public void recycleBitmaps(List<String> urls) {
        for (String url : urls) {
            recycleBitmap(url);
        }
    }

    /** Stops a pending load of url; its callback does not come. */
    public void interruptLoadImageThread(String url) {
        Future<?> load = loads.remove(url);
        if (load != null) {
            load.cancel(true);
        }
    }

    public interface BitmapImageCallback {
        void onImageLoaded(Bitmap image, String url);
    }
}
