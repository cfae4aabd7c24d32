package com.mobcent.share.android.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the outside share library: hands the text and link, and a local picture when there
 * is one, to Android's own share screen (ACTION_SEND in a chooser). A remote picture can't be
 * attached, so a share that only has an image URL sends its text and link.
 */
public class MCShareLaunchShareHelper {
    public static void shareContent(String content, String url, String extra, Context context) {
        share(content + " " + url, null, context);
    }

    public static void shareContentWithImageUrl(String content, String imageUrl, String linkUrl,
            String extra, Context context) {
        share(content + " " + linkUrl, null, context);
    }

    public static void shareContentWithImageFileAndUrl(String content, String imageFilePath,
            String imageUrl, String linkUrl, String extra, Context context) {
        share(content + " " + linkUrl, imageFilePath, context);
    }

    private static void share(String text, String imageFilePath, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (imageFilePath != null && new File(imageFilePath).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFilePath)));
        } else {
            intent.setType("text/plain");
        }
        context.startActivity(Intent.createChooser(intent, null));
    }
}
