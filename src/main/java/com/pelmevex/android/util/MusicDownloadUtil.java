package com.pelmevex.android.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where downloaded songs are kept: the app's music folder on the SD card, one file per play URL,
 * named after the URL's last path segment.
 */
public class MusicDownloadUtil {

    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    public static String getFilePath(Context context, String url) {
        return new File(getMusicDir(context), getFileName(url)).getPath();
    }

    /**
     * Bytes already on disk, 0 when the file is absent: where a download resumes.
     */
    public static int getFileSize(String filePath) {
        return (int) new File(filePath).length();
    }

    /**
     * True when the file already holds the whole song.
     */
    public static boolean checkFile(int startLength, int totalLength) {
        return startLength >= totalLength;
    }

    public static boolean isExistSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Creates the music folder if needed; false when it can't be had.
     */
    public static boolean checkDir(Context context) {
        File dir = getMusicDir(context);
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    private static File getMusicDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
    }
}
