/*
 * Builds the home screen's bottom tab bar from configuration and routes the results of picture
 * picking into the gallery upload screen. initData loads the module id lists, tab labels and
 * gallery permission, and initTabHost later reads them to add tabs, so data must be loaded before
 * tabs are built. initViews creates the post menu dialog that initWidgetActions toggles. onClick
 * and onResume share two flags so that a login-gated or logged-out tab can be retried or left on
 * the next resume. onActivityResult turns a camera shot or a gallery pick into a file path for
 * GalleryUploadActivity.
 */
package com.pelmevex.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.pelmevex.android.base.model.ConfigModel;
import com.pelmevex.android.service.ConfigService;
import com.pelmevex.android.service.impl.ConfigServiceImpl;
import com.pelmevex.android.util.AutogenStringUtil;
import com.pelmevex.ui.activity.helper.GalleryCacheHelper;
import com.pelmevex.ui.announce.activity.AnnounceActivity;
import com.pelmevex.ui.constant.AutogenCommonConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.constant.ConfigConstant;
import com.pelmevex.ui.encycl.activity.EncyclActivity;
import com.pelmevex.ui.forum.activity.MyHomeTopicFragmentActivity;
import com.pelmevex.ui.gallery.activity.GalleryListActivity;
import com.pelmevex.ui.gallery.activity.GalleryUploadActivity;
import com.pelmevex.ui.index.activity.IndexActivity;
import com.pelmevex.ui.info.activity.InfoListActivity;
import com.pelmevex.ui.music.activity.MusicListActivity;
import com.pelmevex.ui.music.activity.MusicSubjectListActivity;
import com.pelmevex.ui.personal.activity.PersonalHomeActivity;
import com.pelmevex.ui.recommend.activity.RecommendActivity;
import com.pelmevex.ui.video.activity.VideoListActivity;
import com.pelmevex.ui.video.activity.VideoSubjectListActivity;
import com.pelmevex.ui.widget.GalleryUploadDialog;
import com.pelmevex.ui.widget.HomePostMenuDialog;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.MCPhoneUtil;
import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.service.ForumService;
import com.mobcent.forum.android.service.UserService;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.mobcent.forum.android.util.MCLibIOUtil;
import com.mobcent.forum.android.util.PhoneUtil;
import com.mobcent.plaza.android.ui.activity.IntentPlazaModel;
import com.mobcent.plaza.android.ui.activity.PlazaActivity;

import java.io.File;
import java.util.List;

/**
 * Acts as the click listener for the bottom tab buttons, which register it with
 * setOnClickListener(this); the implemented constant interfaces make their constants usable here
 * without qualification.
 */
