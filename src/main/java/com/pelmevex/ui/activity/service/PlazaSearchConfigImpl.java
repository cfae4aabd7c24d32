/*
 * Answers the search plaza's delegate callbacks: search-result clicks, user id lookup, app clicks
 * and back press. onSearchItemClick resets the shared data list, then picks an intent builder by
 * the result's getBaikeType and starts the returned intent. Each builder except the encyclopedia
 * one appends its model to data and attaches that list as an extra. getUserId returns the
 * logged-in user's id or 0. onPlazaBackPressed shows an exit dialog whose buttons depend on the
 * stored music play state, and its exit path can end the music and app processes.
 */
package com.pelmevex.ui.activity.service;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.pelmevex.android.base.db.ContentCacheDB;
import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.encycl.model.EncyclListModel;
import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.encycl.activity.EncyclDetailActivity;
import com.pelmevex.ui.gallery.activity.GalleryDetailActivity;
import com.pelmevex.ui.info.activity.InfoDetailActivity;
import com.pelmevex.ui.music.activity.MusicDetailActivity;
import com.pelmevex.ui.video.activity.VideoDetailActivity;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.service.UserService;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.mobcent.forum.android.util.AppUtil;
import com.mobcent.forum.android.util.MCLogUtil;
import com.mobcent.plaza.android.service.model.PlazaAppModel;
import com.mobcent.plaza.android.service.model.SearchModel;
import com.mobcent.plaza.android.ui.activity.delegate.PlazaConfig;

import java.util.ArrayList;

/**
 * 查询
 */
public class PlazaSearchConfigImpl implements PlazaConfig.PlazaDelegate, AutogenIntentConstant, MusicConstant{

	/**
	 * These codes are compared with getBaikeType; results of type 0, 1 or any unlisted value match
	 * no case and open nothing.
	 */
	private String TAG = "PlazaSearchConfigImpl";
	private final int SEARCH_ALL = 0;
	private final int SEARCH_FORUM = 1;
	private final int SEARCH_GALLERY = 2;
	private final int SEARCH_INFO = 3;
	private final int SEARCH_MUSIC = 4;
	private final int SEARCH_VIDEO = 5;
	private final int SEARCH_ENCYCL = 7;
	/**
	 * Shared by the private builders, which add their model here and then put this same list into
	 * the intent.
	 */
	private ArrayList<Object> data;
	
	public PlazaSearchConfigImpl() {
		data = new ArrayList<Object>();
	}
	
	@Override
	public void onSearchItemClick(Context context, SearchModel searchModel) {
		MCLogUtil.e(TAG, "onSearchItemClick" + searchModel.getTitle());
		// Resetting before each click keeps models from earlier clicks out of the list sent to the
		// detail screen.
		data = new ArrayList<Object>();
		Intent intent = null;
		switch (searchModel.getBaikeType()) {
		case SEARCH_INFO:
			intent = getInfoIntent(context, searchModel);
			context.startActivity(intent);
			break;
		case SEARCH_GALLERY:
			intent = getGalleryIntent(context, searchModel);
			context.startActivity(intent);
			break;
		case SEARCH_MUSIC:
			intent = getMusicIntent(context, searchModel);
			context.startActivity(intent);
			break;
		case SEARCH_ENCYCL:
			intent = getEncyclIntent(context, searchModel);
			context.startActivity(intent);
			break;
		case SEARCH_VIDEO:
			intent = getVideoIntent(context, searchModel);
			context.startActivity(intent);
			break;
		}
	}

	@Override
	public long getUserId(Context context) {
		// Returns the login user id when LoginInterceptor.doInterceptor(context, null) passes,
		// otherwise 0; for example, with no login the plaza receives 0.
		long userId = 0;
		
		if (LoginInterceptor.doInterceptor(context, null)) {
			UserService userService = new UserServiceImpl(context);
			userId = userService.getLoginUserId();
		} else {
			userId = 0;
		}
		return userId;
	}

	/**
	 * Clicks on plaza app items are ignored.
	 */
	@Override
	public void onAppItemClick(Context context, PlazaAppModel paAppModel) {
		
	}

