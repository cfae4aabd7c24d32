/*
 * Lists the music of one board in a pull-to-refresh list, lets the user switch boards from a
 * drop-down grid, and shows ad banners above and below the list. initData reads the board list
 * from MusicCacheHelper and registers a broadcast receiver. initViews builds the list and triggers
 * a refresh, which runs onInitEvent or onRefreshEvent, while reaching the bottom runs onMoreEvent.
 * Each event starts a LoadDataAsyncTask that fetches from MusicService off the UI thread, after
 * which onRefreshPostExecute refills musicList or onMorePostExecute appends to it. Broadcasts
 * update the current-track flag and favour counts in musicList, and the first visible row is saved
 * to the service on board change and on pause, then restored after an initial load.
 */
package com.pelmevex.ui.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.MusicService;
import com.pelmevex.android.service.impl.MusicServiceImpl2;
import com.pelmevex.ui.activity.BaseHomeFragmentActivity;
import com.pelmevex.ui.activity.helper.MusicCacheHelper;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.gallery.activity.adaper.BoardAdapter;
import com.pelmevex.ui.gallery.activity.delegate.BoardDelegate;
import com.pelmevex.ui.index.activity.delegate.BoardCallBack;
import com.pelmevex.ui.music.activity.adapter.MusicListAdapter;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.ImageCache;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.util.AppUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicListActivity extends BaseHomeFragmentActivity implements
        AutogenFinalConstant, AutogenIntentConstant,MusicConstant, BoardDelegate {

    /**
     * Created in initData from the application context; onInitEvent and onRefreshEvent call
     * initCacheDB on it before loading, while onMoreEvent does not.
     */
    private MusicService musicService;
    
    /**
     * Stays negative until a board is chosen: the three load events only run while boardId >= 0,
     * so with an empty boardList nothing is ever fetched.
     */
    private long boardId = -100000;
    /**
     * Index into boardList taken from the starting intent; boardList.get(position) is called
     * whenever the list is non-empty, so it must be below boardList.size().
     */
    private int position = 0;

    // 详情内容区域
    private PullToRefreshListView mPullRefreshListView;
    private MusicListAdapter musicListAdapter;
    private RelativeLayout topBox;
    private TextView categoryText;
    private Button boardBtn;
    private Button backBtn;
    private RelativeLayout boardBox;

    private GridView boardGrid;
    
    private BoardAdapter gridAdapter;
    /**
     * Holds the rows shown once a load succeeds: a refresh replaces its contents, load-more
     * appends to it, and setCurrentMusic hands it to the adapter.
     */
    private ArrayList<MusicModel> musicList;
    private List<BoardModel> boardList;
    /**
     * Null until the ad callback stores a result; while it is null, an initial load also requests
     * ads.
     */
    private List<AdModel> adList; 
    
    
    private MediaBroadCastReceiver mediaBroadCastReceiver;
    /**
     * The track last reported as playing; after each successful refresh, setCurrentMusic
     * re-applies it by play URL so the highlight survives a reload.
     */
    private MusicModel currentPlayedMusic;
    

    private RelativeLayout musicSubjectBox;
    // 首个菜单列表的顶部专题头
    private BoardModel boardModel;
    private TextView titleText;
    private TextView descText;
    private TextView numText;
    private ImageView imageView;
    
    /**
     * Set by boardClick(long, BoardCallBack) and invoked through updateBoardClick.
     */
    private BoardCallBack boardCallBack;

    private Handler handler = new Handler();

    /**
     * Read once from MusicCacheHelper and passed to every initCacheDB call.
     */
    private long boardCategoryId;

    private Animation animation;
    
    /**
     * The Box fields are the inflated header and footer rows, and the View fields are the
     * mc_ad_box containers inside them where ads are drawn.
     */
    private RelativeLayout adHeadBox;
    private RelativeLayout adBottomBox;
    private RelativeLayout adHeadView;
    private RelativeLayout adBottomView;
    private ImageView mTopImageView;

    
    @Override
    protected void initData() {
        // boardList must be non-null. An empty list keeps boardId negative, so nothing loads and
        // no board grid is built.
        boardList = MusicCacheHelper.getInstance(this).getBoardList();
        
        musicService = new MusicServiceImpl2(this.getApplicationContext());
        boardCategoryId = MusicCacheHelper.getInstance(getApplicationContext()).getBoardCategoryId();
        // pageSize is inherited; the value 20 is passed to initCacheDB on each init or refresh.
        pageSize = 20;
        musicList = new ArrayList<MusicModel>();
        
        // The adapter starts on its own empty list rather than musicList; musicList first reaches
        // it through setCurrentMusic after a successful load.
        musicListAdapter = new MusicListAdapter(this,inflater,ACTIVITY_TAG);
        musicListAdapter.setMusicList(new ArrayList<MusicModel>());
        mediaBroadCastReceiver = new MediaBroadCastReceiver();
        
        
        // The action is the package name followed directly by "com.pelmevex.life.media.list", with
        // no separator. Senders must build exactly the same string. onDestroy unregisters this
        // receiver.
        IntentFilter filter = new IntentFilter(AppUtil.getPackageName(getApplicationContext())
                + "com.pelmevex.life.media.list");
        registerReceiver(mediaBroadCastReceiver, filter);
        
        // A missing index falls back to 0, and a missing model leaves the subject header out (see
        // initMusicSubjectView).
        position = getIntent().getIntExtra("indexToBoardId", 0);
        boardModel = (BoardModel) getIntent().getSerializableExtra("indexToBoardModel");
        // Picks the starting board; for example, position 2 with boards of ids 7, 9 and 11 sets
        // boardId to 11.
        if(!boardList.isEmpty()){
            boardId = boardList.get(position).getBoardId();
        }
    }

    @Override
    protected void initViews() {
        setContentView(mcResource.getLayoutId("music_list_activity"));
       
        topBox = (RelativeLayout) findViewById(mcResource
                .getViewId("music_list_top_box"));
        // isFirstMenu is inherited; the top bar is only ever made visible here, so when it is
        // false the bar keeps the visibility the layout gives it.
        if (isFirstMenu) {
            topBox.setVisibility(View.VISIBLE);
        }

        categoryText = (TextView) findViewById(mcResource
                .getViewId("music_list_category_text"));

        if(!boardList.isEmpty()){
            categoryText.setText(boardList.get(position).getBoardName());
        }
        
        boardBtn = (Button) findViewById(mcResource.getViewId("board_btn"));
        backBtn = (Button) findViewById(mcResource.getViewId("back_btn"));
        
        // With fewer than two boards there is nothing to switch to, so the picker button is
        // hidden.
        if (boardList.isEmpty() || boardList.size() < 2) {
            boardBtn.setVisibility(View.GONE);
        }

        boardBox = (RelativeLayout) findViewById(mcResource.getViewId("board_layout"));

        boardGrid = (GridView) findViewById(mcResource.getViewId("board_grid"));
        // gridAdapter only exists when there are boards, and updateBoardUI checks the same
        // condition before notifying it. The starting board is marked selected so the grid
        // highlights it.
        if(!boardList.isEmpty()){
            boardList.get(position).setSelected(true);
            gridAdapter = new BoardAdapter(this, handler, boardList, this);
            boardGrid.setAdapter(gridAdapter);
        }

        mPullRefreshListView = (PullToRefreshListView) findViewById(mcResource
                .getViewId("pull_refresh_list"));
        
        // The ad header is added before the subject header built in initMusicSubjectView, and both
        // are added before setAdapter below.
        initAdView();
        
        initMusicSubjectView();

        mTopImageView = (ImageView) findViewById(mcResource
                .getViewId("lv_backtotop"));
        mPullRefreshListView.setBackToTopView(mTopImageView);
        
        mPullRefreshListView.setAdapter(musicListAdapter);

        mPullRefreshListView.setScrollListener(listOnScrollListener);
        // When isHand() is true the refresh goes through onRefreshEvent (initCacheDB with true,
        // REFRESH_TYPE); otherwise it goes through onInitEvent (initCacheDB with false,
        // INIT_REFRESH_TYPE).
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            public void onRefresh() {

                if (mPullRefreshListView.isHand()) {
                    onRefreshEvent();
                } else {
                    onInitEvent();
                }
            }
        });

        mPullRefreshListView
                .setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

                    public void onRefresh() {

                        onMoreEvent();
                    }
                });

        // Starts the first load through the widget's refresh, after both listeners are in place.
        mPullRefreshListView.onRefresh();
    }
    
    /**
     * Builds a non-selectable list header for the board passed in the intent, but only on the
     * first menu and only when that BoardModel is present. The text fields are filled at once and
     * the picture arrives later.
     */
    private void initMusicSubjectView() {
        if (isFirstMenu && boardModel != null) {

            musicSubjectBox = (RelativeLayout) inflater.inflate(
                    mcResource.getLayoutId("music_list_activity_header"), null);

            imageView = (ImageView) musicSubjectBox
                    .findViewById(mcResource.getViewId("music_img"));

            // Only a non-empty picture path is loaded; the URL is baseUrl plus picPath, formatted
            // for 200x200.
            if (boardModel.getPicPath() != null
                    && !"".equals(boardModel.getPicPath())) {
                String imgUrl = ImageCache.formatUrl(boardModel.getBaseUrl()
                        + boardModel.getPicPath(), "200x200");

                AsyncTaskLoaderImage.getInstance(this, this.toString()).loadAsync(
                        imgUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {

                            public void onImageLoaded(final Bitmap image,
                                    String url) {

                                // mHandler.post moves setImageBitmap out of the loader callback
                                // onto the handler's thread. A null or recycled bitmap is skipped,
                                // since Android cannot draw a recycled Bitmap.
                                mHandler.post(new Runnable() {
    
                                    public void run() {
    
                                        if (image != null
                                                && !image.isRecycled()) {
                                            imageView.setImageBitmap(image);
                                        }
                                    }
                                });

                            }
                        });
            }

            titleText = (TextView) musicSubjectBox
                    .findViewById(mcResource.getViewId("subject_name"));
            titleText.setText(boardModel.getBoardName());
            descText = (TextView) musicSubjectBox
                    .findViewById(mcResource.getViewId("subject_desc"));
            descText.setText(boardModel.getBoardDesc());
            numText = (TextView) musicSubjectBox
                    .findViewById(mcResource.getViewId("subject_num"));
            // Inserts the board's topic total, as text, into the mc_forum_music_total_num string.
            numText.setText(MCStringBundleUtil.resolveString(mcResource
                    .getStringId("mc_forum_music_total_num"), boardModel
                    .getTopicTotalNum()
                    + "", this));

            // false makes the header non-selectable, so taps on it are not treated as item clicks.
            mPullRefreshListView.addHeaderView(musicSubjectBox, null, false);
        }
    }
    
    /**
     * Inflates list_ad_layout twice, once as a list header and once as a footer, and keeps the
     * inner mc_ad_box of each so updateDataOnPostExecute can place ads in them; both rows are
     * non-selectable.
     */
    private void initAdView() {
        adHeadBox = (RelativeLayout) inflater.inflate(
                mcResource.getLayoutId("list_ad_layout"), null);
        adHeadView = (RelativeLayout) adHeadBox.findViewById(mcResource
                .getViewId("mc_ad_box"));
        mPullRefreshListView.addHeaderView(adHeadBox, null, false);

        adBottomBox = (RelativeLayout) inflater.inflate(
                mcResource.getLayoutId("list_ad_layout"), null);
        adBottomView = (RelativeLayout) adBottomBox.findViewById(mcResource
                .getViewId("mc_ad_box"));
        mPullRefreshListView.addFooterView(adBottomBox, null, false);
    }
    
    @Override
    protected void initWidgetActions() {

        backBtn.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {

                finish();
            }
        });

        boardBtn.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {

                // GONE means the panel is closed, so a tap opens it; any other state closes it.
                if (boardBox.getVisibility() == View.GONE) {
                    showBoardBox();
                } else {
                    hideBoardBox();
                }
            }
        });
    }
    
    /**
     * Marks each row whose play URL matches music as current, copies its favour count and sign,
     * and clears the flag on every other row; a null music clears all flags and forgets the track.
     * For example, with rows A, B and C and a broadcast for B, only B ends flagged.
     * currentPlayedMusic then becomes the list's own B instance, so the next reload can match it
     * again. The adapter is then pointed at musicList and redrawn, even when the list is empty.
     */
    public void setCurrentMusic(MusicModel music) {
        if (musicList != null) {
            MusicModel mm = null;
            // Stays the passed object when no row matches, so the highlight can still apply once a
            // later load contains that URL.
            currentPlayedMusic = music;
            for (int i = 0; i < musicList.size(); i++) {
                mm = musicList.get(i);
                if ( music == null ) {
                    currentPlayedMusic = null;
                    mm.setCurrItem(false);
                } else if (music.getPlayUrl().equals(mm.getPlayUrl())) {
                    mm.setCurrItem(true);
                    mm.setFavorNum(music.getFavorNum());
                    mm.setFavorsSign(music.getFavorsSign());
                    currentPlayedMusic = mm;
                } else {
                    mm.setCurrItem(false);
                }
            }
            musicListAdapter.setMusicList(musicList);
            musicListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Copies favour count and sign onto each row with the same play URL without changing which row
     * is current. music must be non-null, and the adapter is redrawn only if some row matched.
     */
    public void setFavorMusic(MusicModel music) {
        if (musicList != null) {
            MusicModel mm = null;
            boolean isRefresh = false;
            for (int i = 0; i < musicList.size(); i++) {
                mm = musicList.get(i);
                if (music.getPlayUrl().equals(mm.getPlayUrl())) {
                    mm.setFavorNum(music.getFavorNum());
                    mm.setFavorsSign(music.getFavorsSign());
                    isRefresh = true;
                }
            }
            if ( isRefresh ) {
                musicListAdapter.setMusicList(musicList);
                musicListAdapter.notifyDataSetChanged();
                musicListAdapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Called from the grid with an index into boardList. Picking the board already shown just
     * closes the panel; picking another empties the list at once, closes the panel, starts a load
     * for the new id and moves the selection highlight.
     */
    @Override
    public void boardClick(int position) {

        if (boardId != boardList.get(position).getBoardId()) {
            clearListView();
            hideBoardBox();
            changeBoardIdEvent(boardList.get(position).getBoardId());
            updateBoardUI(position);
        } else {
            hideBoardBox();
        }
    }
    
    /**
     * Gives the adapter a new empty list rather than clearing musicList, so musicList keeps the
     * old board's rows until the next successful load replaces them.
     */
    private void clearListView() {
        musicListAdapter.setMusicList(new ArrayList<MusicModel>());
        musicListAdapter.notifyDataSetChanged();
    }
    
    /**
     * Switches to boardId from outside the grid and stores the callback. Unlike the int overload,
     * it does not check whether that board is already shown, touch the panel or move the grid
     * highlight.
     */
    public void boardClick(long boardId, BoardCallBack boardCallBack) {
        clearListView();
        changeBoardIdEvent(boardId);
        this.boardCallBack = boardCallBack;
    }
    
    private void updateBoardClick() {
        if (boardCallBack != null) {
            boardCallBack.boardClick();
        }
    }

    /**
     * Leaves only the board at position selected and puts its name in the category label.
     */
    private void updateBoardUI(int position) {

        if (!boardList.isEmpty()) {
            BoardModel columnModel;
            int size = boardList.size();
            for (int i = 0; i < size; i++) {
                columnModel = boardList.get(i);
                if (position == i) {
                    columnModel.setSelected(true);
                    categoryText.setText(boardList.get(position).getBoardName());
                } else {
                    columnModel.setSelected(false);
                }
            }
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The panel background is set only while the panel is shown (hideBoardBox clears it again),
     * and gallery_top_to_down is loaded anew on each show.
     */
    private void showBoardBox() {
        boardBox.setBackgroundDrawable(getResources().getDrawable(
                mcResource.getDrawableId("mc_forum_bg1")));
        boardBox.setVisibility(View.VISIBLE);
        boardBtn.setSelected(true);
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                mcResource.getAnimId("gallery_top_to_down"));
        boardBox.startAnimation(animation);
    }

    private void hideBoardBox() {
        boardBox.setVisibility(View.GONE);
        boardBox.setBackgroundDrawable(null);
        boardBtn.setSelected(false);
    }
    
    /**
     * Saves the first visible row before boardId changes, so the saved position belongs to the
     * list still on screen, then triggers a refresh that loads the new board.
     */
    public void changeBoardIdEvent(long boardId) {
        musicService.saveCacheDB(mPullRefreshListView.getFirstVisiblePosition());
        this.boardId = boardId;
        mPullRefreshListView.onRefresh();
    }

    /**
     * Request kinds passed to LoadDataAsyncTask and switched on in onPostExecute. INIT and REFRESH
     * both go through onRefreshPostExecute, but only INIT empties the list on empty or error
     * results and restores the saved scroll position.
     */
    private static final int INIT_REFRESH_TYPE = 3;
    private static final int REFRESH_TYPE = 1;
    private static final int MORE_TYPE = 2;

    /**
     * Does nothing while boardId is negative. initCacheDB gets false here, and removeAsyncTask
     * runs before the new task is registered with addAsyncTask and started.
     */
    public void onInitEvent() {
        if (boardId >= 0) {
            musicService.initCacheDB(boardId, pageSize, boardCategoryId, false);
            removeAsyncTask();
            LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
            addAsyncTask(loadDataAsyncTask);
            loadDataAsyncTask.execute(new Integer[] { INIT_REFRESH_TYPE });
        }
    }

    /**
     * Same as onInitEvent except that initCacheDB receives true and the request is REFRESH_TYPE,
     * which always requests ads as well.
     */
    public void onRefreshEvent() {
        if (boardId >= 0) {
            musicService.initCacheDB(boardId, pageSize, boardCategoryId, true);
            removeAsyncTask();
            LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
            addAsyncTask(loadDataAsyncTask);
            loadDataAsyncTask.execute(new Integer[] { REFRESH_TYPE });
        }
    }

    /**
     * Unlike the two events above, it starts the fetch without calling initCacheDB first.
     */
    public void onMoreEvent() {
        if (boardId >= 0) {
            removeAsyncTask();
            LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
            addAsyncTask(loadDataAsyncTask);
            loadDataAsyncTask.execute(new Integer[] { MORE_TYPE });
        }
    }

    /**
     * Handles INIT and REFRESH results on the UI thread, closing the pull header first. A null
     * result ends with bottom state 0 and an empty one with state 2; an error code shows the
     * converted message and ends with state 0. In the empty and error cases INIT also empties the
     * adapter, while REFRESH leaves the old rows shown.
     */
    public void onRefreshPostExecute(final int reqId, List<MusicModel> result) {
        mPullRefreshListView.onRefreshComplete();
        if (result != null) {
            if (result.isEmpty()) {
                if (reqId == INIT_REFRESH_TYPE) {
                    musicListAdapter.setMusicList(new ArrayList<MusicModel>());
                    musicListAdapter.notifyDataSetChanged();
                }
                mPullRefreshListView.onBottomRefreshComplete(2);
            } else {
                // An error is signalled by errorCode on the first element, so only result.get(0)
                // is checked.
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(
                            getApplicationContext(), result.get(0)
                                    .getErrorCode()));
                    if (reqId == INIT_REFRESH_TYPE) {
                        musicListAdapter
                                .setMusicList(new ArrayList<MusicModel>());
                        musicListAdapter.notifyDataSetChanged();
                    }
                    mPullRefreshListView.onBottomRefreshComplete(0);
                } else {
                    // totalNum must be read before result.clear(), after which get(0) would throw.
                    int totalNum = result.get(0).getTotalNum();
                    // musicList is cleared and refilled in place rather than replaced.
                    // setCurrentMusic then re-marks the playing track and hands the list to the
                    // adapter with a redraw, which is how the new rows reach the screen.
                    musicList.clear();
                    musicList.addAll(result);
                    result.clear();
                    
                    setCurrentMusic(currentPlayedMusic);

                    // Only the initial load scrolls to the position saved through saveCacheDB.
                    if (reqId == INIT_REFRESH_TYPE) {
                        mPullRefreshListView.setSelection(musicService
                                .getCacheDB());
                    }

                    // Example: with pageSize 20 and totalNum 45, the first page leaves 20 < 45, so
                    // state 0 allows more. Once load-more brings the list to 45, the list shows
                    // state 5 with the cache date text if getMusicByLocal() is true, otherwise
                    // state 3.
                    if (musicList.size() >= totalNum) {
                        if (musicService.getMusicByLocal()) {
                            String cacheText = MCStringBundleUtil
                                    .resolveString(mcResource.getStringId("mc_forum_cache_load_more"),
                                            musicService.getRefreshDate(), getApplicationContext());
                            mPullRefreshListView
                                    .onBottomRefreshComplete(5, cacheText);
                        } else {
                            mPullRefreshListView
                                    .onBottomRefreshComplete(3);
                        }
                    } else {
                        mPullRefreshListView.onBottomRefreshComplete(0);
                    }
                }
            }
        } else {
            mPullRefreshListView.onBottomRefreshComplete(0);
        }

    }

    /**
     * Appends a further batch. An empty batch is treated as the end and picks state 5 with the
     * cache date text or state 3, as in the full-list case below. An error shows the message and
     * ends with state 0, and null also gives state 0.
     */
    public void onMorePostExecute(List<MusicModel> result) {
        if (result != null) {
            if (result.isEmpty()) {
                if (musicService.getMusicByLocal()) {
                    String cacheText = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_cache_load_more"),
                            musicService.getRefreshDate(), getApplicationContext());
                    mPullRefreshListView
                            .onBottomRefreshComplete(5, cacheText);
                } else {
                    mPullRefreshListView
                            .onBottomRefreshComplete(3);
                }
            } else {
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(
                            getApplicationContext(), result.get(0)
                                    .getErrorCode()));
                    mPullRefreshListView.onBottomRefreshComplete(0);
                } else {
                    int totalNum = result.get(0).getTotalNum();

                    // Example: with 40 rows held, a batch of 5 with totalNum 45 gives 45 >= 45, so
                    // the list reports its end.
                    musicList.addAll(result);
                    result.clear();
                    musicListAdapter.setMusicList(musicList);
                    musicListAdapter.notifyDataSetChanged();

                    if (musicList.size() >= totalNum) {
                        if (musicService.getMusicByLocal()) {
                            String cacheText = MCStringBundleUtil
                                    .resolveString(mcResource.getStringId("mc_forum_cache_load_more"),
                                            musicService.getRefreshDate(), getApplicationContext());
                            mPullRefreshListView
                                    .onBottomRefreshComplete(5, cacheText);
                        } else {
                            mPullRefreshListView
                                    .onBottomRefreshComplete(3);
                        }
                    } else {
                        mPullRefreshListView.onBottomRefreshComplete(0);
                    }
                }
            }
        } else {
            mPullRefreshListView.onBottomRefreshComplete(0);
        }
    }

    /**
     * Closes the panel without animation and saves the first visible row, so the next initial load
     * can scroll back to it.
     */
    @Override
    protected void onPause() {

        if (boardBox.getVisibility() == View.VISIBLE) {
            boardBox.setVisibility(View.GONE);
            boardBtn.setSelected(false);
        }
        musicService.saveCacheDB(mPullRefreshListView.getFirstVisiblePosition());
        super.onPause();

    }

    /**
     * Back first closes an open panel; only a press with the panel closed leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (boardBox.getVisibility() == View.VISIBLE) {
            hideBoardBox();
        } else {
            super.onBackPressed();
        }
    }
    
    /**
     * Runs getMusicList on a background thread. reqId is stored in doInBackground so
     * onPostExecute, on the UI thread, can route the result. Ads are requested on every REFRESH
     * and on INIT only while adList is still null; MORE never requests them.
     */
    private class LoadDataAsyncTask extends AsyncTask<Integer, Void, List<MusicModel>> {

        private int reqId;

        @Override
        protected List<MusicModel> doInBackground(Integer... params) {

            // Each caller passes exactly one of the three request constants.
            reqId = params[0];
            List<MusicModel> result = musicService.getMusicList();
            if (reqId == REFRESH_TYPE
                    || (reqId == INIT_REFRESH_TYPE && adList == null) ) {
                getDataDoInBackground(result);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<MusicModel> result) {

            // Any other reqId is ignored.
            switch (reqId) {
            case REFRESH_TYPE:
                onRefreshPostExecute(reqId, result);
                break;
            case INIT_REFRESH_TYPE:
                onRefreshPostExecute(reqId, result);
                break;
            case MORE_TYPE:
                onMorePostExecute(result);
                break;
            }
        }
    }
    
    /**
     * Receives the media list broadcast registered in initData. The media_fragment_isfavor extra,
     * false when absent, chooses between a favour update and a change of current track for the
     * media_music model. A null model is only handled on the current-track path, where it clears
     * the highlight.
     */
    public class MediaBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            MusicModel musicModel = (MusicModel) intent
                    .getSerializableExtra("media_music");
            boolean isFavor = intent.getBooleanExtra("media_fragment_isfavor",
                    false);
            if (isFavor) {
                setFavorMusic(musicModel);
            } else {
                setCurrentMusic(musicModel);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(mediaBroadCastReceiver);
        super.onDestroy();
    }
    
    /**
     * Returns 100x100 image URLs for musicList entries from startLen up to but not including
     * endLen. Both are indices into musicList, so endLen must not exceed its size.
     */
    @Override
    protected List<String> getImageUrls(int startLen, int endLen) {
        List<String> imgUrls = new ArrayList<String>();
        for (int i = startLen; i < endLen; i++) {
            MusicModel musicModel = musicList.get(i);
            String imageUrl = AsyncTaskLoaderImage.formatUrl(musicModel.getImageUrl(), "100x100");
            imgUrls.add(imageUrl);
        }
        return imgUrls;
    }
    
    @Override
    protected void clearAllBitmap() {

    }
    
    /**
     * Called from the background task. When isServerMode(result) holds, it requests ads for the
     * header and footer slots, and the callback stores them in adList and draws them.
     */
    private void getDataDoInBackground(List result) {
        if (isServerMode(result)) {
            List<Integer> adPositons = new ArrayList<Integer>();
            adPositons.add(8071);
            adPositons.add(8072);
            
            MCRequestDataManager.getAdData(this, toString(), true, adPositons, mcAdHelper,
                    null, new MCUIRequestDataMemory() {
                        public void saveAdToMemory(List<AdModel> adList) {
                            MusicListActivity.this.adList = adList;
                            updateDataOnPostExecute();
                        }
    
                    });
        }
    }
    
    /**
     * Draws slot 8071 into the header box and slot 8072 into the footer box, both from adList.
     */
    private void updateDataOnPostExecute() {

        MCExhibitionManager.showAd(this.toString(), adHeadView,
                8071, inflater, adList,
                "list", mcAdHelper);
        MCExhibitionManager.showAd(this.toString(), adBottomView,
                8072, inflater, adList,
                "list", mcAdHelper);
    }
    
    /**
     * Counts the list-view rows that are not music items: the ad header and footer, the subject
     * header when shown, and any others the widget reports.
     */
    @Override
    protected int getHeaderFooterViewCount() {
        return mPullRefreshListView.getHeaderViewsCount()
                + mPullRefreshListView.getFooterViewsCount();
    }
}
