/*
 * Builds the home screen as a horizontal strip of module tabs. Each tab hosts a child activity in
 * a content frame, and the screen also has an optional weather panel and a share or channel
 * button. The module ids read from config in initData drive updateViews, which sizes the tabs and
 * calls initTabView once per id; the first id becomes the selected tab and its content is loaded.
 * Tabs 2 to 6 carry a board list from cache helpers, and with more than one board, tapping the
 * selected tab again opens or closes a shared grid of boards. Picking a board relabels the tab and
 * forwards its id to the hosted child activity, with currSelectedTab and the shared boardBox grid
 * tying the click, key and pause handlers together.
 */
package com.pelmevex.ui.index.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.service.ConfigService;
import com.pelmevex.android.service.WeatherService;
import com.pelmevex.android.service.impl.ConfigServiceImpl;
import com.pelmevex.android.service.impl.WeatherServiceImpl;
import com.pelmevex.android.util.AutogenStringUtil;
import com.pelmevex.android.weather.model.WeatherModel;
import com.pelmevex.ui.activity.helper.AnnounceCacheHelper;
import com.pelmevex.ui.activity.helper.GalleryCacheHelper;
import com.pelmevex.ui.activity.helper.InfoCacheHelper;
import com.pelmevex.ui.activity.helper.MCAutogenShareHelper;
import com.pelmevex.ui.activity.helper.MusicCacheHelper;
import com.pelmevex.ui.activity.helper.VideoCacheHelper;
import com.pelmevex.ui.activity.helper.WeatherCacheHelper;
import com.pelmevex.ui.activity.widget.MCLoadDialog;
import com.pelmevex.ui.announce.activity.AnnounceActivity;
import com.pelmevex.ui.gallery.activity.GalleryListActivity;
import com.pelmevex.ui.gallery.activity.adaper.BoardAdapter;
import com.pelmevex.ui.gallery.activity.delegate.BoardDelegate;
import com.pelmevex.ui.index.activity.delegate.BoardCallBack;
import com.pelmevex.ui.info.activity.InfoListActivity;
import com.pelmevex.ui.music.activity.MusicListActivity;
import com.pelmevex.ui.video.activity.VideoListActivity;
import com.pelmevex.ui.weather.activity.WeatherActivity;
import com.pelmevex.ui.widget.MyScrollView;
import com.mobcent.base.android.ui.activity.WebViewActivity;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.ImageCache;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.base.forum.android.util.MCWeatherUtil;
import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;
import com.mobcent.forum.android.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 *
 */
public class IndexActivity extends BaseIndexActivity implements BoardDelegate {

    /**
     * Rotates an arrow from 0 to -180 degrees around its centre. showBoardBox(ImageView, List)
     * attaches a listener to this shared instance that fills the board grid when the rotation
     * ends, so each use replaces the previous listener.
     */
    private RotateAnimation mAnimationDown;
    /**
     * Reverse rotation from -180 back to 0 degrees, played by hideBoardBox when the grid is closed
     * rather than cleared.
     */
    private RotateAnimation mAnimationUp;
    /**
     * Same rotation as mAnimationDown, but no listener is set on it in this class. Callers use it
     * where the grid is filled directly with showBoardBox(List) instead of after the rotation
     * ends.
     */
    private RotateAnimation mAnimationDown2;
    /**
     * Status codes compared in updateAnimation: OPEN shows the board grid, CLOSE hides it with the
     * up rotation, and CLEAR hides it while dropping the arrow's animation outright.
     */
    private int               OPEN   = 1;
    private int               CLOSE  = 2;
    private int               CLEAR  = 3;
    private MyScrollView      myScrollView;
    private LinearLayout      tabBox;
    private GridView           boardBox;
    private TextView          forumText, galleryText, infoText, musicText, videoText;
    private TextView          announceText, recommendText, personalText, searchText;
    private View              forumView, galleryView, infoView, musicView, videoView;
    private View              announceView, recommendView, personalView, searchView;
    private ImageView         leftImg, rightImg;
    private ImageView           musicArrow, videoArrow , galleryArrow;
    private ImageView           infoArrow, announceArrow;
    /**
     * Module id, from 1 to 9 as handled in initTabView, of the tab now selected. It stays 0 until
     * initTabView selects the first tab, and clickEvent, boardClick, onPause and dispatchKeyEvent
     * all branch on it.
     */
    private int               currSelectedTab;
    private ConfigService      configService;
    /**
     * Module ids in tab order. The first entry is the tab selected at start, and the size chooses
     * tab widths in updateViews and whether the scroll arrows are needed.
     */
    private List<Integer>     integer1s;
    private WeatherService     weatherService;
    private LinearLayout      weatherBox;
    private ImageView         weatherImg;
    private TextView          dateText, tempText;