	@Override
	public boolean onPlazaBackPressed(final Context context) {
		// A stored play state of 1 switches the title and confirm text to the music variants and
		// adds a third "home" button; the method returns true after showing the dialog.
		MCResource mcResource = MCResource.getInstance(context);
		int musicPlayState = SharedPreferencesDB.newInstance(context)
				.getMusicPlayState();
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		int title, positiveStr;
		if (musicPlayState == 1) {
			title = mcResource.getStringId("mc_forum_exit_music_titile");
			positiveStr = mcResource.getStringId("mc_forum_exit_music_ok");
		} else {
			title = mcResource.getStringId("mc_forum_exit_title");
			positiveStr = mcResource.getStringId("mc_forum_exit_ok");
		}
		dialog.setTitle(title);
		dialog.setPositiveButton(positiveStr,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When checkLoadStatus is true, the confirm button only stops music and
						// calls the offers manager's unExitApp, so the app process survives.
						// Otherwise the cache reset, ad reset and forum logout all run before
						// killing the app's own process, because nothing after killProcess(myPid)
						// runs.
						if (MCOffersManager.checkLoadStatus(context)) {// 检查联运渠道退出情况
							killMusicProcess(context);
							MCOffersManager.unExitApp(context);
						} else {
							killMusicProcess(context);
							ContentCacheDB.getInstance(context).resetCache();// 缓存重置
							Process.killProcess(AppUtil.getPid(context,
									"com.mobcent.autogen.music.process."
											+ AppUtil.getPackageName(context)));
							// 广告缓存重置
							MCOffersManager.resetAd(context,
									new ForumServiceImpl().getForumKey(context));
							// 清除登录信息
							MCForumHelper.LogoutForum(context);
							Process.killProcess(Process.myPid());
						}
					}
		});
		
		if (musicPlayState == 1) {
			dialog.setNeutralButton(mcResource
					.getStringId("mc_forum_exit_home"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sends the user to the home screen and leaves the process and the
							// music state as they are.
							unExitApp(context);
						}
					});
		}
		// A null listener makes cancel simply dismiss the dialog.
		dialog.setNegativeButton(
				mcResource.getStringId("mc_forum_exit_cancel"), null);
		dialog.create().show();
		return true;
	}

	private void unExitApp(Context context) {
		// FLAG_ACTIVITY_NEW_TASK lets the home intent start from a Context that may not be an
		// Activity.
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(homeIntent);
	}

	private void killMusicProcess(Context context) {
		// Cancels the notification with id 10001 and stores play state 0, so the next back press
		// shows the plain exit dialog. It then kills the process named by the fixed prefix plus
		// the package name, as resolved by AppUtil.getPid.
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(10001);
		SharedPreferencesDB.newInstance(context).setMusicPlayState(0);
		Process.killProcess(AppUtil.getPid(context, "com.mobcent.autogen.music.process."
				+ AppUtil.getPackageName(context)));
	}
	
	private Intent getGalleryIntent(Context context,SearchModel searchModel) {
		// The image URL is base URL plus picture path concatenated directly, so base "b/" and path
		// "p.jpg" give "b/p.jpg".
		Intent intent = new Intent(context, GalleryDetailActivity.class);
		GalleryModel galleryModel=new GalleryModel();
		galleryModel.setBoardId(searchModel.getBoardId());
		galleryModel.setTopicId(searchModel.getTopicId());
		galleryModel.setUrl(searchModel.getBaseUrl() + searchModel.getPicPath());
		galleryModel.setRatio(searchModel.getRatio());
        galleryModel.setTitle(searchModel.getTitle());
		data.add(galleryModel);
		// Each click starts a fresh data list, and each builder adds its new model to it before
		// passing it.
		intent.putExtra("galleryModels", data);
		return intent;
	}
	
	private Intent getInfoIntent(Context context,SearchModel searchModel) {
		// The model is marked as the current item so the detail screen opens on it; the fixed
		// position value -13 is passed as-is.
		Intent intent = new Intent(context, InfoDetailActivity.class);
		InfoTopicModel infoTopicModel = new InfoTopicModel();
		infoTopicModel.setCurrItem(true);
		infoTopicModel.setBoardId(searchModel.getBoardId());
		infoTopicModel.setTopicId(searchModel.getTopicId());
		infoTopicModel.setTitle(searchModel.getTitle());
		infoTopicModel.setSourceType(searchModel.getSourceType());
		data.add(infoTopicModel);
		intent.putExtra("infoToDetail", data);
		intent.putExtra("listFragmentPosition", -13);
		return intent;
	}
	
	private Intent getMusicIntent(Context context,SearchModel searchModel) {
		// The same model goes in as both the list and the current song, so the player's list and
		// selection agree.
		Intent intent = new Intent(context, MusicDetailActivity.class);
		MusicModel musicModel = new MusicModel();
		musicModel.setBoardId(searchModel.getBoardId());
		musicModel.setTopicId(searchModel.getTopicId());
		musicModel.setSong(searchModel.getTitle());
		musicModel.setSinger(searchModel.getSinger());
		musicModel.setImageUrl(searchModel.getBaseUrl() + searchModel.getPicPath());
		data.add(musicModel);
		Bundle bundle = new Bundle();
		bundle.putSerializable("media_music_list", data);
		bundle.putSerializable("media_music", musicModel);
		intent.putExtras(bundle);
		return intent;
	}
	
	private Intent getVideoIntent(Context context,SearchModel searchModel) {
		// Marks the video as current and flags the search origin, passing the fixed position -14
		// alongside.
		Intent intent = new Intent(context, VideoDetailActivity.class);
		VideoModel videoModel = new VideoModel();
		videoModel.setCurrItem(true);
		videoModel.setBoardId(searchModel.getBoardId());
		videoModel.setVideoId(searchModel.getTopicId());
		videoModel.setVideoName(searchModel.getTitle());
		data.add(videoModel);
		intent.putExtra("videoToDetail", data);
		intent.putExtra("videoFragmentPosition", -14);
		intent.putExtra("searchToVideo", true);
		return intent;
	}

	private Intent getEncyclIntent(Context context,SearchModel searchModel) {
		// Builds its own one-element list instead of using data, so data stays empty for
		// encyclopedia results.
		Intent intent = new Intent(context, EncyclDetailActivity.class);
		ArrayList<EncyclListModel> encyclList = new ArrayList<EncyclListModel>();
		EncyclListModel encyclListModel = new EncyclListModel();
		encyclListModel.setTitle(searchModel.getTitle());
		encyclListModel.setTopicId(searchModel.getTopicId());
		encyclList.add(encyclListModel);
		intent.putExtra("encyclList", encyclList);
		return intent;
	}
}