public class HomeActivity extends BaseHomeActivity implements
		AutogenCommonConstant, AutogenIntentConstant, ConfigConstant {

	// 四个主tab底部按钮
	private Button firstBtn, secondBtn, thirdBtn, fourthBtn,encyclBtn;
	
	// 中间tab-发表按钮
	private Button postBtn;

	/**
	 * Each list holds the module ids parsed from one config module; only element 0 is read. Lists
	 * 1 to 4 drive the first to fourth boxes, and integer0s drives the middle slot.
	 */
	private List<Integer> integer0s,integer1s, integer2s, integer3s, integer4s;

	// 四个主tab
	private RelativeLayout firstBox, secondBox, thirdBox, fourthBox,encyclBox;
	/**
	 * Holds the post button; it is made visible only when module0's first id is 0.
	 */
	private RelativeLayout middleBox;

	// activity的跳转路径配置文件
	private ConfigService configService;

	private ConfigModel configModel;
	private String infoTxt;
	private String recomendTxt;
	private String galleryTxt;
	private String forumTxt;
	private String personalTxt;
	private String musicTxt;
	private String videoTxt;
	private String searchTxt;
	private String announceTxt;
	private String encyclTxt;

	// 四个主tab及百科tab对应的跳转intent
	private Intent firstIntent;
	private Intent secondIntent;
	private Intent thirdIntent;
	private Intent fourthIntent;
	private Intent encyclIntent;

	private UserService userService;

	private HomePostMenuDialog homePostMenuDialog;
	
	/**
	 * True when at least one cached gallery board has permission 1; the post menu hides its entry
	 * 2 while this is false.
	 */
	private boolean isGalleryPermission = false;

	// 是否需要登录拦截
	private boolean isLoginInterceptor = false;
	/**
	 * Set when the third tab was actually opened; if the user is no longer logged in on resume,
	 * onResume moves to the first or second tab.
	 */
	private boolean isUserPage = false;

	@Override
	protected void initData() {
		super.initData();
		MCForumHelper.prepareToLaunchForum(this);
		// 首个tab跳转到首页
		firstIntent = new Intent(this, IndexActivity.class);

		userService = new UserServiceImpl(getApplicationContext());
		configService = new ConfigServiceImpl(getApplicationContext());

		// 取配置信息
		configModel = configService.getConfigModel2();

		// 各个tab 对应的integer也是个ID，详见ConfigConstant,添加新的模块也需要考虑添加此处代码
		// module1，module2，module3，module4的与home_activity.xml中tab的名称对应，不要搞混淆
		integer1s = AutogenStringUtil.getStr(configModel.getModule1());
		integer2s = AutogenStringUtil.getStr(configModel.getModule2());
		integer3s = AutogenStringUtil.getStr(configModel.getModule3());
		integer4s = AutogenStringUtil.getStr(configModel.getModule4());
		integer0s = AutogenStringUtil.getStr(configModel.getModule0());

		// 根据string文件中的名称，取底部标签栏中的文字
		infoTxt = this.getResources().getString(
				mcResource.getStringId("mc_forum_info_tab_name"));
		recomendTxt = this.getResources().getString(
				mcResource.getStringId("mc_forum_inforecommend_tab_name"));
		galleryTxt = this.getResources().getString(
				mcResource.getStringId("mc_forum_gallery_tab_name"));
		forumTxt = this.getResources().getString(
				mcResource.getStringId("mc_forum_forum_tab_name"));
		personalTxt = this.getResources().getString(
				mcResource.getStringId("mc_forum_my_tab_name"));
		musicTxt = this.getResources().getString(
				mcResource.getStringId("mc_forum_music_tab_name"));
		videoTxt = this.getResources().getString(
				mcResource.getStringId("mc_forum_video_tab_name"));
		announceTxt = this.getResources().getString(
				mcResource.getStringId("mc_forum_announce_tab_name"));
		searchTxt = this.getResources().getString(
				mcResource.getStringId("mc_forum_search_tab_name"));
		encyclTxt = this.getResources().getString(
				mcResource.getStringId("mc_forum_baike_tab_name"));
		// Every board is checked with no early exit, and any single board with permission 1 is
		// enough; for example permissions [0, 1, 0] give true.
		List<BoardModel> galleryBoardModels=GalleryCacheHelper.getInstance().getBoardList();
		isGalleryPermission = false;
		for(int i=0;i<galleryBoardModels.size();i++){
			BoardModel boardModel = galleryBoardModels.get(i);
			if(boardModel.getPermission()==1){
				isGalleryPermission = true;
			}
		}
	}

	@Override
	protected void initViews() {

		this.setContentView(mcResource.getLayoutId("home_activity"));
		// 中间发表按钮及其弹出菜单
		postBtn = (Button) findViewById(mcResource
				.getViewId("mc_forum_home_post_btn"));
		homePostMenuDialog = new HomePostMenuDialog(HomeActivity.this,
				mcResource.getStyleId("mc_forum_home_post_dialog"), postBtn);
		Window win = homePostMenuDialog.getWindow();
		
		// The offset is y = (screen height - 20dp) / 2 - 140dp, in pixels. For example, with a
		// height of 1920 px and 3 px per dp: (1920 - 60) / 2 - 420 = 510.
		int height = PhoneUtil.getDisplayHeight(getApplicationContext());
		int navheight = 140;
		navheight = MCPhoneUtil.getRawSize(getApplicationContext(), TypedValue.COMPLEX_UNIT_DIP, navheight);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.y = (height-MCPhoneUtil.getRawSize(getApplicationContext(), TypedValue.COMPLEX_UNIT_DIP, 20.0f))/2-navheight;
		// dimAmount only takes effect with FLAG_DIM_BEHIND, which is added just after the
		// attributes are set.
		params.dimAmount = 0.3f;
		win.setAttributes(params);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		super.initViews();
	}

	@Override
	protected void initWidgetActions() {
		// Toggles the menu. On each show, entries 4 and 3 are hidden again, and entry 2 is hidden
		// as well when no gallery board grants permission.
		postBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (homePostMenuDialog.isShowing()) {
					homePostMenuDialog.dismiss();
				} else {
					homePostMenuDialog.show();
					homePostMenuDialog.hidePostBtn(4);
					homePostMenuDialog.hidePostBtn(3);
					if(!isGalleryPermission){
						homePostMenuDialog.hidePostBtn(2);
					}
				}
			}
		});
	}

	@Override
	protected void initTabHost() {
		super.initTabHost();
		// myTabHost is prepared by the base class in super.initTabHost, so that call must come
		// first.
		TabHost localTabHost = myTabHost;

		// 在设置tab跳转的同时，设置了按钮的监听事件 详见下面的onlick
		secondBtn = (Button) findViewById(mcResource
				.getViewId("second_tab"));
		thirdBtn = (Button) findViewById(mcResource
				.getViewId("third_tab"));
		fourthBtn = (Button) findViewById(mcResource
				.getViewId("fourth_tab"));

		encyclBtn = (Button) findViewById(mcResource.getViewId("encycl_tab"));
		encyclBox = (RelativeLayout) findViewById(mcResource
				.getViewId("encycl_box"));
		middleBox = (RelativeLayout) findViewById(mcResource
				.getViewId("middle_box"));

		// 一共四个可选的主页按钮，根据配置信息显示那几个按钮，隐藏的是设置成负数的按钮
		firstBox = (RelativeLayout) findViewById(mcResource
				.getViewId("first_box"));
		secondBox = (RelativeLayout) findViewById(mcResource
				.getViewId("second_box"));
		thirdBox = (RelativeLayout) findViewById(mcResource
				.getViewId("third_box"));
		fourthBox = (RelativeLayout) findViewById(mcResource
				.getViewId("fourth_box"));

		// module1为空时不添加首个tab
		if (!integer1s.isEmpty()) {
			if (integer1s.get(0) < 0) {
				firstBox.setVisibility(View.GONE);
			} else {
				// 添加首页tab
				localTabHost.addTab(buildTabSpec("first", firstIntent));
				// 底部标签栏
				firstBtn = (Button) findViewById(mcResource.getViewId("first_tab"));
				firstBtn.setOnClickListener(this);
				selectTab(firstBtn);
			}
		}
		// module1没有添加tab时，module2就是默认选中的tab
		if (!integer2s.isEmpty()) {
			if (integer2s.get(0) < 0) {
				secondBox.setVisibility(View.GONE);
			} else {

				secondIntent = updateTab(secondBtn, integer2s.get(0));
				localTabHost.addTab(buildTabSpec("second",
						secondIntent));
				secondBtn.setOnClickListener(this);
				if (firstBtn == null) {
					selectTab(secondBtn);
				}
			}
		}
		// This tab's clicks are gated by the login interceptor in onClick.
		if (!integer3s.isEmpty()) {
			if (integer3s.get(0) < 0) {
				thirdBox.setVisibility(View.GONE);
			} else {

				thirdIntent = updateTab(thirdBtn, integer3s.get(0));
				localTabHost.addTab(buildTabSpec("third",
						thirdIntent));
				thirdBtn.setOnClickListener(this);
			}
		}
		if (!integer4s.isEmpty()) {
			if (integer4s.get(0) < 0) {
				fourthBox.setVisibility(View.GONE);
			} else {

				fourthIntent = updateTab(fourthBtn, integer4s.get(0));
				localTabHost.addTab(buildTabSpec("fourth",
						fourthIntent));
				fourthBtn.setOnClickListener(this);
			}
		}
		// Middle slot: id 0 shows the post button, id 10 replaces it with the encyclopedia tab,
		// and any other id hides both boxes and the post button. An empty list keeps the layout's
		// own visibility.
		if(!integer0s.isEmpty()){
			if(integer0s.get(0)==0){
				middleBox.setVisibility(View.VISIBLE);
				encyclBox.setVisibility(View.GONE);
			}else if(integer0s.get(0)==10){
				//百科模块
				encyclBox.setVisibility(View.VISIBLE);
				middleBox.setVisibility(View.GONE);
				postBtn.setVisibility(View.GONE);
				
				encyclIntent = updateTab(encyclBtn, 10);
				localTabHost.addTab(buildTabSpec("encycl", encyclIntent));
				encyclBtn.setOnClickListener(this);
			}else{
				middleBox.setVisibility(View.GONE);
				encyclBox.setVisibility(View.GONE);
				postBtn.setVisibility(View.GONE);
			}
			
		}
		
	}

	@Override
	public void onClick(View v) {
		// Both flags are reset on every click, so only the most recent click decides what onResume
		// does.
		isLoginInterceptor = false;
		isUserPage = false;
		if (firstBtn != null && firstBtn.getId() == v.getId()) {
			selectTab(firstBtn);
			myTabHost.setCurrentTabByTag("first");

		} else if (secondBtn.getId() == v.getId()) {
			selectTab(secondBtn);
			myTabHost.setCurrentTabByTag("second");

		} else if (thirdBtn.getId() == v.getId()) {
			// When the interceptor returns false, the tab is not switched and the attempt is
			// remembered for onResume.
			if (!LoginInterceptor.doInterceptor(this, null, null)) {
				isLoginInterceptor = true;
			}else{
				isUserPage = true;
				selectTab(thirdBtn);
				myTabHost.setCurrentTabByTag("third");
			}
		} else if (fourthBtn.getId() == v.getId()) {
			selectTab(fourthBtn);
			myTabHost.setCurrentTabByTag("fourth");
		}else if (encyclBtn.getId() == v.getId()) {
			selectTab(encyclBtn);
			myTabHost.setCurrentTabByTag("encycl");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For example, if the user leaves the third tab and logs out, the next resume clicks the
		// first button or, if it is absent, the second. performClick goes through onClick and
		// clears the flag.
		if(isUserPage && !userService.isLogin()){
			if(firstBtn != null){
				firstBtn.performClick();
			}else if(secondBtn != null){
				secondBtn.performClick();
			}
		}
		// Retries a blocked third-tab click once a login has happened while the screen was away.
		if(isLoginInterceptor && userService.isLogin()){
			thirdBtn.performClick();
		}
	}

	/**
	 * Clears the selected state on every tab button and then selects the given one, so exactly one
	 * button shows as selected.
	 */
	private void selectTab(Button btn) {

		if (firstBtn != null) {
			firstBtn.setSelected(false);
		}

		secondBtn.setSelected(false);
		thirdBtn.setSelected(false);
		fourthBtn.setSelected(false);
		encyclBtn.setSelected(false);

		btn.setSelected(true);

	}

	// 根据配置的模块id设置底部标签的文字、背景及跳转intent
	private Intent updateTab(Button btn, int num) {
		// Stays null for ids without a case.
		Intent intent = null;
		switch (num) {
		case 3: // 资讯
			intent = new Intent(this, InfoListActivity.class);
			btn.setText(infoTxt);
			btn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_main_bar_button5"));
			break;
		case 7: // 推荐信息
			intent = new Intent(this, RecommendActivity.class);
			btn.setText(recomendTxt);
			btn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_main_bar_button6"));
			break;
		case 2: // 图片
			intent = new Intent(this, GalleryListActivity.class);
			btn.setText(galleryTxt);
			btn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_main_bar_button7"));
			break;
		case 1: // 论坛
			intent = new Intent(this, MyHomeTopicFragmentActivity.class);
			btn.setText(forumTxt);
			btn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_main_bar_button4"));
			break;
		case 8: //个人中心
			intent = new Intent(this, PersonalHomeActivity.class);
			btn.setText(personalTxt);
			btn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_main_bar_button2"));
			break;
		case 4: //音乐栏目
			intent = new Intent(this, MusicListActivity.class);
			btn.setText(musicTxt);
			btn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_main_bar_button15"));
			break;
		case 5: //视频栏目
			intent = new Intent(this, VideoListActivity.class);
			btn.setText(videoTxt);
			btn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_main_bar_button16"));
			break;
		case 6: //公告栏目
			intent = new Intent(this, AnnounceActivity.class);
			btn.setText(announceTxt);
			btn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_main_bar_button18"));
			break;
		case 9: // 搜索
			// The search tab opens the plaza screen with a model carrying the forum id, forum key,
			// logged-in user id and the search types derived from the config.
			intent = new Intent(this, PlazaActivity.class);
			ForumService forumService = new ForumServiceImpl();
			UserService userService = new UserServiceImpl(this);
			SharedPreferencesDB shareDB = SharedPreferencesDB.getInstance(this);
			btn.setText(searchTxt);
			btn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_main_bar_button24"));
			IntentPlazaModel intentModel = new IntentPlazaModel();
			intentModel.setForumId(shareDB.getForumid());
			intentModel.setForumKey(forumService.getForumKey(this));
			intentModel.setUserId(userService.getLoginUserId());
			intentModel.setSearchTypes(getSearchIds(configModel));
			intent.putExtra("plazaIntentModel", intentModel);

			break;
		case 10: // 百科
			intent=new Intent(this, EncyclActivity.class);
			btn.setText(encyclTxt);
			btn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_main_bar_button25"));
			break;
			
		case 11: // 音频专辑
			intent = new Intent(this, MusicSubjectListActivity.class);
			btn.setText(musicTxt);
			btn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_main_bar_button15"));
			break;
		case 12: // 视频专辑
			intent = new Intent(this, VideoSubjectListActivity.class);
			btn.setText(videoTxt);
			btn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_main_bar_button16"));
			break;
			

		default:
			break;
		}
		// Added to every returned intent, whatever its module.
		intent.putExtra("mainToFirstMenu", true);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stays null unless a picture is recovered; null leads to the warning and the temp file
		// cleanup below.
		String picPath = null;
		// photo
		if (requestCode == 1) {
			picPath = GalleryUploadDialog.cameraPath;
			File file = new File(picPath);
			// If the camera left no file but returned raw bytes, they are written to that path. A
			// failed save returns with no warning and no cleanup.
			if (!file.exists() && data != null && data.getExtras() != null) {
				byte[] bts = data.getExtras().getByteArray("bytes");
				boolean isSaveSucc = MCLibIOUtil.saveFile(bts, picPath);
				if (!isSaveSucc) {
					return;
				}
			}
			if (!file.exists()) {
				picPath = null;
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				Uri u = data.getData();
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(u, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				picPath = cursor.getString(column_index);
			}
		}
		// Any other request code also reaches this point with a null path, so it shows the warning
		// as well.
		if (picPath != null) {
			Intent intent = new Intent(this, GalleryUploadActivity.class);
			intent.putExtra("pic_url", picPath);
			// The cached board list goes along so the upload screen can offer target boards.
			intent.putExtra("boardList", GalleryCacheHelper.getInstance().getBoardList());
			startActivity(intent);
		} else {
			warnMessageById("mc_forum_mc_gallery_user_photo_select_error");
			GalleryUploadDialog.clearTempFile();
		}
	}

	// 根据配置的模块生成搜索类型id
		public int[] getSearchIds(ConfigModel configModel) {
			// Collects the configured module ids, marks each search category once, counts them,
			// and then fills an array in the fixed order 2, 3, 4, 5, 7. Ids 11 and 12 fold into 4
			// and 5, and id 10 is reported as 7.
			List<Integer> integers = configService.getConfigIds(configModel);
			boolean simpleBoardSearchId = false;
			boolean infoSearchId = false;
			boolean musicSearchId = false;
			boolean videoSearchId = false;
			boolean encyclSearchId = false;
			int searchIdNum = 0;
			int size = integers.size();
			int integer = 0;
			// Example: ids [1, 11, 4, 10, 3] set info, music and encyclopedia (the second music
			// hit is ignored), so the count is 3 and the result is [3, 4, 7].
			for (int i = 0; i < size; i++) {
				integer = integers.get(i);
				if (integer == 2) { //图片
					if (!simpleBoardSearchId) {
						simpleBoardSearchId = true;
						searchIdNum++;
					}
				} else if (integer == 3) { //资讯
					if (!infoSearchId) {
						infoSearchId = true;
						searchIdNum++;
					}
				} else if (integer == 4) { //音频
					if (!musicSearchId) {
						musicSearchId = true;
						searchIdNum++;
					}
				} else if (integer == 5) { //视频
					if (!videoSearchId) {
						videoSearchId = true;
						searchIdNum++;
					}
				} else if (integer == 10) { //百科
					if (!encyclSearchId) {
						encyclSearchId = true;
						searchIdNum++;
					}
				} else if (integer == 11) { //音频专辑
					if (!musicSearchId) {
						musicSearchId = true;
						searchIdNum++;
					}
				} else if (integer == 12) { //视频专辑
					if (!videoSearchId) {
						videoSearchId = true;
						searchIdNum++;
					}
				}
			}
			// Sized exactly by the count, so the array has no unused trailing slots.
			int[] searchIds = new int[searchIdNum];
			int index = 0;
			if (simpleBoardSearchId) {
				searchIds[index++] = 2;
			}
			if (infoSearchId) {
				searchIds[index++] = 3;
			}
			if (musicSearchId) {
				searchIds[index++] = 4;
			}
			if (videoSearchId) {
				searchIds[index++] = 5;
			}
			if (encyclSearchId) {
				searchIds[index++] = 7;
			}
			return searchIds;
		}
}
