package com.mobcent.forum.android.util;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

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

    /** Inserts the picture at filePath into MediaStore under fileName; false when that fails. */
    public static boolean addToSysGallery(Context context, String filePath, String fileName) {
        try {
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath,
                    fileName, null) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
