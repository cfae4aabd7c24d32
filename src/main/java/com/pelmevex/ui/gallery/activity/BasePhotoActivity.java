/*
 * Lets a screen take a photo with the camera or pick one from storage, then hands the chosen file
 * path to the subclass. initData must run before either listener, because it sets cameraPath and
 * compressPath in the image cache folder. Each listener deletes the temp files and starts an
 * outside activity with request code 1 (camera) or 2 (picker). onActivityResult then fills path
 * and either calls doSomethingAfterSelectedPhoto or warns and clears the temp files. It also shows
 * a cancellable progress dialog tied to an AsyncTask, and helpers that decode and compress the
 * chosen image.
 */
package com.pelmevex.ui.gallery.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.pelmevex.ui.activity.BaseFragmentActivity;
import com.mobcent.base.android.constant.MCConstant;
import com.mobcent.base.android.ui.activity.UserMyInfoActivity;
import com.mobcent.forum.android.util.ImageUtil;
import com.mobcent.forum.android.util.MCLibIOUtil;
import com.mobcent.forum.android.util.MCLogUtil;

import java.io.File;

public abstract class BasePhotoActivity extends BaseFragmentActivity implements MCConstant{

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
		// Both names are fixed, so at most one camera image and one compressed image exist at a
		// time. clearTempFile deletes both.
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
		// Deleting first matters because onActivityResult checks whether the camera file exists. A
		// stale file would skip the "bytes" fallback.
		clearTempFile();
		File file = new File(cameraPath);
		// The camera app can only write to EXTRA_OUTPUT if the folder already exists.
		if (file.getParentFile().exists() == false) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// Request code 1 marks a camera result in onActivityResult.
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
		// Request code 2 marks a picker result, whose data carries a content Uri.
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
				// If the camera app did not write to the EXTRA_OUTPUT file, the image is taken
				// from a "bytes" extra and saved to cameraPath.
				if (!file.exists() && data != null
						&& data.getExtras() != null) {
					byte[] bts = data.getExtras().getByteArray("bytes");
					boolean isSaveSucc = MCLibIOUtil.saveFile(bts, cameraPath);
					if (!isSaveSucc) {
						// If saving fails, the method returns early, with no callback, no warning
						// and no cleanup.
						return;
					}
				}
			} else if (requestCode == 2) {
				if (resultCode == RESULT_OK) {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Queries the DATA column to turn the picked content Uri into a file path. A
					// null data, cursor or path lands in the catch or the warning branch below.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
				} else {
					path = null;
				}

			}

			// The subclass callback runs only with a non-null path. Otherwise the user is warned
			// and the temp files are removed.
			if (path != null) {
				doSomethingAfterSelectedPhoto();
			} else {
				MCLogUtil.e("BasePhotoActivity", "onActivityResult");
				warnMessageById("mc_forum_mc_gallery_user_photo_select_error");
				clearTempFile();
			}
		} 
		catch (Exception e) {
			// Any exception, for example from a missing Uri, ends the same way as a failed
			// selection.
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

	protected void showProgressDialog(String msgName, final AsyncTask task) {
		// myDialog is a field inherited from the base activity, so hideProgressDialog can close it
		// later.
		myDialog = new ProgressDialog(BasePhotoActivity.this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 菊花样式
		myDialog.setTitle(getResources().getString(
				mcResource.getStringId("mc_forum_mc_gallery_dialog_tip")));
		myDialog.setMessage(getResources().getString(
				mcResource.getStringId(msgName)));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(true);

		myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back hides the dialog and cancels the task if it has not finished. Returning
				// true consumes every key, not only Back.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hideProgressDialog();
					if (task != null
							&& task.getStatus() != AsyncTask.Status.FINISHED) {
						task.cancel(true);
					}
					// 关闭当前页面
					if (task instanceof UserMyInfoActivity.LoadAsyncTask) {
						finish();
					}
				}
				return true;
			}
		});
		myDialog.show();
	}
	
	protected void hideProgressDialog() {
		// Safe to call before any dialog was shown, because a null myDialog is skipped.
		if (myDialog != null) {
			myDialog.cancel();
		}
	}
	
	// 清空一下内存的操作.
	protected abstract void clearMemory();
	
	protected Bitmap getPreviewBitmap(String path){
	    return ImageUtil.getBitmapFromMedia(this, path);
	}
	protected void getUploadingBitmap(Bitmap bitmap){
	    // Writes the compressed bitmap to compressPath, passing 100 and 3 straight to the helper.
	    ImageUtil.compressBitmap(compressPath, bitmap, 100, 3, this);
	}
	protected Bitmap getUploadedBitmap(Bitmap bitmap){
	    // Returns a compressed copy in memory instead of writing it to a file.
	    return ImageUtil.compressBitmap(bitmap, 3, this);
	}
}
