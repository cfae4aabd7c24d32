/*
 * Runs the same camera and picker flow as BasePhotoActivity, but on top of
 * BaseHomeFragmentActivity and without the progress dialog. initData must set cameraPath and
 * compressPath before either listener starts an outside activity with request code 1 (camera) or 2
 * (picker). onActivityResult fills path and then calls doSomethingAfterSelectedPhoto, or warns and
 * deletes the temp files. The image helpers come from a different ImageUtil class and receive the
 * application context.
 */
package com.pelmevex.ui.gallery.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.pelmevex.ui.activity.BaseHomeFragmentActivity;
import com.mobcent.base.android.constant.MCConstant;
import com.mobcent.base.forum.android.util.ImageUtil;
import com.mobcent.forum.android.util.MCLibIOUtil;

import java.io.File;

public abstract class BasePhotoFragmentActivity extends BaseHomeFragmentActivity implements MCConstant{

	// 选中照片的路径.
	protected String path = null;
	
	// 压缩的路径.
	protected String compressPath;
	
	// 摄像机图片的路径.
    protected String cameraPath;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
	@Override
	protected void initData() {
		// Fixed names in the image cache folder mean each new photo replaces the previous temp
		// files.
		compressPath = MCLibIOUtil.getImageCachePath(this.getApplicationContext())
		        + "mobcent_gallery_compress_img" + ".jpg";
		cameraPath = MCLibIOUtil.getImageCachePath(this.getApplicationContext())
		        + "mobcent_gallery_camera_img" + ".jpg";
	}
	@Override
	protected void initViews() {
	    
	}
	@Override
	protected void initWidgetActions() {
	    
	}
	/**
     * 拍照监听事件.
     */
	protected void cameraPhotoListener() {
		// Deleting the old camera file first keeps the exists() check in onActivityResult
		// meaningful for this capture.
		clearTempFile();
		File file = new File(cameraPath);
		// The camera app needs the parent folder in place to write the EXTRA_OUTPUT file.
		if (file.getParentFile().exists() == false) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 1);
	}

	/**
     * 本地图片监听事件.
     */
	protected void localPhotoListener() {
		clearTempFile();
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A cancelled capture sets path to null, as a cancelled pick does.
			if (requestCode == 1 && resultCode != RESULT_OK) {
				path = null;
			} else if (requestCode == 1) {
				path = cameraPath;
				File file = new File(path);
				// When the camera left no file, the image bytes are read from the "bytes" extra
				// instead.
				if (!file.exists() && data != null
						&& data.getExtras() != null) {
					byte[] bts = data.getExtras().getByteArray("bytes");
					boolean isSaveSucc = MCLibIOUtil.saveFile(bts, cameraPath);
					if (!isSaveSucc) {
						// A failed save returns without the callback or a warning.
						return;
					}
				}
			} else if (requestCode == 2) {
				if (resultCode == RESULT_OK) {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Turns the picked content Uri into a file path through the DATA column.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
				} else {
					path = null;
				}

			}

			// Unlike BasePhotoActivity, nothing is logged on failure; the user only sees the
			// warning.
			if (path != null) {
				doSomethingAfterSelectedPhoto();
			} else {
				warnMessageById("mc_forum_mc_gallery_user_photo_select_error");
				clearTempFile();
			}
		} 
		catch (Exception e) {
			// Any exception, such as a null Uri or cursor, is handled like a failed selection.
			clearTempFile();
			warnMessageById("mc_forum_mc_gallery_user_photo_select_error");
		}
	}

	/**
	 * 选择照片之后的处理.
	 */
	protected abstract void doSomethingAfterSelectedPhoto();

	protected void clearTempFile() {
		File file = new File(cameraPath);
		File file2 = new File(compressPath);

		if (file.exists()) {
			file.delete();
		}
		if (file2.exists()) {
			file2.delete();
		}
	}
	
	// 清空一下内存的操作.
	protected abstract void clearMemory();
	
	protected Bitmap getPreviewBitmap(String path){
	    // Decodes the image at the given path through the helper, using the application context.
	    return ImageUtil.getBitmapFromMedia(this.getApplicationContext(), path);
	}
	protected void getUploadingBitmap(Bitmap bitmap){
	    // Writes the compressed bitmap to compressPath, passing 100 and 3 straight to the helper.
	    ImageUtil.compressBitmap(compressPath, bitmap, 100, 3, this.getApplicationContext());
	}
	protected Bitmap getUploadedBitmap(Bitmap bitmap){
	    // Returns a compressed copy instead of writing it to disk.
	    return ImageUtil.compressBitmap(bitmap, 3, this.getApplicationContext());
	}
}