    private LayoutInflater     inflater;
    private BoardAdapter        gridAdapter; // 论坛分类GridView Adapter
    /**
     * Usable strip width in pixels: the display width less ten density-scaled pixels, e.g. 720 -
     * 2.0 * 10 = 700.
     */
    private float              width;
    /**
     * These hold string resource ids, not text. setText(int) resolves them directly, and
     * getResources().getString is used where a String is needed inside a conditional.
     */
    private int                recommendStr, forumStr;
    private int                galleryStr, announceStr, searchStr;
    private int                musicStr, videoStr, personalStr;
    private int                infoStr;
    /**
     * Board lists are fetched in initTabView only for modules present in integer1s, so the list of
     * an absent module stays null.
     */
    private List<BoardModel>   galleryBoardList,infoBoardList,musicBoardList,videoBoardList,announceBoardList;
    /**
     * Record whether the board grid was open when the music or video tab was left, so updateTab
     * can reopen it on return. Both start true.
     */
    private boolean            isMusicBoard     = true;
    private boolean            isVideoBoard     = true;
    /**
     * Handler on the main thread, used to post the grid fill after the arrow rotation ends.
     */
    private Handler            handler          = new Handler();
    /**
     * Horizontal scroll offset at which the right arrow hides. It is computed only with more than
     * four tabs and otherwise stays 0.
     */
    private float              limitWidth;
    /**
     * Shared layout params for every tab. updateViews must set them before any initTabView call
     * adds a tab.
     */
    private LinearLayout.LayoutParams lp;
    private Animation          animation;
    /**
     * Board name shown as the tab label while the tab is selected. It is empty when the tab's
     * board list is empty, in which case the default title is kept, and boardClick replaces it
     * with the picked board's name.
     */
    private String             gallerySelectedStr;
    private String             musicSelectedStr;
    private String videoSelectedStr;
    private String infoSelectedStr;
    private String announceSelectedStr;
    private ImageButton        channelBtn;
    private ImageButton        shareBtn;
    /**
     * True when the config marks this as a local app; only then is the weather panel filled.
     */
    private boolean            isLocalApp       = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The forum key from ForumServiceImpl is kept in appKey.
        appKey = new ForumServiceImpl().getForumKey(getApplicationContext());
        mcResource = MCResource.getInstance(this);
        // The dialog is bound to the parent activity when this one is hosted inside another,
        // otherwise to this activity.
        loadDialog = new MCLoadDialog(getParent() == null ? this : getParent(), mcResource.getStyleId("mc_forum_load_dialog"));
        loadDialog.setCancelable(false);
        // This string also keys the image loader in recycleBoardBitmap.
        TAG = this.toString();
        // initData must run first because initViews reads integer1s, width, gridAdapter and the
        // string ids it sets. initWidgetActions comes last because it binds listeners to views
        // found in initViews.
        initData();
        initViews();
        initAnimation();
        initWidgetActions();
    }

    /** 初始化变量 */
    private void initData() {
        // The local activity manager is kept so updateViewClickBoard can look up hosted child
        // activities by tag.
        mLocalActivityManager = getLocalActivityManager();
        inflater = LayoutInflater.from(this);
        // The module config is parsed into the list of tab ids that updateViews walks in order.
        integer1s = AutogenStringUtil
                .getStr(new ConfigServiceImpl(getApplicationContext()).getConfigModel2().getModule1());//获取选择展示的模块
        List<BoardModel> boardList = new ArrayList<BoardModel>();
        // 论坛分类Adapter
        gridAdapter = new BoardAdapter(this, handler, boardList, this);
        width = PhoneUtil.getDisplayWidth(getApplicationContext()) - PhoneUtil.getDisplayDensity(this) * 10;
        // Only the part past four tabs can scroll, and each extra tab adds a quarter width less 10
        // density pixels. With 6 tabs, width 700 and density 2.0: (6 - 4) * (int)(175 - 20) = 2 *
        // 155 = 310.
        if (integer1s != null && integer1s.size() > 4) {//超过四个模块
            limitWidth = (integer1s.size() - 4)
                    * (int) (width / 4 - PhoneUtil.getDisplayDensity(getApplicationContext()) * 10);
        }
        infoStr = mcResource.getStringId("mc_forum_info_tab_name");
        recommendStr = mcResource.getStringId("mc_forum_inforecommend_tab_name");
        forumStr = mcResource.getStringId("mc_forum_forum_tab_name");
        personalStr = mcResource.getStringId("mc_forum_my_tab_name");
        galleryStr = mcResource.getStringId("mc_forum_gallery_tab_name");
        announceStr = mcResource.getStringId("mc_forum_announce_tab_name");
        searchStr = mcResource.getStringId("mc_forum_search_tab_name");
        videoStr = mcResource.getStringId("mc_forum_video_tab_name");
        musicStr = mcResource.getStringId("mc_forum_music_tab_name");

        weatherService = new WeatherServiceImpl(getApplicationContext());
        configService = new ConfigServiceImpl(getApplicationContext());
        // isLocalApp is read once here and decides in initWeatherView whether the weather panel is
        // shown.
        isLocalApp = configService.isLocalApp(configService.getConfigModel2());
    }

    /** 初始化动画 */
    private void initAnimation() {
        // The rotation pivots on the arrow's own centre (0.5, 0.5 relative to itself) over 150 ms.
        // setFillAfter keeps the arrow at -180 degrees afterwards until it is cleared or rotated
        // back.
        mAnimationDown = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationDown.setInterpolator(new LinearInterpolator());
        mAnimationDown.setDuration(150L);
        mAnimationDown.setFillAfter(true);

        mAnimationUp = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mAnimationUp.setInterpolator(new LinearInterpolator());
        mAnimationUp.setDuration(150L);
        mAnimationUp.setFillAfter(true);

        mAnimationDown2 = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationDown2.setInterpolator(new LinearInterpolator());
        mAnimationDown2.setDuration(150L);
        mAnimationDown2.setFillAfter(true);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), mcResource.getAnimId("gallery_top_to_down"));
    }

    /** 初始化界面 View */
    private void initViews() {
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(mcResource.getLayoutId("index_activity"));
        contentBox = (FrameLayout) this.findViewById(mcResource.getViewId("content_box"));
        tabBox = (LinearLayout) this.findViewById(mcResource.getViewId("tab_box"));
        leftImg = (ImageView) this.findViewById(mcResource.getViewId("left_img"));
        rightImg = (ImageView) this.findViewById(mcResource.getViewId("right_img"));
        myScrollView = (MyScrollView) this.findViewById(mcResource.getViewId("index_tab_box"));
        boardBox = (GridView) this.findViewById(mcResource.getViewId("board_grid"));
        weatherBox = (LinearLayout) findViewById(mcResource.getViewId("weather_box"));
        weatherImg = (ImageView) findViewById(mcResource.getViewId("weather_img"));
        dateText = (TextView) findViewById(mcResource.getViewId("weather_date_text"));
        tempText = (TextView) findViewById(mcResource.getViewId("weather_temp_text"));
        // 设置Adapter
        boardBox.setAdapter(gridAdapter);
        shareBtn = (ImageButton) this.findViewById(mcResource.getViewId("share_btn"));
        channelBtn = (ImageButton)this.findViewById(mcResource.getViewId("ad_channel_btn"));
        // A stored channel id of 1002 shows the channel button, and any other id shows the share
        // button. Exactly one of the two is made visible, though both get listeners in
        // initWidgetActions.
        if(getAdChannel() == 1002L) {
            channelBtn.setVisibility(View.VISIBLE);
        }else{
            shareBtn.setVisibility(View.VISIBLE);
        }
        // Existing children are removed so the strip holds only the tabs that updateViews adds.
        tabBox.removeAllViews();
        updateViews();// 更新界面
        initWeatherView();
    }

    private long getAdChannel() {
        // Channel id kept in shared preferences, compared in initViews to pick which button to
        // show.
        return SharedPreferencesDB.getInstance(this).getChannelId();
    }

    private void initWeatherView() {
        // Outside a local app the panel is hidden and no weather data is read.
        if(!isLocalApp ){
            weatherBox.setVisibility(View.GONE);
        }else {
            List<WeatherModel> weatherList = WeatherCacheHelper.getInstance(getApplicationContext()).getWeatherList();// 读取缓存天气信息
            // An empty cache triggers a fetch through weatherService. The result is written back
            // to the cache so later calls reuse it.
            if (weatherList.isEmpty()) {// 如果缓存天气为空，获取天气信息
                weatherList = weatherService.getWeatherInfoByLocal();
                WeatherCacheHelper.getInstance(getApplicationContext()).setWeatherList(weatherList);// 设置缓存天气信息
            }
            if (!weatherList.isEmpty()) {
                weatherBox.setVisibility(View.VISIBLE);
                // Only the first entry is shown: its city goes into dateText, its temperature into
                // tempText, and MCWeatherUtil maps its picture info to an icon.
                WeatherModel weatherModel = weatherList.get(0);
                dateText.setText(weatherModel.getCity());
                tempText.setText(weatherModel.getTemperature());
                weatherImg.setBackgroundResource(MCWeatherUtil.getInstance(getApplicationContext()).getWeatherIcon(weatherModel.getPicInfo()));
                weatherBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the panel opens the weather screen.
                        Intent intent = new Intent(IndexActivity.this,WeatherActivity.class);
                        startActivity(intent);
                    }
                });
            }else {
                // The fetched list was empty as well, so the panel stays hidden.
                weatherBox.setVisibility(View.GONE);
            }
        }
    }

    /** 更新View */
    private void updateViews() {
        // An empty module list adds no tabs, leaves currSelectedTab at 0 and loads no content.
        if (!integer1s.isEmpty()) {//需要加载的模块

            int size = integer1s.size();
            // With one module the tab strip is hidden and the content is moved up by 5 dp. Its tab
            // is still built inside the hidden strip, which selects it and loads its content.
            if (size == 1) {
                myScrollView.setVisibility(View.GONE);
                // A single tab takes the full strip width.
                lp = new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.FILL_PARENT);
                initTabView(integer1s.get(0), integer1s.get(0));
                RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentBox
                        .getLayoutParams();
                // With density 2.0 the top margin becomes -(int)(10.0) = -10 pixels.
                contentLayoutParams.topMargin = -(int) (5 * PhoneUtil.getDisplayDensity(getApplicationContext()));
            } else if (size == 2) {
                // Two or three tabs share the width evenly: with width 700 each tab is 350 or
                // (int)233.3 = 233 pixels.
                lp = new LinearLayout.LayoutParams((int) (width / size), LinearLayout.LayoutParams.FILL_PARENT);
                for (int i = 0; i < size; i++) {
                    initTabView(integer1s.get(i), integer1s.get(0));//加载 view  初始化为 第一个
                }
            } else if (size == 3) {
                lp = new LinearLayout.LayoutParams((int) (width / size), LinearLayout.LayoutParams.FILL_PARENT);
                for (int i = 0; i < size; i++) {
                    initTabView(integer1s.get(i), integer1s.get(0));
                }
            } else {//四个及以上模块
                // Four or more tabs are each a quarter of the width, e.g. 175 with width 700.
                // Beyond four the strip scrolls, and the right arrow is shown as a hint.
                lp = new LinearLayout.LayoutParams((int) (width / 4), LinearLayout.LayoutParams.FILL_PARENT);
                for (int i = 0; i < size; i++) {
                    initTabView(integer1s.get(i), integer1s.get(0));
                }
                if (integer1s.size() > 4) {
                    rightImg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /** 初始化TabView */
    private void initTabView(final int tabId, int firstId) {
        // Ids 1, 7, 8 and 9 are plain tabs, while 2 to 6 read a board list from their cache helper
        // and can show the board grid. An id outside 1 to 9 adds nothing. Only the call where
        // tabId equals firstId selects the tab, sets currSelectedTab and loads content under the
        // tag that updateViewClickBoard later looks up.
        switch (tabId) {
            case 1:// 论坛
                // Inflated with a null root so the lp passed to addView fixes the tab's size.
                forumView = inflater.inflate(mcResource.getLayoutId("index_tab_item"), null);
                forumText = (TextView) forumView.findViewById(mcResource.getViewId("tab_name"));
                forumText.setText(forumStr);
                if (tabId == firstId) {// 默认选中第一个标签
                    forumView.setSelected(true);
                    forumText.setSelected(true);
                    currSelectedTab = 1;
                    // Content is loaded only for the selected tab; the other tabs load on their
                    // first tap through updateTab.
                    setContentView("forum", dispatchIntent(tabId));
                }
                forumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickEvent(tabId, false);
                    }
                });
                // Tabs are added in list order, so the strip's order matches integer1s.
                tabBox.addView(forumView, lp);
                break;
            case 2:// 图库
                // The list is read once here and kept; later taps and board picks use this same
                // list.
                galleryBoardList = GalleryCacheHelper.getInstance().getBoardList();
                    galleryView = inflater.inflate(mcResource.getLayoutId("index_tab_item"), null);
                    galleryText = (TextView) galleryView.findViewById(mcResource.getViewId("tab_name"));
                    galleryArrow = (ImageView) galleryView.findViewById(mcResource.getViewId("arrow_img"));
                // The first board's name becomes the selected label, or an empty string when there
                // are no boards.
                gallerySelectedStr = galleryBoardList.isEmpty()?"":galleryBoardList.get(0).getBoardName();
                if (tabId == firstId) {
                    galleryView.setSelected(true);
                    galleryText.setSelected(true);
                    // The arrow appears only when there is more than one board, since a single
                    // board gives nothing to choose.
                    if (galleryBoardList.size() > 1) {
                        galleryArrow.setVisibility(View.VISIBLE);
                    }
                    currSelectedTab = 2;
                    setContentView("gallery", dispatchIntent(tabId));

                    // An empty board name falls back to the gallery title, and an unselected tab
                    // always shows the title.
                    galleryText.setText(gallerySelectedStr.equals("") ? getResources().getString(galleryStr)
                            : gallerySelectedStr);
                } else {
                    galleryText.setText(galleryStr);
                }
                galleryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // canClick is true only with more than one board, so a repeat tap on this
                        // tab opens or closes the grid instead of switching tabs.
                        clickEvent(tabId, galleryBoardList.size() > 1 ? true : false);
                    }
                });
                tabBox.addView(galleryView, lp);
                break;
            case 3:// 资讯
                infoBoardList = InfoCacheHelper.getInstance(getApplicationContext()).getBoardList();
                    infoView = inflater.inflate(mcResource.getLayoutId("index_tab_item"), null);
                    infoText = (TextView) infoView.findViewById(mcResource.getViewId("tab_name"));
                    infoArrow = (ImageView) infoView.findViewById(mcResource.getViewId("arrow_img"));
                infoSelectedStr = infoBoardList.isEmpty()?"":infoBoardList.get(0).getBoardName();
                if (tabId == firstId) {
                    infoView.setSelected(true);
                    infoText.setSelected(true);
                    if (infoBoardList.size() > 1) {
                        infoArrow.setVisibility(View.VISIBLE);
                    }
                    currSelectedTab = 3;
                    setContentView("info", dispatchIntent(tabId));
                    infoText.setText(infoSelectedStr.equals("") ? getResources().getString(infoStr) : infoSelectedStr);
                } else {
                        infoText.setText(infoStr);
                }

                    infoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            clickEvent(tabId, infoBoardList.size() > 1 ? true : false);
                    }
                });
                    tabBox.addView(infoView, lp);
                break;
            case 4:// 音频
                musicBoardList = MusicCacheHelper.getInstance(getApplicationContext()).getBoardList();
                    musicView = inflater.inflate(mcResource.getLayoutId("index_tab_item"), null);
                    musicText = (TextView) musicView.findViewById(mcResource.getViewId("tab_name"));
                    musicArrow = (ImageView) musicView.findViewById(mcResource.getViewId("arrow_img"));
                musicSelectedStr = musicBoardList.isEmpty()?"":musicBoardList.get(0).getBoardName();
                if (tabId == firstId) {
                    musicView.setSelected(true);
                    musicText.setSelected(true);
                    if (musicBoardList.size() > 1) {
                        musicArrow.setVisibility(View.VISIBLE);
                        // When music is the first tab and has several boards, the grid opens at
                        // once. mAnimationDown2 is used here, so no end-of-animation listener
                        // refills the grid.
                        musicArrow.startAnimation(mAnimationDown2);
                        showBoardBox(musicBoardList);
                    }
                    currSelectedTab = 4;
                    setContentView("music", dispatchIntent(tabId));
                    musicText.setText(musicSelectedStr.equals("") ? getResources().getString(musicStr)
                            : musicSelectedStr);
                } else {
                        musicText.setText(musicStr);
                }
                    musicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            clickEvent(tabId, musicBoardList.size() > 1 ? true : false);
                    }
                });
                    tabBox.addView(musicView, lp);
                break;
            case 5:// 视频
                videoBoardList = VideoCacheHelper.getInstance(getApplicationContext()).getBoardList();
                    videoView = inflater.inflate(mcResource.getLayoutId("index_tab_item"), null);
                    videoText = (TextView) videoView.findViewById(mcResource.getViewId("tab_name"));
                    videoArrow = (ImageView) videoView.findViewById(mcResource.getViewId("arrow_img"));
                videoSelectedStr = videoBoardList.isEmpty()?"":videoBoardList.get(0).getBoardName();
                if (tabId == firstId) {
                    videoView.setSelected(true);
                    videoText.setSelected(true);
                    if (videoBoardList.size() > 1) {
                        videoArrow.setVisibility(View.VISIBLE);
                        videoArrow.startAnimation(mAnimationDown2);
                        // Video behaves like music: several boards open the grid at start.
                        showBoardBox(videoBoardList);
                    }
                    currSelectedTab = 5;
                    setContentView("video", dispatchIntent(tabId));

                    videoText.setText(videoSelectedStr.equals("") ? getResources().getString(videoStr)
                            : videoSelectedStr);
                } else {
                        videoText.setText(videoStr);
                }
                    videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            clickEvent(tabId, videoBoardList.size() > 1 ? true : false);
                    }
                });
                    tabBox.addView(videoView, lp);
                break;
            case 6:// 公告
                announceBoardList = AnnounceCacheHelper.getInstance(getApplicationContext()).getBoardList();
                    announceView = inflater.inflate(mcResource.getLayoutId("index_tab_item"), null);
                    announceText = (TextView) announceView.findViewById(mcResource.getViewId("tab_name"));
                    announceArrow = (ImageView) announceView.findViewById(mcResource.getViewId("arrow_img"));
                announceSelectedStr = announceBoardList.isEmpty()?"":announceBoardList.get(0).getBoardName();
                if (tabId == firstId) {
                    announceView.setSelected(true);
                    announceText.setSelected(true);
                    if (announceBoardList.size() > 1) {
                        announceArrow.setVisibility(View.VISIBLE);
                    }
                    currSelectedTab = 6;
                    setContentView("announce", dispatchIntent(tabId));

                    announceText.setText(announceSelectedStr.equals("") ? getResources().getString(announceStr)
                            : announceSelectedStr);
                } else {
                        announceText.setText(announceStr);
                }
                    announceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            clickEvent(tabId, announceBoardList.size() > 1 ? true : false);
                    }
                });
                    tabBox.addView(announceView, lp);
                break;
            case 7:// 推荐
                recommendView = inflater.inflate(mcResource.getLayoutId("index_tab_item"), null);
                recommendText = (TextView) recommendView.findViewById(mcResource.getViewId("tab_name"));
                // Plain tabs set their title before the selection check and pass canClick false,
                // so they never open the board grid.
                recommendText.setText(recommendStr);
                if (tabId == firstId) {
                    recommendView.setSelected(true);
                    recommendText.setSelected(true);
                    currSelectedTab = 7;
                    setContentView("recommend", dispatchIntent(tabId));
                }
                recommendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickEvent(tabId, false);
                    }
                });
                tabBox.addView(recommendView, lp);
                break;
            case 8:// 个人中心
                personalView = inflater.inflate(mcResource.getLayoutId("index_tab_item"), null);
                personalText = (TextView) personalView.findViewById(mcResource.getViewId("tab_name"));
                personalText.setText(personalStr);
                if (tabId == firstId) {
                    personalView.setSelected(true);
                    personalText.setSelected(true);
                    currSelectedTab = 8;
                    setContentView("personal", dispatchIntent(tabId));
                }
                personalView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickEvent(tabId, false);
                    }
                });
                tabBox.addView(personalView, lp);
                break;
            case 9:// 搜索
                searchView = inflater.inflate(mcResource.getLayoutId("index_tab_item"), null);
                searchText = (TextView) searchView.findViewById(mcResource.getViewId("tab_name"));
                searchText.setText(searchStr);
                if (tabId == firstId) {
                    searchView.setSelected(true);
                    searchText.setSelected(true);
                    currSelectedTab = 9;
                    setContentView("search", dispatchIntent(tabId));
                }
                searchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickEvent(tabId, false);
                    }
                });
                tabBox.addView(searchView, lp);
                break;
        }
    }

    /** 处理点击事件 */
    private void clickEvent(int selectedId, boolean canClick) {
        // With canClick true, a tap on the tab already selected toggles the grid: a hidden grid
        // gives OPEN and a visible one gives CLOSE.
        if (currSelectedTab == selectedId && boardBox.getVisibility() == View.GONE && canClick) {
            updateAnimation(OPEN, selectedId);
        } else if (currSelectedTab == selectedId && boardBox.getVisibility() == View.VISIBLE && canClick) {
            updateAnimation(CLOSE, selectedId);
        } else {
            // Otherwise the old tab is deselected, the new one is selected and loaded, and only
            // then is currSelectedTab updated, since updateTab(true, ...) must act on the old id.
            // A repeat tap on a tab with canClick false also lands here, so that tab is
            // deselected, reselected and its content dispatched again.
            updateTab(true, currSelectedTab);
            updateTab(false, selectedId);
            currSelectedTab = selectedId;
        }
    }

    /** 更新动画 */
    private void updateAnimation(int status, int selectedId) {
        // Only tabs 2 to 6 have a board grid, and any other id does nothing here. That lets
        // onPause call this for every tab.
        switch (selectedId) {
            case 2:// 图库
                if (status == OPEN) {
                    // OPEN rotates the arrow down and fills the grid when the rotation ends.
                    showBoardBox(galleryArrow,galleryBoardList);
                } else if (status == CLOSE) {
                    hideBoardBox(galleryArrow, false,galleryBoardList);
                } else {
                    // CLEAR drops the arrow's animation instead of rotating it back, so the arrow
                    // snaps to its start position.
                    hideBoardBox(galleryArrow, true,galleryBoardList);
                }
                break;
            case 3:// 资讯
                if (status == OPEN) {
                    showBoardBox(infoArrow,infoBoardList);
                } else if (status == CLOSE) {
                    hideBoardBox(infoArrow, false,infoBoardList);
                } else {
                    hideBoardBox(infoArrow, true,infoBoardList);
                }
                break;
            case 4:// 音频
                if (status == OPEN) {
                    showBoardBox(musicArrow,musicBoardList);
                } else if (status == CLOSE) {
                    hideBoardBox(musicArrow, false,musicBoardList);
                } else {
                    hideBoardBox(musicArrow, true,musicBoardList);
                }
                break;
            case 5:// 视频
                if (status == OPEN) {
                    showBoardBox(videoArrow,videoBoardList);
                } else if (status == CLOSE) {
                    hideBoardBox(videoArrow, false,videoBoardList);
                } else {
                    hideBoardBox(videoArrow, true,videoBoardList);
                }
                break;
            case 6:// 公告
                if (status == OPEN) {
                    showBoardBox(announceArrow,announceBoardList);
                } else if (status == CLOSE) {
                    hideBoardBox(announceArrow, false,announceBoardList);
                } else {
                    hideBoardBox(announceArrow, true,announceBoardList);
                }
                break;
        }
    }

    /** 隐藏当前Tab */
    private void hideCurrTab(View view, TextView textView, ImageView imgView, int titleStr) {
        // Resets the tab to its unselected look with the default title. It also closes the grid
        // and its background, since every tab shares the same grid.
        view.setSelected(false);
        textView.setSelected(false);
        textView.setText(titleStr);
        imgView.clearAnimation();
        imgView.setVisibility(View.GONE);
        boardBox.setBackgroundDrawable(null);
        boardBox.setVisibility(View.GONE);
    }

    /** 显示当前选中的Tab */
    private void showSelectedTab(View view, TextView textView, ImageView imgView,List<BoardModel> boardList,String selectedStr, boolean isShowBoard) {
        view.setSelected(true);
        textView.setSelected(true);
        // An empty name keeps the current text, which hideCurrTab has already reset to the default
        // title.
        if(!TextUtils.isEmpty(selectedStr)) {
            textView.setText(selectedStr);
        }
        // When the grid is not reopened, the arrow's filled-after rotation is cleared so the arrow
        // points back up.
        if (!isShowBoard) {
            imgView.clearAnimation();
        }
        if (boardList.size() > 1) {
            // Only music and video pass true, and only when their grid was open on leaving; then
            // the arrow turns down and the grid is refilled at once.
            if (isShowBoard) {
                imgView.startAnimation(mAnimationDown2);
                showBoardBox(boardList);
            }
            imgView.setVisibility(View.VISIBLE);
        }
    }

    /** 更新Tab */
    private void updateTab(boolean isCurr, int tabId) {
        // isCurr true means this tab is being left. False means it is being entered, and its
        // content is loaded under the tab's tag.
        switch (tabId) {
            case 1:// 论坛
                if (isCurr) {
                    forumView.setSelected(false);
                    forumText.setSelected(false);
                    forumText.setText(forumStr);
                    // Plain tabs also hide the shared grid on leaving.
                    boardBox.setVisibility(View.GONE);
                } else {
                    forumView.setSelected(true);
                    forumText.setSelected(true);
                    setContentView("forum", dispatchIntent(tabId));
                }
                break;
            case 2:// 图库
                if (isCurr) {
                    hideCurrTab(galleryView, galleryText, galleryArrow, galleryStr);
                } else {
                    showSelectedTab(galleryView,galleryText,galleryArrow,galleryBoardList,gallerySelectedStr,false);
                    setContentView("gallery", dispatchIntent(tabId));
                }
                break;
            case 3:// 资讯
                if (isCurr) {
                    hideCurrTab(infoView, infoText, infoArrow, infoStr);
                } else {
                    showSelectedTab(infoView, infoText, infoArrow, infoBoardList, infoSelectedStr, false);

                    setContentView("info", dispatchIntent(tabId));
                }
                break;
            case 4:// 音频
                if (isCurr) {
                    // The grid's visibility is recorded before hideCurrTab hides it, so a later
                    // return to music reopens the grid only if it was open.
                    if (boardBox.getVisibility() == View.GONE) {
                        isMusicBoard = false;
                    } else {
                        isMusicBoard = true;
                    }
                    hideCurrTab(musicView, musicText, musicArrow, musicStr);
                } else {
                    // isMusicBoard starts true, so entering music for the first time after
                    // starting on another tab opens its grid when it has more than one board.
                    showSelectedTab(musicView, musicText, musicArrow, musicBoardList, musicSelectedStr, isMusicBoard == true ? true : false);
                    setContentView("music", dispatchIntent(tabId));
                }
                break;
            case 5:// 视频
                if (isCurr) {
                    if (boardBox.getVisibility() == View.GONE) {
                        isVideoBoard = false;
                    } else {
                        isVideoBoard = true;
                    }
                    hideCurrTab(videoView, videoText, videoArrow, videoStr);
                } else {
                    // Video follows the same rule through isVideoBoard.
                    showSelectedTab(videoView, videoText, videoArrow, videoBoardList, videoSelectedStr, isVideoBoard == true ? true : false);
                    setContentView("video", dispatchIntent(tabId));
                }
                break;
            case 6:// 公告
                if (isCurr) {
                    hideCurrTab(announceView, announceText, announceArrow, announceStr); // 更新tab样式
                } else {
                    showSelectedTab(announceView, announceText, announceArrow, announceBoardList, announceSelectedStr, false);
                    setContentView("announce", dispatchIntent(tabId));
                }
                break;
            case 7:// 推荐
                if (isCurr) {
                    recommendView.setSelected(false);
                    recommendText.setSelected(false);
                    recommendText.setText(recommendStr);
                    boardBox.setVisibility(View.GONE);
                } else {
                    recommendView.setSelected(true);
                    recommendText.setSelected(true);
                    setContentView("recommend", dispatchIntent(tabId));
                }
                break;
            case 8:// 个人中心
                if (isCurr) {
                    personalView.setSelected(false);
                    personalText.setSelected(false);
                    personalText.setText(personalStr);
                    boardBox.setVisibility(View.GONE);
                } else {
                    personalView.setSelected(true);
                    personalText.setSelected(true);
                    setContentView("personal", dispatchIntent(tabId));
                }
                break;
            case 9:// 搜索
                if (isCurr) {
                    searchView.setSelected(false);
                    searchText.setSelected(false);
                    searchText.setText(searchStr);
                    boardBox.setVisibility(View.GONE);
                } else {
                    searchView.setSelected(true);
                    searchText.setSelected(true);
                    setContentView("search", dispatchIntent(tabId));
                }
                break;
        }
    }

    /**
     * 回收boardList中BoardModel所对应的Bitmap资源
     */
    private void recycleBoardBitmap(List<BoardModel> boardList) {
        // For each board, the image URL is the base URL plus the picture path, passed to
        // ImageCache.formatUrl with the 200x200 size. The loader keyed by TAG then recycles the
        // bitmaps for those URLs.
        List<String> recyleUrls = new ArrayList<String>();
        int size = boardList.size();
        for (int i = 0; i < size; i++) {
            BoardModel boardModel = boardList.get(i);
            String urlReal = ImageCache.formatUrl(boardModel.getBaseUrl() + boardModel.getPicPath(), "200x200");
            recyleUrls.add(urlReal);
        }
        AsyncTaskLoaderImage.getInstance(this, TAG).recycleBitmaps(recyleUrls);
        // The temporary URL list is emptied after the recycle call.
        recyleUrls.clear();
    }

    /**
     * 显示板块列表
     */
    private void showBoardBox(List<BoardModel> boardList) {
        // Shows the grid at once with the given list. Invalidating and then notifying makes the
        // GridView rebuild its cells from the new data.
        boardBox.setBackgroundResource(mcResource.getDrawableId("mc_forum_bg1"));
        boardBox.setVisibility(View.VISIBLE);
        gridAdapter.setBoardModels(boardList);// 填充数据
        gridAdapter.notifyDataSetInvalidated();
        gridAdapter.notifyDataSetChanged();
    }

    private void showBoardBox(ImageView arrowImg, final List<BoardModel> boardList) {
        // The grid is emptied when the rotation starts and filled only when it ends, so the boards
        // appear after the arrow has turned.
        arrowImg.startAnimation(mAnimationDown);
        mAnimationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gridAdapter.setBoardModels(new ArrayList<BoardModel>());// 填充数据
                gridAdapter.notifyDataSetInvalidated();
                gridAdapter.notifyDataSetChanged();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The fill is posted to the main-thread handler so it runs after the animation
                // callback returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boardBox.setBackgroundResource(mcResource.getDrawableId("mc_forum_bg1"));
                        boardBox.setVisibility(View.VISIBLE);
                        gridAdapter.setBoardModels(boardList);// 填充数据
                        gridAdapter.notifyDataSetInvalidated();
                        gridAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void hideBoardBox(ImageView arrowImg, boolean isClear, List<BoardModel> boardList) {
        boardBox.setBackgroundDrawable(null);
        // isClear comes from CLEAR, used by onPause; it removes the rotation instead of playing
        // mAnimationUp.
        if (isClear) {
            arrowImg.clearAnimation();
        } else {
            arrowImg.startAnimation(mAnimationUp);
        }
        boardBox.setVisibility(View.GONE);
        // Bitmaps for the list's board images are recycled once the grid is hidden.
        recycleBoardBitmap(boardList);
    }

    /** 初始化APP相关监听事件 */
    private void initWidgetActions() {
        // The left arrow shows whenever the strip is scrolled away from its start. The right arrow
        // is only managed with more than four tabs and hides once x reaches limitWidth, e.g. 310
        // in the six-tab case.
        myScrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (x == 0) {
                    leftImg.setVisibility(View.GONE);
                } else {
                    leftImg.setVisibility(View.VISIBLE);
                }
                if (integer1s.size() > 4) {
                    if (x >= limitWidth) {
                        rightImg.setVisibility(View.GONE);
                    } else {
                        rightImg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        channelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IndexActivity.this, WebViewActivity.class);
                // The channel button opens a web view at the URL held in the mc_ad_channel_url
                // string resource.
                intent.putExtra("webViewUrl",getResources().getString(mcResource.getStringId("mc_ad_channel_url")));
                startActivity(intent);
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button hands this activity to MCAutogenShareHelper to share the app's
                // info.
                MCAutogenShareHelper.shareAppInfo(IndexActivity.this);
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Music and video keep their grid across a pause. Any other selected tab has its grid
        // closed with CLEAR, which also makes its arrow snap back.
        if (currSelectedTab == 4 || currSelectedTab == 5) {

        } else {
            updateAnimation(CLEAR, currSelectedTab);
        }
    }

    @Override
    public void boardClick(int position) {
        switch (currSelectedTab) {
            case 2:
                // The picked board is flagged selected and every other board is cleared. The tab
                // label takes the picked board's name, and the grid is refreshed before the board
                // id is handed on.
                if(!galleryBoardList.isEmpty()){
                    int   size = galleryBoardList.size();
                    for(int i = 0 ;size > i ; i++){
                        BoardModel boardModel = galleryBoardList.get(i);
                        if(position == i){
                            boardModel.setSelected(true);
                            gallerySelectedStr = galleryBoardList.get(position).getBoardName();
                            galleryText.setText(gallerySelectedStr);
                        }else{
                            boardModel.setSelected(false);
                        }
                    }
                    gridAdapter.notifyDataSetInvalidated();
                    gridAdapter.notifyDataSetChanged();
                }
                updateViewClickBoard("gallery", galleryBoardList.get(position).getBoardId());
                break;
            case 3:
                // Tabs 3 to 6 repeat the gallery steps with their own list, label and tag.
                if(!infoBoardList.isEmpty()){
                    int   size = infoBoardList.size();
                    for(int i = 0 ;size > i ; i++){
                        BoardModel boardModel = infoBoardList.get(i);
                        if(position == i){
                            boardModel.setSelected(true);
                            infoSelectedStr = infoBoardList.get(position).getBoardName();
                            infoText.setText(infoSelectedStr);
                        }else{
                            boardModel.setSelected(false);
                        }
                    }
                    gridAdapter.notifyDataSetInvalidated();
                    gridAdapter.notifyDataSetChanged();
                }
                updateViewClickBoard("info", infoBoardList.get(position).getBoardId());
                break;
            case 4:
                if(!musicBoardList.isEmpty()){
                    int   size = musicBoardList.size();
                    for(int i = 0 ;size > i ; i++){
                        BoardModel boardModel = musicBoardList.get(i);
                        if(position == i){
                            boardModel.setSelected(true);
                            musicSelectedStr = musicBoardList.get(position).getBoardName();
                            musicText.setText(musicSelectedStr);
                        }else{
                            boardModel.setSelected(false);
                        }
                    }
                    gridAdapter.notifyDataSetInvalidated();
                    gridAdapter.notifyDataSetChanged();
                }
                updateViewClickBoard("music", musicBoardList.get(position).getBoardId());
                break;
            case 5:
                if(!videoBoardList.isEmpty()){
                    int   size = videoBoardList.size();
                    for(int i = 0 ;size > i ; i++){
                        BoardModel boardModel = videoBoardList.get(i);
                        if(position == i){
                            boardModel.setSelected(true);
                            videoSelectedStr = videoBoardList.get(position).getBoardName();
                            videoText.setText(videoSelectedStr);
                        }else{
                            boardModel.setSelected(false);
                        }
                    }
                    gridAdapter.notifyDataSetInvalidated();
                    gridAdapter.notifyDataSetChanged();
                }
                updateViewClickBoard("video", videoBoardList.get(position).getBoardId());
                break;
            case 6:
                if(!announceBoardList.isEmpty()){
                    int   size = announceBoardList.size();
                    for(int i = 0 ;size > i ; i++){
                        BoardModel boardModel = announceBoardList.get(i);
                        if(position == i){
                            boardModel.setSelected(true);
                            announceSelectedStr = announceBoardList.get(position).getBoardName();
                            announceText.setText(announceSelectedStr);
                        }else{
                            boardModel.setSelected(false);
                        }
                    }
                    gridAdapter.notifyDataSetInvalidated();
                    gridAdapter.notifyDataSetChanged();
                }
                updateViewClickBoard("announce", announceBoardList.get(position).getBoardId());
                break;
        }
    }

    protected void updateViewClickBoard(String TAG,long boardId) {
        // The tag is one of the names passed to setContentView, so this finds the child activity
        // hosted for the current tab. The parameter hides the field of the same name.
        Activity activity = mLocalActivityManager.getActivity(TAG);
        // With canClick true and the grid open, clickEvent takes the CLOSE path, turning the arrow
        // up and hiding the grid after a pick.
        clickEvent(currSelectedTab,true);
        if (activity != null) {
            // The board id goes only to the matching list activity type; a null or any other
            // activity gets nothing.
            if (activity instanceof MusicListActivity) {
                ((MusicListActivity) activity).boardClick(boardId, boardCallBack);
            }else if (activity instanceof VideoListActivity) {
                ((VideoListActivity) activity).boardClick(boardId, boardCallBack);
            } else if (activity instanceof AnnounceActivity) {
                ((AnnounceActivity) activity).boardClick(boardId, boardCallBack);
            } else if (activity instanceof InfoListActivity) {
                ((InfoListActivity) activity).boardClick(boardId, boardCallBack);
            } else if (activity instanceof GalleryListActivity) {
                ((GalleryListActivity) activity).boardClick(boardId, boardCallBack);
            }
        }
    }

    /**
     * Callback handed to the child activities with each board id; its boardClick does nothing
     * here.
     */
    protected BoardCallBack boardCallBack = new BoardCallBack() {
        @Override
        public void boardClick() {
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first back-key press is intercepted: with the grid open on a tab other than
        // music or video, it closes the grid through clickEvent and the event is consumed. Key-up
        // events, repeats and every other case go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    if (event.getRepeatCount() == 0) {
                        if (boardBox.getVisibility() == View.VISIBLE && currSelectedTab != 4 && currSelectedTab != 5) {
                            clickEvent(currSelectedTab,true);
                            return true;
                        }
                    }
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
