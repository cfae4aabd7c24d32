/*
 * Shows a splash screen while each configured module's board data is loaded, first from the local
 * cache and then from the network, and then opens HomeActivity. initData reads the config and
 * module ids and builds one service per module, and initViews sizes the layout and starts a worker
 * thread. When a cached info board exists, the worker stores all cached models into the cache
 * helpers, waits, and posts the home launch to the main thread before running a network pass.
 * Otherwise InitDataThread fetches from the network, stores the results and then launches home.
 * The model fields are written on worker threads and read by Runnables that myHandler runs on the
 * main thread.
 */
package com.pelmevex.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.base.model.ConfigModel;
import com.pelmevex.android.encycl.model.EncyclCategoryModel;
import com.pelmevex.android.service.AnnounceService;
import com.pelmevex.android.service.ConfigService;
import com.pelmevex.android.service.EncyclService;
import com.pelmevex.android.service.GalleryService;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.MusicService;
import com.pelmevex.android.service.VideoService;
import com.pelmevex.android.service.WeatherService;
import com.pelmevex.android.service.impl.AnnounceServiceImpl;
import com.pelmevex.android.service.impl.ConfigServiceImpl;
import com.pelmevex.android.service.impl.EncyclServiceImpl;
import com.pelmevex.android.service.impl.GalleryServiceImpl;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.android.service.impl.MusicServiceImpl;
import com.pelmevex.android.service.impl.VideoServiceImpl;
import com.pelmevex.android.service.impl.WeatherServiceImpl;
import com.pelmevex.android.weather.model.WeatherModel;
import com.pelmevex.ui.activity.helper.AnnounceCacheHelper;
import com.pelmevex.ui.activity.helper.EncyclCacheHelper;
import com.pelmevex.ui.activity.helper.GalleryCacheHelper;
import com.pelmevex.ui.activity.helper.InfoCacheHelper;
import com.pelmevex.ui.activity.helper.MusicCacheHelper;
import com.pelmevex.ui.activity.helper.VideoCacheHelper;
import com.pelmevex.ui.activity.helper.WeatherCacheHelper;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.constant.ConfigConstant;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.view.MCProgressBar;
import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.util.PhoneUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.List;

