/*
 * Shows a paged, pull-to-refresh list of videos for one board picked from the cached board list. A
 * drop-down grid switches boards, and ad slots sit above and below the list. initData picks the
 * starting board from the intent, and initViews wires the list and starts the first load. Each
 * refresh or bottom load starts a LoadDataAsyncTask whose request id (1 pull, 2 more, 3 initial or
 * board change) decides whether ads are fetched and which handler updates the list. videoList
 * holds the rows shown, while boardId and the selected flags on boardList track the current board.
 */
package com.pelmevex.ui.video.activity;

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

import com.pelmevex.android.service.VideoService;
import com.pelmevex.android.service.impl.VideoServiceImpl2;
import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.ui.activity.BaseHomeFragmentActivity;
import com.pelmevex.ui.activity.helper.VideoCacheHelper;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.gallery.activity.adaper.BoardAdapter;
import com.pelmevex.ui.gallery.activity.delegate.BoardDelegate;
import com.pelmevex.ui.index.activity.delegate.BoardCallBack;
import com.pelmevex.ui.video.activity.adapter.VideoListAdapter;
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
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseHomeFragmentActivity implements BoardDelegate,AutogenFinalConstant {

	private Button backBtn,boardBtn;

	private TextView titleText;

	private PullToRefreshListView mPullRefreshListView;

	private VideoListAdapter videoListAdapter;

	private RelativeLayout boardBox,subjectView,adHeadBox,adBottomBox;

	private GridView boardGrid;

	private BoardCallBack boardCallBack;

	private List<BoardModel> boardList;

	private VideoService videoService;

	private Handler handler = new Handler();

	private BoardAdapter gridAdapter;

	private BoardModel boardModel;

	private RelativeLayout videoSubjectView,adHeadView,adBottomView,topBox;

	private ImageView imageView;

	private ArrayList<VideoModel> videoList;

	private ImageView mTopImageView;
	
	private Animation animation;
	
	/**
	 * Sentinel meaning no board is selected. It stays so only when boardList is empty, and then
	 * initViews starts no load; the load events also skip any negative id.
	 */
	private long boardId = -100000;

	/**
	 * Index into boardList of the board shown first, not a board id.
	 */
	private int position = 0;
	
	/**
	 * Ads fetched for this screen. While this is null, each initial load (request 3) asks for them
	 * again.
	 */
	private List<AdModel> adList = null;

	@Override
	protected void initData() {
		boardList = VideoCacheHelper.getInstance(this).getBoardList();
		videoListAdapter = new VideoListAdapter(this, ACTIVITY_TAG, new ArrayList<VideoModel>(), inflater, pageSize);
		videoList = new ArrayList<VideoModel>();
		videoService = new VideoServiceImpl2(this);
		// The extra is used as a list index, so it must be within boardList's bounds when the list
		// is non-empty; it defaults to the first board.
		position = getIntent().getIntExtra("indexToBoardId",0);
		boardModel = (BoardModel) getIntent().getSerializableExtra("indexToBoardModel");
		if(!boardList.isEmpty()){
			boardId = boardList.get(position).getBoardId();
		}
		pageSize = 20;
	}

	@Override
	protected void initViews() {
		setContentView(mcResource.getLayoutId("video_list_activity"));
		topBox = (RelativeLayout) findViewById(mcResource.getViewId("video_list_top_box"));
		if (isFirstMenu) {
			topBox.setVisibility(View.VISIBLE);
		}
		titleText=(TextView) findViewById(mcResource.getViewId("video_list_category_text"));
		if(!boardList.isEmpty()){
			titleText.setText(boardList.get(position).getBoardName());
		}
		boardBtn = (Button) findViewById(mcResource.getViewId("board_btn"));
		backBtn = (Button) findViewById(mcResource.getViewId("back_btn"));
		// The switcher is hidden unless there are at least two boards to choose from.
		if(boardList.isEmpty() || boardList.size()<2){
			boardBtn.setVisibility(View.GONE);
		}
		boardBox = (RelativeLayout) findViewById(mcResource.getViewId("board_layout"));
		boardGrid = (GridView) findViewById(mcResource.getViewId("board_grid"));
		if(!boardList.isEmpty()){
			// Marks the starting board so the grid highlights it; updateBoardUI keeps exactly one
			// board selected after later switches.
			boardList.get(position).setSelected(true);
			gridAdapter = new BoardAdapter(this, handler, boardList, this);
			boardGrid.setAdapter(gridAdapter);
		}
		mPullRefreshListView = ((PullToRefreshListView) findViewById(mcResource.getViewId("pull_refresh_list")));
		initAdView();
		initVideoSubjectView();
		mTopImageView = (ImageView) findViewById(mcResource.getViewId("lv_backtotop"));
		mPullRefreshListView.setBackToTopView(mTopImageView);
		mPullRefreshListView.setAdapter(videoListAdapter);
		mPullRefreshListView.setScrollListener(listOnScrollListener);
		// isHand separates a user pull (request 1, cache set up with true) from any other refresh
		// (request 3, cache set up with false, saved scroll position restored).
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						if (mPullRefreshListView.isHand()) {
							onRefreshEvent();
						} else {
							onInitEvent();
						}

					}
		});
		mPullRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
			public void onRefresh() {
				onMoreEvent();
			}
		});

		// Loads only when a board was found; otherwise the bottom loading area is hidden and the
		// list stays empty.
		if(boardId != -100000){
			mPullRefreshListView.onRefresh();
		}else{
			mPullRefreshListView.hideBottom();
		}
	}

	/**
	 * Both ad containers are inflated from the same layout and added as non-selectable list
	 * entries, one above the rows and one below.
	 */
	private void initAdView() {
		adHeadBox = (RelativeLayout) inflater.inflate(mcResource.getLayoutId("list_ad_layout"), null);
		adHeadView = (RelativeLayout) adHeadBox.findViewById(mcResource.getViewId("mc_ad_box"));
		mPullRefreshListView.addHeaderView(adHeadBox, null, false);
		
		adBottomBox = (RelativeLayout) inflater.inflate(mcResource.getLayoutId("list_ad_layout"), null);
		adBottomView = (RelativeLayout) adBottomBox.findViewById(mcResource.getViewId("mc_ad_box"));
		mPullRefreshListView.addFooterView(adBottomView, null, false);
	}

	private void initVideoSubjectView() {
		// The board image header is added only on the first menu and when the intent carried a
		// board model. Its content box stays hidden until the image arrives.
		if(isFirstMenu && boardModel != null){
			videoSubjectView = (RelativeLayout) inflater.inflate(mcResource.getLayoutId("video_list_activity_header"), null);
			imageView = (ImageView) videoSubjectView.findViewById(mcResource.getViewId("music_img"));
			subjectView = (RelativeLayout) videoSubjectView.findViewById(mcResource.getViewId("content_box"));
			mPullRefreshListView.addHeaderView(videoSubjectView, null, false);
			if (boardModel.getPicPath()!=null&&!"".equals(boardModel.getPicPath())) {
				// Builds the full URL from the base URL plus the picture path, formatted by
				// ImageCache for a 320x140 size.
				final String imgUrl = ImageCache.formatUrl(boardModel.getBaseUrl() + boardModel.getPicPath(), "320x140");
				final AsyncTaskLoaderImage asyncTaskImage = AsyncTaskLoaderImage.getInstance(this, this.toString());
				asyncTaskImage.loadAsync(imgUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
					@Override
					public void onImageLoaded(final Bitmap image, String url) {
							// View changes are posted through mHandler rather than made in the
							// callback; a null or recycled bitmap leaves the box hidden.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
										if (image != null && !image.isRecycled()) {
											subjectView.setVisibility(View.VISIBLE);
											imageView.setImageBitmap(image);
										}
								}
							});
					}
				});
			}
			
		}
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		boardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(boardBox.getVisibility()==View.GONE){
					showBoardBox();
				} else {
					hideBoardBox();
				}
			}
		});
	}

	@Override
	protected void clearAllBitmap() {
		
	}

	@Override
	public void boardClick(int position) {
		// Tapping the current board only closes the grid. Another board first clears the rows so
		// the old videos are not shown while the new board loads, then reloads and moves the
		// highlight and title.
		if (boardId != boardList.get(position).getBoardId()) {
			clearListView();
			hideBoardBox();
			changeBoardIdEvent(boardList.get(position).getBoardId());
			updateBoardUI(position);
		} else {
			hideBoardBox();
		}
	}

	private void clearListView(){
		videoListAdapter.setVideoList(new ArrayList<VideoModel>());
		videoListAdapter.notifyDataSetChanged();
	}
	/**
	 * Switches by board id from outside the grid and keeps the callback for updateBoardClick.
	 * Unlike the grid path, this leaves the grid highlight and the title unchanged.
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

	private void showBoardBox() {
		// Opening sets the background, selects the button and plays the drop animation;
		// hideBoardBox reverses this without animation and drops the background.
		boardBox.setBackgroundDrawable(getResources().getDrawable(mcResource.getDrawableId("mc_forum_bg1")));
		boardBox.setVisibility(View.VISIBLE);
		boardBtn.setSelected(true);
		animation  = AnimationUtils.loadAnimation(getApplicationContext(), mcResource.getAnimId("gallery_top_to_down"));
        boardBox.startAnimation(animation);
	}

	private void hideBoardBox() {
		boardBox.setVisibility(View.GONE);
		boardBox.setBackgroundDrawable(null);
		boardBtn.setSelected(false);
	}

	/**
	 * Example: with four boards and position 2, board 2 is selected and its name becomes the
	 * title, boards 0, 1 and 3 are cleared, and then the grid redraws.
	 */
	private void updateBoardUI(int position) {
		if(!boardList.isEmpty()){
			int size=boardList.size();
			for(int i=0;i<size;i++){
				BoardModel boardModel= boardList.get(i);
				if(position==i){
					boardModel.setSelected(true);
					titleText.setText(boardList.get(position).getBoardName());
				} else {
					boardModel.setSelected(false);
				}
			}
			gridAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onBackPressed() {
		// Back closes an open board grid before it leaves the screen.
		if (boardBox.getVisibility() == View.VISIBLE) {
			hideBoardBox();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		// Hides the grid without animation when the screen is paused; unlike hideBoardBox, it
		// keeps the background.
		if(boardBox.getVisibility() == View.VISIBLE){
			boardBox.setVisibility(View.GONE);
			boardBtn.setSelected(false);
		}
		super.onPause();
	}
	
	private void changeBoardIdEvent(long boardId) {
		// Saves the first visible row of the board being left before boardId changes, so a later
		// request 3 load can restore it through getCacheDB. The refresh then loads the new board.
		videoService.saveCacheDB(mPullRefreshListView.getFirstVisiblePosition());
		this.boardId = boardId;
		mPullRefreshListView.onRefresh();
	}
	  
	/**
	 * Request 3 sets up the cache for the board with false, removes any tracked task, then
	 * registers and starts a new one.
	 */
	private void onInitEvent() {
			if (boardId >= 0) {
				videoService.initCacheDB(boardId, pageSize, false);
				removeAsyncTask();
				LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
				addAsyncTask(loadDataAsyncTask);
				loadDataAsyncTask.execute(3);
			}

	}

	/**
	 * Request 1 follows the same steps but sets up the cache with true.
	 */
	private void onRefreshEvent() {
			if (boardId >= 0) {
				videoService.initCacheDB(boardId, pageSize, true);
				removeAsyncTask();
				LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
				addAsyncTask(loadDataAsyncTask);
				loadDataAsyncTask.execute(1);
			}

	}

	/**
	 * Request 2 sets up no cache and reuses the state left by the last initial or pull load.
	 */
	private void onMoreEvent() {
			if (boardId >= 0) {
				removeAsyncTask();
				LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
				addAsyncTask(loadDataAsyncTask);
				loadDataAsyncTask.execute(2);
			}

	}

	/**
	 * Handles requests 1 and 3. A null result only resets the bottom bar. An empty result, or one
	 * whose first row has an error code, keeps the shown rows except on request 3, which empties
	 * the adapter. Otherwise the rows replace videoList, and the first row's hasNext flag picks
	 * the bottom state: 0 when more pages exist, else 5 with a cache-date message if the data came
	 * from local storage, or 3.
	 */
	private void onRefreshPostExecute(int reqId,List<VideoModel> result)
	{
			mPullRefreshListView.onRefreshComplete();
			if (result != null) {
				if (result.isEmpty()) {
					mPullRefreshListView.onBottomRefreshComplete(2);
					resetListView(reqId);
				} else {
					if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
						warnMessageByStr(MCForumErrorUtil.convertErrorCode(getApplicationContext(),result.get(0).getErrorCode()));
						resetListView(reqId);
						mPullRefreshListView.onBottomRefreshComplete(0);
					} else {
						boolean hasNextPage = result.get(0).isHasNext();

						videoList.clear();
						videoList.addAll(result);
						// result is emptied after copying, so videoList is the only list that
						// keeps the rows.
						result.clear();
						videoListAdapter.setVideoList(videoList);
						videoListAdapter.notifyDataSetChanged();
						videoListAdapter.notifyDataSetInvalidated();
						// Only request 3 jumps to the scroll position saved by changeBoardIdEvent.
						if (reqId == 3) {
							mPullRefreshListView.setSelection(videoService.getCacheDB());
						}
						if (!hasNextPage) {
							if (videoService.getVideoByLocal()) {
								String refreshDated = videoService.getRefreshDate();
								String loadMoreString = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_cache_load_more"),  refreshDated, getApplicationContext());
								mPullRefreshListView.onBottomRefreshComplete(5,loadMoreString);
							} else {
								mPullRefreshListView.onBottomRefreshComplete(3);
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
	 * Runs the same checks for request 2 but appends the rows. An empty page means the end and
	 * gets the same cache-date or end state as a last page.
	 */
	private void onMorePostExecute(List<VideoModel> result) {
			if (result != null) {
				if (result.isEmpty()) {
					if (videoService.getVideoByLocal()) {
						String refreshDated = videoService.getRefreshDate();
						String loadMoreString = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_cache_load_more"), refreshDated, getApplicationContext());
						mPullRefreshListView.onBottomRefreshComplete(5, loadMoreString);
					} else {
						mPullRefreshListView.onBottomRefreshComplete(3);
					}
				} else {
					if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
						warnMessageByStr(MCForumErrorUtil.convertErrorCode(getApplicationContext(), result.get(0).getErrorCode()));
						mPullRefreshListView.onBottomRefreshComplete(0);
					} else {
						boolean hasNextPage = result.get(0).isHasNext();

						videoList.addAll(result);
						result.clear();
						videoListAdapter.setVideoList(videoList);
						videoListAdapter.notifyDataSetChanged();
						if (!hasNextPage) {
							if (videoService.getVideoByLocal()) {
								String refreshDated = videoService.getRefreshDate();
								String loadMoreString = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_cache_load_more"), refreshDated, getApplicationContext());
								mPullRefreshListView.onBottomRefreshComplete(5, loadMoreString);
							} else {
									mPullRefreshListView.onBottomRefreshComplete(3);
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
	 * Only request 3 clears the rows after an empty or failed load; a failed pull or bottom load
	 * keeps what was shown.
	 */
	private void resetListView(int reqId){
		if (reqId == 3) {
			videoListAdapter.setVideoList(new ArrayList<VideoModel>());
			videoListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected List<String> getImageUrls(int startLen, int endLen) {
		List<String> imgUrls = new ArrayList<String>();
		for (int i = startLen; i < endLen; i++) {
			final VideoModel videoModel = videoList.get(i);
			String imageUrl = videoModel.getScreenShot();
			imgUrls.add(imageUrl);
		}
		return imgUrls;
	}

	/**
	 * Called from the task's background work, and asks for ads only when isServerMode accepts the
	 * loaded rows. The two position ids match the head and bottom views in
	 * updateDataOnPostExecute. The callback stores the list and shows both slots.
	 */
	private void getDataDoInBackground(List<VideoModel> result) {
			 if (isServerMode(result)) {
                 List<Integer> adPositons = new ArrayList<Integer>();
                 adPositons.add(8051);
                 adPositons.add(8052);
				 MCRequestDataManager.getAdData(this, this.toString(), true,adPositons, mcAdHelper, null,new MCUIRequestDataMemory() {

					public void saveAdToMemory(List<AdModel>  list) {
						adList = list;
						updateDataOnPostExecute();
					}
				});
			}
	}
	private class LoadDataAsyncTask extends AsyncTask<Integer, Void, List<VideoModel>> {

		private int reqId;
		
		@Override
		protected List<VideoModel> doInBackground(Integer... params) {
				// reqId is kept on the task so onPostExecute can route the result: 1 and 3 go to
				// onRefreshPostExecute, 2 goes to onMorePostExecute.
				reqId = params[0];
				List<VideoModel> _list = videoService.getVideoList();
				// Ads are fetched again on every user pull, but on an initial load only until a
				// list has been stored.
				if (reqId == 1 || (reqId==3&&adList == null)) {
					getDataDoInBackground(_list);
				}

				return _list;
		}

		@Override
		protected void onPostExecute(List<VideoModel> result) {

			switch (reqId) {
			case 1:
				onRefreshPostExecute(reqId, result);
				break;
			case 2:
				onMorePostExecute(result);
				break;
			case 3:
				onRefreshPostExecute(reqId, result);
				break;
			default:
				break;
			}
			
		}

	}
	
	private void updateDataOnPostExecute(){
        MCExhibitionManager.showAd(VideoListActivity.this.toString(), adHeadView, 8051,inflater,adList, "list", mcAdHelper);
        MCExhibitionManager.showAd(VideoListActivity.this.toString(), adBottomView, 8052,inflater,adList, "list", mcAdHelper);
    }
	
	@Override
	protected int getHeaderFooterViewCount() {
		// The count includes the ad entries and, when it was added, the board image header.
		return mPullRefreshListView.getHeaderViewsCount()+mPullRefreshListView.getFooterViewsCount();
	}
}
