/*
 * Holds the actions shared by gallery detail screens for one ImageInfoModel: share, save to the
 * system gallery, set as wallpaper and toggle favourite. It also keeps the share, download and
 * favourite count views in step with the model. initData must run first, because it creates
 * galleryService and sets tempImgSavePath, and the actions rely on both. Subclasses must assign
 * shareNumberText, downloadNumberText, enjoyNumberText and enjoyBtn before any task reaches its UI
 * callback. Network and file work runs in AsyncTasks or plain threads, and results return to the
 * main thread through onPostExecute or pHandler, where the model's counters are bumped and the
 * views rewritten.
 */
package com.pelmevex.ui.gallery.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.android.gallery.model.ImageInfoModel;
import com.pelmevex.android.service.FileTransferService;
import com.pelmevex.android.service.GalleryService;
import com.pelmevex.android.service.impl.FileTransferServiceImpl;
import com.pelmevex.android.service.impl.GalleryServiceImpl;
import com.pelmevex.ui.activity.BaseFragmentActivity;
import com.pelmevex.ui.constant.GalleryConstant;
import com.mobcent.ad.android.util.ImageCache;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.util.AppUtil;
import com.mobcent.forum.android.util.ImageLoaderUtil;
import com.mobcent.forum.android.util.MCLibIOUtil;
import com.mobcent.forum.android.util.MCLogUtil;
import com.mobcent.share.android.activity.helper.MCShareLaunchShareHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public abstract class BaseGalleryDetailActivity extends BaseFragmentActivity{
	
	/**
	 * Log tag used when setting the wallpaper or closing its stream fails.
	 */
	private String TAG = "BaseGalleryDetailActivity";
	
	protected GalleryService galleryService;
	
	/**
	 * Created while the activity is constructed, so it posts to the main looper; the worker
	 * threads use it for Toasts and for the wallpaper call.
	 */
	protected Handler pHandler = new Handler();
	
	// 图片保存的路径.
	protected String tempImgSavePath = null;
	
	// 分享的次数.
	protected TextView shareNumberText;
	
	// 下载次数.
	protected TextView downloadNumberText;
	
	// 喜欢的次数与按钮.
	protected TextView enjoyNumberText;
	protected Button enjoyBtn;

	// 评论.
	protected TextView commentsNumberText;
	
	@Override
	protected void initData() {
		// The service is built on the application context, so it does not hold on to this
		// activity.
		galleryService = new GalleryServiceImpl(this.getApplicationContext());
		// One fixed file in the image cache folder, so each download overwrites the one before it.
		tempImgSavePath = MCLibIOUtil.getImageCachePath(getApplicationContext())
		        + "tempDwonLoad.jpg";
	}

	// 分享操作.
	protected void shareBtnDo(ImageInfoModel imgInfoModel) {
		// A null model makes the share a no-op, with no message.
		if (imgInfoModel != null) {
            String url = imgInfoModel.getUrl();
            // The local image is looked up in the cache under the hash of the 480x800 formatted
            // URL, while the shared link is the unformatted url.
            String imageUrl = ImageCache.formatUrl(imgInfoModel.getUrl(), GalleryConstant.RESOLUTION_480X800);
            String imagePath = MCLibIOUtil.getImageCachePath(getApplicationContext())
		            + ImageCache.getHash(imageUrl);

            String shareDownloadUrl = getResources().getString(
		    		mcResource.getStringId("mc_share_download_url"));
            String description = imgInfoModel.getDescription();
		    // A null or empty description falls back to a localised share message built with the
		    // app name.
		    if (description == null || description.equals("")) {
			    description = MCStringBundleUtil.resolveString(mcResource
			            .getStringId("mc_forum_mc_gallery_share_msg"), AppUtil
			            .getAppName(BaseGalleryDetailActivity.this),
			            BaseGalleryDetailActivity.this);
		    }
            MCShareLaunchShareHelper.shareContentWithImageFileAndUrl(description, imagePath, url,
                    shareDownloadUrl, "", BaseGalleryDetailActivity.this);//分享
            // The share count is reported as soon as the share UI is launched, without waiting for
            // the user to finish sharing.
            new AddShareNumTask().execute(imgInfoModel);
		}
	}

	/**
	 * Reports one share to the server and, on success, increments the model's share count and
	 * shows it.
	 */
	class AddShareNumTask extends AsyncTask<ImageInfoModel, Void, String>{
		
		private ImageInfoModel imgInfoModel;
		
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected String doInBackground(ImageInfoModel... params) {
			// Keeps the model so onPostExecute, which runs on the main thread, can update it.
			imgInfoModel = params[0];
	        return galleryService.addShareNum(imgInfoModel.getBoardId(), imgInfoModel.getTopicId());
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means success, so shareNum 4 becomes 5 and the view shows "5". Any
			// non-null result leaves the count and the view unchanged.
			if (result == null){
				imgInfoModel.setShareNum(imgInfoModel.getShareNum() + 1);
				shareNumberText.setText(""+imgInfoModel.getShareNum());
			}
		}
	};
	
	// 下载图片操作.
	protected void downloadBtnDo(final ImageInfoModel imgInfoModel) {
		if (imgInfoModel != null) {

			// downLoadImg blocks on network and file I/O, so it runs off the main thread. The
			// Toasts are posted back through pHandler.
			new Thread() {
				public void run() {
					boolean downloadSucc = downLoadImg(imgInfoModel);
					if (downloadSucc) {
						pHandler.post(new Runnable() {
							@Override
							public void run() {
                                Toast.makeText(getApplicationContext(),
										mcResource
										.getStringId("mc_forum_gallery_detail_add_to_sys_succ"),
										Toast.LENGTH_SHORT).show();
							}
						});
						// The download is counted only when downLoadImg reported success.
						new AddDownloadNumTask().execute(imgInfoModel);
					} else {
						pHandler.post(new Runnable() {
							@Override
							public void run() {
                                Toast.makeText(getApplicationContext(),
										mcResource
										.getStringId("mc_forum_gallery_detail_add_to_sys_fail"),
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				};
			}.start();

		}
	}

	/**
	 * Downloads the image like downloadBtnDo, then posts the wallpaper step to the main thread.
	 * There it reads the temp file that downLoadImg just wrote.
	 */
	protected void setWallPaperBtnDo(final ImageInfoModel imgInfoModel) {
		if (imgInfoModel != null) {
			new Thread() {
				public void run() {
					boolean downloadSucc = downLoadImg(imgInfoModel);
					if (downloadSucc) {
						pHandler.post(new Runnable() {
							@Override
							public void run() {
								File file = new File(tempImgSavePath);
								InputStream inputStream = null;
								try {
									inputStream = new FileInputStream(
											file);
									// The download count and the success message are reached only
									// if setWallpaper did not throw. Any exception shows the error
									// message instead.
									setWallpaper(inputStream);
									// 下载统计.
									new AddDownloadNumTask()
											.execute(imgInfoModel);
									warnMessageById("mc_forum_gallery_detail_set_wallpaper_success");
								} catch (Exception e) {
									MCLogUtil.e(TAG, e.toString() + "");
									warnMessageById("mc_forum_gallery_detail_set_wallpaper_error");
								} finally {
									// Closing in finally releases the file whether or not setting
									// the wallpaper succeeded.
									if (inputStream != null) {
										try {
											inputStream.close();
										} catch (Exception e) {
											MCLogUtil.e(TAG, e.toString() + "");
										}
									}
								}
							}
						});
					} else {
						pHandler.post(new Runnable() {
							@Override
							public void run() {
								warnMessageById("mc_forum_gallery_detail_set_wallpaper_error");
							}
						});
					}
				};
			}.start();
		}
	}

	
	/**
	 * Same contract as AddShareNumTask, but for downloads: a null result means success and raises
	 * downloadNum by one.
	 */
	private class AddDownloadNumTask extends AsyncTask<ImageInfoModel, Void, String>{
		private ImageInfoModel imgInfoModel;

		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected String doInBackground(ImageInfoModel... params) {
			imgInfoModel = params[0];
	        return galleryService.addDownloadNum(imgInfoModel.getBoardId(), imgInfoModel.getTopicId());
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means success, for example downloadNum 7 becomes 8 on screen. Error
			// strings change nothing.
			if (result == null){
				imgInfoModel.setDownloadNum(imgInfoModel.getDownloadNum() + 1);
				downloadNumberText.setText(""+imgInfoModel.getDownloadNum());
			}
		}
	}
	
	// 喜欢的操作.
	protected void enjoyBtnDo(ImageInfoModel imgInfoModel) {
		if (imgInfoModel != null) {
			// A null model makes this a no-op.
			new EnjoyAsyncTask().execute(imgInfoModel);
		}
	}
	
	/**
	 * 喜欢的异步处理.
	 */
	class EnjoyAsyncTask extends AsyncTask<ImageInfoModel, Void, String>{
		
		private ImageInfoModel imgInfoModel;
		
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
			// Disabling the button stops a second toggle from starting while this one is in
			// flight. onPostExecute turns it back on in every branch.
			enjoyBtn.setClickable(false);
		}; 
	
		@Override
		protected String doInBackground(ImageInfoModel... params) {
			imgInfoModel = params[0];
			// The current isFavors value picks remove or add. The model is not changed here, only
			// after success in onPostExecute.
			if (imgInfoModel.isFavors()){
		        return galleryService.delFavoriteTopic(imgInfoModel.getBoardId(), imgInfoModel.getTopicId());
			}
			return galleryService.addFavoriteTopic(imgInfoModel.getBoardId(), imgInfoModel.getTopicId());
		}
		
		@Override
		protected void onPostExecute(String result) {
			// 网络异常.
			if (result != null){
				// An empty error string is ignored silently. A non-empty one is turned into a
				// message, and the model stays untouched.
				if (!result.equals("")){
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(getApplicationContext(), result));
				}
			}
			else{
				// 是否是取消.
				if (imgInfoModel.isFavors()){
					// On success the state flips. If the image was a favourite it is removed and
					// favorNum drops, for example from 3 to 2; otherwise it is added and favorNum
					// rises.
					warnMessageById("mc_forum_gallery_detail_cancel_enjoy_success");
					imgInfoModel.setFavors(false);
					imgInfoModel.setFavorNum(imgInfoModel.getFavorNum() - 1);
				}
				else{
					warnMessageById("mc_forum_gallery_detail_enjoy_success");
					imgInfoModel.setFavors(true);
					imgInfoModel.setFavorNum(imgInfoModel.getFavorNum() + 1);
				}
				
				// 更新喜欢按钮以及喜欢的数量.
				setEnjoyBtnFavors(imgInfoModel.isFavors());
				// The button style and the count are refreshed from the model after it has been
				// flipped.
				enjoyNumberText.setText(""+imgInfoModel.getFavorNum());
			}
			// This runs for both success and error, so the button never stays disabled.
			enjoyBtn.setClickable(true);
		};
	};
	
	/*
	 * 下载图片.
	 */
	private synchronized boolean downLoadImg(ImageInfoModel imgInfoModel) {
		// The method is synchronized on the activity, so the download and wallpaper threads never
		// write the shared temp file at the same time. The gallery entry's name comes from the
		// original url.
		String fileName = ImageLoaderUtil.getPathName(imgInfoModel.getUrl());
        FileTransferService fts = new FileTransferServiceImpl(this.getApplicationContext());
		File f = new File(tempImgSavePath);
		if (f.exists()) {
			// Removes the file left by an earlier download, so what is added to the gallery comes
			// from this call.
			f.delete();
		}
        // Downloads use the 640x480 formatted URL, which differs from the 480x800 URL used when
        // sharing.
        fts.downloadFile(
		        ImageCache.formatUrl(imgInfoModel.getUrl(), GalleryConstant.RESOLUTION_640X480), f);
		// The returned flag comes from adding the file to the system gallery, and that is what
		// callers treat as download success.
		boolean isSaveSucc = MCLibIOUtil.addToSysGallery(this, tempImgSavePath, fileName);
		return isSaveSucc;
	}
	/**
	 * 清空所以文本控件的数据.
	 */
	protected void clearAllTextData(){
		// Resets every count to zero and the button to the not-favourite style, for use before new
		// model data arrives.
		shareNumberText.setText("0");
		downloadNumberText.setText("0");
		enjoyNumberText.setText("0");
		setEnjoyBtnFavors(false);
	}
	
	protected void setAllTextData(ImageInfoModel imageInfoModel){
		// Fills the same views from the model. The model must not be null, since it is used
		// without a check.
		setEnjoyBtnFavors(imageInfoModel.isFavors());
		shareNumberText.setText(""+imageInfoModel.getShareNum());
		downloadNumberText.setText(""+imageInfoModel.getDownloadNum());
		enjoyNumberText.setText(""+imageInfoModel.getFavorNum());
	}
	
	/**
	 * 设置喜欢按钮的样式.
	 */
	private void setEnjoyBtnFavors(boolean isFavor){
		// Picks one of two drawable ids, one for the favourite state and one for the non-favourite
		// state.
		if (isFavor){
			enjoyBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_tools_bar_button11"));
		}
		else{
			enjoyBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_tools_bar_button12"));
		}
	}
}
