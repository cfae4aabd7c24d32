package com.mobcent.forum.android.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the outside forum library's file helper: the image cache folder, writing bytes to a
 * file, and adding a picture to the system gallery.
 */
public class MCLibIOUtil {
    /**
     * The image cache folder, ending in a separator. It lies on external storage when there is
     * some, so that the camera app can write its picture there.
     */
    public static String getImageCachePath(Context context) {
        File root = context.getExternalCacheDir();
        File dir = new File(root == null ? context.getCacheDir() : root, "imageCache");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static boolean saveFile(byte[] data, String path) {
        try {
            new File(path).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Copies the picture at filePath into MediaStore under fileName; false when that fails. */
    public static boolean addToSysGallery(Context context, String filePath, String fileName) {
        try {
            InputStream in = new FileInputStream(filePath);
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                ContentResolver resolver = context.getContentResolver();
                OutputStream out = resolver.openOutputStream(
                        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1;) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
