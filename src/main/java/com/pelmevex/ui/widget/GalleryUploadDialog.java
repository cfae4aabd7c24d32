package com.pelmevex.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.util.MCLibIOUtil;

import java.io.File;

/**
 * Asks where the photo to upload comes from: the camera (request 1, the shot is written to
 * cameraPath) or the pictures on the phone (request 2). The activity gets the answer in
 * onActivityResult.
 */
public class GalleryUploadDialog extends AlertDialog.Builder {
    public static String cameraPath;

    private static String compressPath;

    public GalleryUploadDialog(final Activity activity) {
        super(activity);
        MCResource mcResource = MCResource.getInstance(activity);
        String imageCachePath = MCLibIOUtil.getImageCachePath(activity.getApplicationContext());
        cameraPath = imageCachePath + "mobcent_gallery_camera_img.jpg";
        compressPath = imageCachePath + "mobcent_gallery_compress_img.jpg";
        String[] photoType = new String[] {
                activity.getString(mcResource.getStringId("mc_forum_gallery_list_upload_by_camera")),
                activity.getString(mcResource.getStringId("mc_forum_gallery_list_upload_by_native")) };
        setItems(photoType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearTempFile();
                if (which == 0) {
                    File file = new File(cameraPath);
                    // The camera writes to EXTRA_OUTPUT, so its folder has to exist first.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    activity.startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, 2);
                }
            }
        });
    }

    /**
     * Deletes the camera shot and its compressed copy.
     */
    public static void clearTempFile() {
        new File(cameraPath).delete();
        new File(compressPath).delete();
    }
}