public class SplashScreenActivity extends BaseActivity implements
		AutogenIntentConstant, AutogenFinalConstant, ConfigConstant {
	/**
	 * Filled by doInbackgroundLocal from the cache; a model stays null when its module id is not
	 * configured or the service returns nothing.
	 */
	private ForumModel infoLocalForumModel = null, galleryLocalForumModel = null,
			musicLocalForumModel = null, videoLocalForumModel = null,
			announceLocalFourmModel = null;
	private EncyclCategoryModel encyclLocalCategoryModel = null;
	/**
	 * Filled by doInbackgroundNet; initDataFail also checks infoNetFourmModel after the network
	 * pass.
	 */
	private ForumModel infoNetFourmModel = null, galleryNetForumModel = null,
			musicNetForumModel = null, videoNetForumModel = null,
			announceNetForumModel = null;
	private EncyclCategoryModel encyclNetCategoryModel = null;
	private List<WeatherModel> weatherLocalList = null, weatherNetList = null;

	private ConfigService configService;
	private ConfigModel configModel;
	private List<Integer> moduleIds;
	private InfoService infoService;
	private WeatherService weatherService;
	private AnnounceService announceService;
	private GalleryService galleryService;
	private MusicService musicService;
	private VideoService videoService;
	private EncyclService encyclService;

	private ImageView splashBackgroundImg;
	private MCProgressBar progressBar;
	private RelativeLayout splashBottomLayout;
	private TextView splashAppname;
	/**
	 * Selects the wait before the cached launch: 2 uses initDataDelay alone, and any other value
	 * adds 2000 ms.
	 */
	private int formatId;
	private boolean isLocalApp = false;
	private long initDataDelay = 300;
	/**
	 * Created at field initialization, so it is bound to the looper of the thread building the
	 * activity; posts from worker threads run there.
	 */
	private Handler myHandler = new Handler();

	@Override
	protected void initData() {
		configService = new ConfigServiceImpl(this);
		configModel = configService.getConfigModel2();
		// doInbackgroundLocal, doInbackgroundNet and checkInfoModule all iterate moduleIds, so it
		// must be set before the worker thread runs.
		moduleIds = configService.getConfigIds(configModel);
		isLocalApp = configService.isLocalApp(configModel);
		infoService = new InfoServiceImpl(this);
		galleryService = new GalleryServiceImpl(this);
		musicService = new MusicServiceImpl(this);
		videoService = new VideoServiceImpl(this);
		weatherService = new WeatherServiceImpl(this);
		announceService = new AnnounceServiceImpl(this);
		encyclService = new EncyclServiceImpl(this);

		commonService.updateForumUrl();

		MCOffersManager.initAd(this, appKey);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void initViews() {
		setContentView(mcResource.getLayoutId("splash_screen"));
		splashAppname = (TextView) findViewById(mcResource
				.getViewId("splash_appname"));
		splashAppname.setText(getApplicationInfo().loadLabel(getPackageManager())
				.toString());
		progressBar = (MCProgressBar) findViewById(mcResource
				.getViewId("splash_loading_img"));
		progressBar.show();
		splashBackgroundImg = (ImageView) findViewById(mcResource
				.getViewId("splash_background_img"));
		splashBackgroundImg.setBackgroundResource(mcResource
				.getDrawableId("mc_forum_loading_page"));
		splashBottomLayout = (RelativeLayout) findViewById(mcResource
				.getViewId("splash_bottom_layout"));
		int height = PhoneUtil.getDisplayHeight(this);
		int width = PhoneUtil.getDisplayWidth(this);
		// The image keeps a 2:3 width-to-height ratio: on a 1080x1920 display it is 1080x1620,
		// which leaves 300 px for the bottom layout.
		int imgHeight = (int) (width * 1.5);
		int bottomHeight = height - imgHeight;
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) splashBackgroundImg.getLayoutParams();
		lps.width = width;
		lps.height = imgHeight;
		// When the screen is not taller than the image, for example 1080x1600, no room is left and
		// the bottom layout is hidden.
		if (height <= imgHeight) {
			splashBottomLayout.setVisibility(View.GONE);
		} else {
			splashBottomLayout.getLayoutParams().width = width;
			splashBottomLayout.getLayoutParams().height = bottomHeight;
			splashBottomLayout.setVisibility(View.VISIBLE);
		}

		// Load cached boards; with cached info data, open home after a short
		// delay and refresh from the network in the background.
		new Thread() {
			@Override
			public void run() {
				doInbackgroundLocal();
				// With no cached info board, the network thread loads the data, saves it and then
				// opens home itself.
				if (infoLocalForumModel == null) {
					new InitDataThread(false).start();
				} else {
					// Weather is read here only for local apps; the later network pass with true
					// skips weather, so this is the only weather load on this path.
					if (isLocalApp) {
						weatherLocalList = weatherService.getWeatherInfo();
					}
					onLocalSaveCache();
					try {
						// With formatId 2 the wait is 300 ms; otherwise it is 2300 ms.
						if (formatId == 2) {
							Thread.sleep(initDataDelay);
						} else {
							Thread.sleep(initDataDelay + 2000);
						}
					} catch (InterruptedException e) {

					}

					// startHomeActivity and progressBar.stop start an activity and touch views, so
					// they are posted to the main thread.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							startHomeActivity();
							progressBar.stop();
						}
					});
					// Runs after the launch is posted; with true, the fetched network models are
					// not written to the cache helpers and no warning is shown.
					new InitDataThread(true).start();
				}

			}
		}.start();
	}

	@Override
	protected void initWidgetActions() {

	}

	/**
	 * Writes each cached model through its helper; the save methods skip null entries.
	 */
	private void onLocalSaveCache() {
		saveLocalMusicForumModel(musicLocalForumModel);
		saveLocalVideoForumModel(videoLocalForumModel);
		saveLocalGalleryForumModel(galleryLocalForumModel);
		saveLocalInfoForumModel(infoLocalForumModel);
		saveLocalWeatherInfo(weatherLocalList);
		saveLocalAnnounceForumModel(announceLocalFourmModel);
		saveLocalEncyclCategoryModel(encyclLocalCategoryModel);

	}

	/**
	 * Uses the same helpers as onLocalSaveCache but with network results; a skipped or empty fetch
	 * leaves null, and the helper keeps its previous value.
	 */
	private void onNetSaveCache() {
		saveLocalMusicForumModel(musicNetForumModel);
		saveLocalVideoForumModel(videoNetForumModel);
		saveLocalGalleryForumModel(galleryNetForumModel);
		saveLocalInfoForumModel(infoNetFourmModel);
		saveLocalWeatherInfo(weatherNetList);
		saveLocalAnnounceForumModel(announceNetForumModel);
		saveLocalEncyclCategoryModel(encyclNetCategoryModel);

	}

	/**
	 * Maps module ids to services: 3 info, 2 gallery, 4 or 11 music, 5 or 12 video, 6 announce, 10
	 * encyclopedia. Other ids are ignored, and a duplicate id reloads the same field.
	 */
	private void doInbackgroundLocal() {
		int mid = 0;
		for (int i = 0, n = moduleIds.size(); i < n; i++) {
			mid = moduleIds.get(i);
			switch (mid) {
			case 3:
				infoLocalForumModel = infoService.getInfoBoardByLocal();
				break;
			case 2:
				galleryLocalForumModel = galleryService.getGalleryBoardByLocal();
				break;
			case 4:
			case 11:
				musicLocalForumModel = musicService.getMusicBoardByLocal();
				break;
			case 5:
			case 12:
				videoLocalForumModel = videoService.getVideoBoardByLocal();
				break;
			case 6:
				announceLocalFourmModel = announceService.getAnnounceBoardByLocal();
				break;
            case 10:
                encyclLocalCategoryModel = encyclService.getEncyclCategoryModelByLocal();
                break;
			}
		}
	}

	/**
	 * isLocal tells whether the cached path already loaded weather; weather is fetched here only
	 * for local apps when it has not been loaded.
	 */
	private void doInbackgroundNet(boolean isLocal) {
		int mid = 0;
		for (int i = 0, n = moduleIds.size(); i < n; i++) {
			mid = moduleIds.get(i);
			switch (mid) {
			case 3:
				infoNetFourmModel = infoService
						.getInfoBoardByNet(3);
				break;
			case 2:
				galleryNetForumModel = galleryService
						.getGalleryBoardByNet(2);
				break;
			case 4:
			case 11:
				musicNetForumModel = musicService
						.getMusicBoardByNet(4);
				break;
			case 5:
			case 12:
				videoNetForumModel = videoService
						.getVideoBoardByNet(5);
				break;
			case 6:
				announceNetForumModel = announceService
						.getAnnounceBoardByNet(6);
				break;
            case 10:
                encyclNetCategoryModel = encyclService.getEncyclCategoryModelByNet();
                break;
			}
		}
		if (isLocalApp && !isLocal) {
			weatherNetList = weatherService.getWeatherInfo();
		}

	}

	/**
	 * Carries whether the cached path already opened home; haveCache decides both the saving and
	 * the final launch.
	 */
	private class InitDataThread extends Thread {
		private boolean haveCache;

		public InitDataThread(boolean isCache) {
			this.haveCache = isCache;
		}

		@Override
		public void run() {
			doInbackgroundNet(haveCache);
			// The save happens on the worker thread before the post, so the helpers hold the data
			// before HomeActivity starts.
			if (!haveCache) {
				onNetSaveCache();
			}
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					// On the cached path home was already started, so this Runnable does nothing.
					if (!haveCache) {
						initDataFail(infoNetFourmModel);
						startHomeActivity();
					}

				}
			});
		}

	}

	/**
	 * Each save method skips null, so a missing model never overwrites what the helper already
	 * holds.
	 */
	private void saveLocalInfoForumModel(ForumModel boardForumModel) {
		if (boardForumModel != null) {
			InfoCacheHelper.getInstance(SplashScreenActivity.this).setBoardList(
					boardForumModel);
		}
	}

	private void saveLocalGalleryForumModel(ForumModel forumModel) {
		if (forumModel != null) {
			GalleryCacheHelper.getInstance().setBoardList(forumModel);
		}
	}

	private void saveLocalMusicForumModel(ForumModel forumModel) {
		if (forumModel != null) {
			MusicCacheHelper.getInstance(this).setBoardList(forumModel);
		}
	}

	private void saveLocalVideoForumModel(ForumModel forumModel) {
		if (forumModel != null) {
			VideoCacheHelper.getInstance(SplashScreenActivity.this)
					.setBoardList(forumModel);
		}
	}

	private void saveLocalWeatherInfo(List<WeatherModel> weatherList) {
		if (weatherList != null) {
			WeatherCacheHelper.getInstance(SplashScreenActivity.this)
					.setWeatherList(weatherList);
		}
	}

	private void saveLocalAnnounceForumModel(ForumModel forumModel) {
		if (forumModel != null) {
			AnnounceCacheHelper.getInstance(SplashScreenActivity.this)
					.setBoardList(forumModel);
		}
	}

    private void saveLocalEncyclCategoryModel(EncyclCategoryModel encyclCategoryModel) {
        if (encyclCategoryModel != null) {
            EncyclCacheHelper.getInstance(getApplicationContext())
                    .setEncyclCategoryModel(encyclCategoryModel);
        }
    }

	private void startHomeActivity() {
		Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
		startActivity(intent);
	}

	@Override
	protected void clearAllBitmap() {

	}

	/**
	 * Warns when the info board is null or carries an error code, and only when module 3 is
	 * configured, so apps without an info module start silently.
	 */
	private void initDataFail(ForumModel forumModel) {
		if (forumModel == null
				|| (forumModel != null && !StringUtil.isEmpty(forumModel.getErrorCode()))) {
			if (checkInfoModule()) {
				warnMessageById("mc_forum_init_data_fail");
			}
		}
	}

	private boolean checkInfoModule() {
		for (int i = 0, n = moduleIds.size(); i < n; i++) {
			int mid = moduleIds.get(i);
			if (mid == 3) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the background drawable and finishes whenever the splash stops, including when
	 * HomeActivity covers it, so the splash is not left on the back stack.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		splashBackgroundImg.setBackgroundDrawable(null);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return false;

			default:
				break;
		}

		return super.onKeyDown(keyCode, event);
	}
}
