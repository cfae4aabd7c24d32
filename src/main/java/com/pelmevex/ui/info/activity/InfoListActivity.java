/*
 * Shows the topics of one board from a category, with a board picker grid, pull-to-refresh,
 * load-more and an ad box above and below the list. initData picks the first cached board and
 * initViews wires the list and starts the first load. Each load runs in LoadDataAsyncTask with
 * request id 3 (init), 1 (pull) or 2 (more), and its result goes to onRefreshPostExecute, which
 * replaces infoTopicList, or to onMorePostExecute, which appends to it. The image code reads
 * infoTopicList in groups of spliteSize rows: loadImageByUrl registers each ImageView by formatted
 * URL, an idle scroll loads a window of groups, and onPause recycles bitmaps outside the last
 * window. isLoadMore holds back a second load-more until the first finishes, and the static
 * delegates let InfoDetailActivity ask for more topics and receive them.
 */
package com.pelmevex.ui.info.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.InfoServiceImpl2;
import com.pelmevex.ui.activity.BaseHomeFragmentActivity;
import com.pelmevex.ui.activity.helper.InfoCacheHelper;
import com.pelmevex.ui.activity.helper.MCAutogenShareHelper;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.gallery.activity.adaper.BoardAdapter;
import com.pelmevex.ui.gallery.activity.delegate.BoardDelegate;
import com.pelmevex.ui.index.activity.delegate.BoardCallBack;
import com.pelmevex.ui.info.activity.adapter.InfoListAdapter;
import com.pelmevex.ui.info.activity.delegate.InfoDetailActivityDelegate;
import com.pelmevex.ui.info.activity.delegate.InfoListActivityDelegate;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.base.android.ui.activity.WebViewActivity;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.base.forum.android.util.MCTouchUtil;
import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoListActivity extends BaseHomeFragmentActivity implements
		AutogenFinalConstant, AutogenIntentConstant, BoardDelegate,
		PullToRefreshListView.OnScrollListener {

	private PullToRefreshListView mPullRefreshListView;
	private InfoListAdapter infoListAdapter;
	/**
	 * Backing list handed to infoListAdapter after each successful load; a refresh replaces its
	 * contents in place and a load-more appends, so the image helpers index the same object the
	 * adapter shows.
	 */
	private ArrayList<InfoTopicModel> infoTopicList;
	private InfoService infoService;
	private long boardCategoryId;
	/**
	 * Holds -100000 until a board is chosen; onInitEvent, onRefreshEvent and onMoreEvent return
	 * early for any negative id, and initViews starts the first load only when it differs from
	 * that value.
	 */
	private long boardId;
	private ImageView mTopImageView;
	private RelativeLayout topBox;

	private RelativeLayout boardBox;
	private Animation animation;

	private ImageButton shareBtn;
	private GridView boardGrid;
	private BoardAdapter gridAdapter;
	private List<BoardModel> boardList;
	private Button boardBtn;
	
	private TextView categoryText;// 板块文本
	private ImageButton categoryBtn;// 板块按钮

	/**
	 * When true, loadImageByUrl fetches at once; it is set after each load and bottom pull and
	 * cleared when a touch scroll starts, after which images wait for the idle-state window in
	 * onScrollStateChanged.
	 */
	private boolean isRefreshListView;
	private boolean isLoadMore; // 是否允许加载更多

	private BoardCallBack boardCallBack;
	
	/**
	 * Stays null until the ad callback stores a result, which stops later init loads (reqId 3)
	 * from asking for ads again; a pull refresh (reqId 1) asks every time and load-more never
	 * does.
	 */
	private List<AdModel> adList = null;
    /**
     * Rows are handled in groups of this size: count, start and end in the scroll and recycle code
     * are group indices, and group g covers items g*4 to g*4+3.
     */
    private int spliteSize  =  4;
    /**
     * start and end keep the window from the last idle scroll; end stays 0 until the first one, so
     * onPause recycles nothing before that.
     */
    private int start = 0;
    private int end = 0;
	
	private Handler handler = new Handler();
	/**
	 * Static, so it can be set without an instance; onMorePostExecute hands it the whole list
	 * after each append.
	 */
	private static InfoDetailActivityDelegate infoDetailActivityDelegate;

	@Override
	protected void initData() {
		isRefreshListView = false;
		isLoadMore = true;
		boardId = -100000;

		// Must be read here because initViews uses it for the category text, the board button and
		// the grid.
		boardList = InfoCacheHelper.getInstance((this))
				.getBoardList();

		infoService = new InfoServiceImpl2(this);
		boardCategoryId = InfoCacheHelper
				.getInstance(getApplicationContext()).getBoardCategoryId();
		pageSize = 20;

		infoTopicList = new ArrayList<InfoTopicModel>();
		infoListAdapter = new InfoListAdapter(ACTIVITY_TAG, this,
				infoTopicList);

		// With no boards, boardId keeps -100000 and initViews hides the bottom bar instead of
		// loading.
		if (!boardList.isEmpty()) {
			boardId = boardList.get(0).getBoardId();
		}
		
		// Lets the detail screen trigger load-more; onMoreEvent still drops the request when there
		// is no board or a load-more is already running.
		InfoDetailActivity.setInfoListActivityDelegate(new InfoListActivityDelegate() {
			@Override
			public void loadMoreData(int currPosition) {
				onMoreEvent();
			}
		});
		
		// Both loadImageByUrl and loadBitmap check this map for null before using it.
		imageViewMap = new HashMap<String, ImageView>();
	}
	

	@Override
	protected void initViews() {
		setContentView(mcResource.getLayoutId("info_list_activity"));

		topBox = (RelativeLayout) findViewById(mcResource
				.getViewId("info_list_top_box"));
		if (isFirstMenu) {
			topBox.setVisibility(View.VISIBLE);

		}
		categoryBtn = (ImageButton) findViewById(mcResource
				.getViewId("info_list_category_btn"));
		MCTouchUtil.createTouchDelegate(categoryBtn, 30);
		
		shareBtn = (ImageButton) findViewById(mcResource
				.getViewId("info_list_share_btn"));

		adChannelBtn = (ImageButton) findViewById(mcResource
				.getViewId("ad_channel_btn"));
		// As on the Index page, channel id 1002 shows the ad-channel button instead of the share
		// button.
		if (getAdChannel() == 1002L) {
			adChannelBtn.setVisibility(View.VISIBLE);
			shareBtn.setVisibility(View.GONE);
		}
		
		categoryText = (TextView) findViewById(mcResource.getViewId("info_list_category_text"));
		if(!boardList.isEmpty()){
			categoryText.setText(boardList.get(0).getBoardName());
		}
		
		boardBtn = (Button) findViewById(mcResource
				.getViewId("board_btn"));
		// The picker button is shown only when there are two or more boards.
		if(boardList.isEmpty() || boardList.size() < 2){
			boardBtn.setVisibility(View.GONE);
		}
		
		boardBox = (RelativeLayout) findViewById(mcResource
				.getViewId("board_layout"));

		boardGrid = (GridView) findViewById(mcResource
				.getViewId("board_grid"));

		// Board 0 is marked selected to match the boardId chosen in initData; with no boards
		// gridAdapter stays null, and updateBoardUI only touches it after its own empty check.
		if (!boardList.isEmpty()) {
			boardList.get(0).setSelected(true);
			gridAdapter = new BoardAdapter(this, handler, boardList, this);
			boardGrid.setAdapter(gridAdapter);
		}

		mPullRefreshListView = (PullToRefreshListView) findViewById(mcResource
				.getViewId("pull_refresh_list"));
		// Needs mPullRefreshListView assigned above, as it adds the ad header and footer to it.
		initAdView();

		mTopImageView = (ImageView) findViewById(mcResource
				.getViewId("lv_backtotop"));

		mPullRefreshListView.setBackToTopView(mTopImageView);
		mPullRefreshListView.setAdapter(infoListAdapter);
		mPullRefreshListView.setScrollListener(this);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A pull with isHand() true becomes a refresh (reqId 1); any other
						// onRefresh becomes an init load (reqId 3), the only kind that restores
						// the saved scroll position.
						if (mPullRefreshListView.isHand()) {
							onRefreshEvent();
						} else {
							onInitEvent();
						}

					}
				});
		mPullRefreshListView
				.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

					@Override
					public void onRefresh() {
						// Set so rows bound for the new page load their images at once instead of
						// waiting for an idle scroll.
						isRefreshListView = true;
						onMoreEvent();
					}

				});
		
		// This is the only first-load trigger; with no board the bottom bar is hidden and nothing
		// is fetched.
		if(boardId != -100000){
			// 第一次加载数据
			isRefreshListView = true;
			mPullRefreshListView.onRefresh();
		}
		else{
			mPullRefreshListView.hideBottom();
		}
	}

	private RelativeLayout adHeadBox; // 头部广告位
    private RelativeLayout adHeadView; 
    
    private RelativeLayout adBottomBox; // 底部广告位
    private RelativeLayout adBottomView; 

	private ImageButton adChannelBtn;

	/**
	 * 创建listview上下广告
	 */
	private void initAdView() {
	  
        // 顶部广告
        adHeadBox = (RelativeLayout) inflater.inflate(mcResource.getLayoutId("list_ad_layout"), null);
        // Head and foot inflate the same layout, each with its own mc_ad_box;
        // updateDataOnPostExecute fills the head box with position 8001 and the foot box with
        // 8002.
        adHeadView = (RelativeLayout) adHeadBox.findViewById(mcResource.getViewId("mc_ad_box"));
        mPullRefreshListView.addHeaderView(adHeadBox, null, false);
        
        // 底部广告
        adBottomBox = (RelativeLayout) inflater.inflate(mcResource.getLayoutId("list_ad_layout"), null);
        adBottomView = (RelativeLayout) adBottomBox.findViewById(mcResource.getViewId("mc_ad_box"));
        mPullRefreshListView.addFooterView(adBottomBox, null, false);
	}

	@Override
	protected void initWidgetActions() {
		// The listener is set even while the button stays hidden; it opens the mc_ad_channel_url
		// string in WebViewActivity.
		adChannelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						WebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("webViewUrl", getResources().getString(
						mcResource.getStringId("mc_ad_channel_url")));
				startActivity(intent);
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			   MCAutogenShareHelper.shareAppInfo(InfoListActivity.this);	
			}
		});

		// Toggles the picker; showBoardBox and hideBoardBox keep the button's selected state in
		// step.
		boardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (boardBox.getVisibility() == View.GONE) {
					showBoardBox();
				} else {
					hideBoardBox();
				}
			}
		});
	}

	private long getAdChannel(){
		return SharedPreferencesDB.getInstance(this).getChannelId();
	}
	
	/**
	 * 板块点击回调
	 */
	@Override
	public void boardClick(int position) {
		// 相同版块不更新
		if (boardId != boardList.get(position).getBoardId()) {
			// Images are recycled before changeBoardIdEvent because the refresh it starts replaces
			// infoTopicList, whose items supply the URLs to recycle.
			hideBoardBox();
			// 回收上一板块所有图片
			recyleAllBitmapOfBoard();
			// 获取目标板块帖子内容
			changeBoardIdEvent(boardList.get(position).getBoardId());
			// Only the grid selection and category text change here; the new rows arrive later in
			// onRefreshPostExecute.
			updateBoardUI(position);
		} else {
			hideBoardBox();
		}
	}

	/**
	 * Switches boards from outside the picker: unlike boardClick(int), it leaves the box and the
	 * grid selection as they are and keeps the given callback.
	 */
	public void boardClick(long boardId, BoardCallBack boardCallBack) {
	    
	    recyleAllBitmapOfBoard();
			// 获取目标板块帖子内容
			changeBoardIdEvent(boardId);
			this.boardCallBack = boardCallBack;
	}
	
	private void updateBoardClick(){
		if(this.boardCallBack != null){
			this.boardCallBack.boardClick();
		}
	}

	/**
	 * 回收列表所有图片
	 */
	private void recyleAllBitmapOfBoard() {
		// The adapter gets an empty list first so the old board's rows go away; infoTopicList
		// keeps the old items until the new result replaces them, which the URL loop below relies
		// on.
		infoListAdapter.setInfoTopicList(new ArrayList<InfoTopicModel>());
		infoListAdapter.notifyDataSetChanged();

		List<String> recyleUrls = new ArrayList<String>();
		for (int i = 0; i < infoTopicList.size(); i++) {
			InfoTopicModel infoModel = infoTopicList.get(i);
			// Both sizes are queued because loadImageByUrl may have fetched either one; unlike
			// getRecyleUrls, items with an empty image URL are not skipped here.
			String url = infoModel.getBaseUrl() + infoModel.getImageUrl() ;
			String urlReal = AsyncTaskLoaderImage
					.formatUrl(url, "100x100");
			recyleUrls.add(urlReal);
			urlReal = AsyncTaskLoaderImage.formatUrl(url, "240x320");
			recyleUrls.add(urlReal);
		}
		recyleBitmap(recyleUrls);
		recyleUrls.clear();
	}

	private void showBoardBox() {
		// The background is set on every show because hideBoardBox clears it to null.
		boardBox.setBackgroundDrawable(getResources().getDrawable(
				mcResource.getDrawableId("mc_forum_bg1")));
		boardBox.setVisibility(View.VISIBLE);
		boardBtn.setSelected(true);
		animation = AnimationUtils.loadAnimation(getApplicationContext(),
				mcResource.getAnimId("gallery_top_to_down"));

		boardBox.startAnimation(animation);
	}

	private void updateBoardUI(int position) {
		if (!boardList.isEmpty()) {
			int size = boardList.size();
			for (int i = 0; i < size; i++) {
				BoardModel boardModel = boardList.get(i);
				if (position == i) {
					boardModel.setSelected(true);
					categoryText.setText(boardList.get(position).getBoardName());
				} else {
					boardModel.setSelected(false);
				}
			}
			gridAdapter.notifyDataSetChanged();
		}
	}

	private void hideBoardBox() {
		boardBox.setVisibility(View.GONE);
		boardBox.setBackgroundDrawable(null);
		boardBtn.setSelected(false);
	}

	@Override
	public void onBackPressed() {
		if (boardBox.getVisibility() == View.VISIBLE) {
			hideBoardBox();
		} else {
			super.onBackPressed();
		}
	}

	protected void onPause() {
		// Hides the picker without the background reset that hideBoardBox does.
		if (boardBox.getVisibility() == View.VISIBLE) {
			boardBox.setVisibility(View.GONE);
			boardBtn.setSelected(false);
		}
		super.onPause();
		
		// Keeps the last idle window plus two groups past it and recycles the rest. Example: start
		// 3 and end 10 call getRecyleUrls(3, 12), which collects items 0 to 11 and items 52 and
		// up.
		if(end > 0){
		    recyleBitmap(getRecyleUrls(start, end + 2));
        }
	}

	@Override
	protected List<String> getImageUrls(int startLen, int endLen) {
		// Returns the 100x100 URLs for items from startLen up to, not including, endLen; both must
		// lie within infoTopicList, as get() is called without a range check.
		List<String> imgUrls = new ArrayList<String>();
		for (int i = startLen; i < endLen; i++) {
			InfoTopicModel infoTopicModel = infoTopicList.get(i);
			String imageUrl = AsyncTaskLoaderImage
					.formatUrl(infoTopicModel.getBaseUrl() + infoTopicModel.getImageUrl(), "100x100");
			imgUrls.add(imageUrl);
		}
		return imgUrls;
	}

	@Override
	protected void clearAllBitmap() {
	}

	private void changeBoardIdEvent(long boardId) {
		// Saves the first visible position to the service before boardId changes; an init load
		// (reqId 3) later scrolls to infoService.getCacheDB().
		infoService.saveCacheDB(mPullRefreshListView.getFirstVisiblePosition());

		this.boardId = boardId;
		isRefreshListView = true;

		mPullRefreshListView.onRefresh();
	}

	private void onInitEvent() {
		if (boardId < 0) {
			return;
		}

		// Init and refresh differ only in the last initCacheDB argument and the request id passed
		// to the task; removeAsyncTask is called before the new task is registered and run.
		infoService.initCacheDB(boardId, pageSize, boardCategoryId,
				false);
		removeAsyncTask();
		LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute(3);

	}
	
	private void onRefreshEvent() {
		if (boardId < 0) {
			return;
		}
		infoService.initCacheDB(boardId, pageSize, boardCategoryId,
				true);
		removeAsyncTask();
		LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute(1);

	}

	private void onMoreEvent() {
		if (boardId < 0) {
			return;
		}
		
		// isLoadMore is cleared before the task starts and set back only at the end of
		// onMorePostExecute, so bottom pulls and detail-screen requests in between are dropped;
		// unlike init and refresh, no initCacheDB call comes first.
		if(!isLoadMore){
			return;
		}
		
		isLoadMore = false;

		removeAsyncTask();
		LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute(2);
	}

	private void onRefreshPostExecute(final int reqId,
			List<InfoTopicModel> result) {

		// The top indicator is closed for every outcome before the result is checked.
		mPullRefreshListView.onRefreshComplete();
		if (result != null) {
			if (result.isEmpty()) {
				// An empty result clears the rows only for an init load, as resetListView does
				// nothing for other ids.
				resetListView(reqId);
				mPullRefreshListView
						.onBottomRefreshComplete(2);
			} else {
				// An error code on the first item means the whole result is an error report; for a
				// pull refresh the old rows stay on screen.
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							getApplicationContext(), result.get(0)
									.getErrorCode()));
					resetListView(reqId);
					mPullRefreshListView
							.onBottomRefreshComplete(0);
					return;
				}
				// totalNum is read from the first item before the list is copied and result is
				// cleared.
				int totalNum = result.get(0).getTotalNum();

				// Contents are replaced in place so infoTopicList stays the same object the
				// adapter and image code use.
				infoTopicList.clear();
				infoTopicList.addAll(result);
				result.clear();

				infoListAdapter.setInfoTopicList(infoTopicList);
				isRefreshListView = true;
				infoListAdapter.notifyDataSetChanged();

				if (reqId == 3) {
					mPullRefreshListView.setSelection(infoService
							.getCacheDB());
				}

				// 已经下载全部的数据
				if (infoTopicList.size() >= totalNum) {
					if (infoService.getInfoByLocal()) {
						String cacheText = MCStringBundleUtil
								.resolveString(
										mcResource
												.getStringId("mc_forum_cache_load_more"),
										infoService.getRefreshDate(),
										getApplicationContext());

						mPullRefreshListView
								.onBottomRefreshComplete(
										5, cacheText);
					} else {
						mPullRefreshListView
								.onBottomRefreshComplete(3);
					}
				} else {
					mPullRefreshListView
							.onBottomRefreshComplete(0);
				}
			}
		} else {
			mPullRefreshListView
					.onBottomRefreshComplete(0);

			resetListView(reqId);
		}

	}

	private void onMorePostExecute(List<InfoTopicModel> result) {
		if (result != null) {
			// An empty page means there is nothing more; the footer shows the same end states as a
			// fully loaded list.
			if (result.isEmpty()) {

				if (infoService.getInfoByLocal()) {
					String cacheText = MCStringBundleUtil
							.resolveString(
									mcResource
											.getStringId("mc_forum_cache_load_more"),
									infoService.getRefreshDate(),
									getApplicationContext());

					mPullRefreshListView.onBottomRefreshComplete(
							5, cacheText);
				} else {
					mPullRefreshListView
							.onBottomRefreshComplete(3);
				}
			} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(
						getApplicationContext(), result.get(0)
								.getErrorCode()));
				mPullRefreshListView
						.onBottomRefreshComplete(0);
			} else {
				int totalNum = result.get(0).getTotalNum();
				infoTopicList.addAll(result);
				result.clear();

				infoListAdapter.setInfoTopicList(infoTopicList);
				isRefreshListView = true;
				infoListAdapter.notifyDataSetChanged();

				// 已经下载全部的数据
				if (infoTopicList.size() >= totalNum) {
					if (infoService.getInfoByLocal()) {
						String cacheText = MCStringBundleUtil
								.resolveString(
										mcResource
												.getStringId("mc_forum_cache_load_more"),
										infoService.getRefreshDate(),
										getApplicationContext());

						mPullRefreshListView
								.onBottomRefreshComplete(
										5, cacheText);
					} else {
						mPullRefreshListView
								.onBottomRefreshComplete(3);
					}
				} else {
					mPullRefreshListView
							.onBottomRefreshComplete(0);
				}

				// The delegate receives the whole list, not only the new page.
				if (infoDetailActivityDelegate != null) {
					infoDetailActivityDelegate.loadMoreData(infoTopicList);
				}
			}
		} else {
			mPullRefreshListView
					.onBottomRefreshComplete(0);
		}

		// Reached on every branch, so each finished load-more re-enables the next one.
		isLoadMore = true;

	}

	/**
	 * reqId: 1 下拉刷新, 2 加载更多, 3 初始化
	 */
	private class LoadDataAsyncTask extends
			AsyncTask<Integer, Void, List<InfoTopicModel>> {

		/**
		 * Set in doInBackground and read in onPostExecute to choose the handler.
		 */
		private int reqId;

		@Override
		protected List<InfoTopicModel> doInBackground(Integer... params) {
			reqId = params[0];
			List<InfoTopicModel> result = infoService
					.getInfoTopicList();
			
			// The fetch above is the same call for every request id; only the ad request depends
			// on it.
			if (reqId == 1 || (reqId == 3 && adList == null)) {
			    getDataDoInBackground(result);
            }
			
			return result;
		}

		@Override
		protected void onPostExecute(List<InfoTopicModel> result) {
			// Ids 1 and 3 share onRefreshPostExecute, which tells them apart for position restore
			// and list reset; any other id is ignored.
			switch (reqId) {
			case 3:
				onRefreshPostExecute(reqId, result);

				break;

			case 2:
				onMorePostExecute(result);

				break;

			case 1:
				onRefreshPostExecute(reqId, result);
				break;
			default:
				break;
			}

		}

	}

	private void resetListView(int reqId) {
		// Only an init load clears the adapter; after a failed pull refresh the old rows stay.
		if (reqId == 3) {
			infoListAdapter.setInfoTopicList(new ArrayList<InfoTopicModel>());
			infoListAdapter.notifyDataSetChanged();
		}
	}


    public static InfoDetailActivityDelegate getInfoDetailActivityDelegate() {
		return infoDetailActivityDelegate;
	}

	public static void setInfoDetailActivityDelegate(
			InfoDetailActivityDelegate infoDetailActivityDelegate) {
		InfoListActivity.infoDetailActivityDelegate = infoDetailActivityDelegate;
	}
	
	/**
	 * Maps each formatted image URL to the ImageView last registered for it; filled by
	 * loadImageByUrl and emptied after every idle-state load.
	 */
	private Map<String, ImageView> imageViewMap; 
    
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {

    }
    
    /**
     * Headers use the 240x320 size and list rows 100x100. A view already in the map is first
     * removed under its old URL so it answers only to its newest one; the image is fetched now
     * only while isRefreshListView is true, otherwise the next idle scroll loads it from the map.
     */
    public void loadImageByUrl(final String url, final ImageView img,
            boolean isHeader) {
        String s;
        if (isHeader) {
            s = AsyncTaskLoaderImage.formatUrl(url, "240x320");
        } else {
            s = AsyncTaskLoaderImage.formatUrl(url, "100x100");
        }
        if(imageViewMap != null){
            
            if(imageViewMap.containsValue(img)){
                imageViewMap.values().remove(img);
            }
            imageViewMap.put(s, img);
        }
        if(isRefreshListView){
            loadBitmap(s , img);
        }
    }
    
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // A touch scroll stops immediate loading in loadImageByUrl; it is turned back on by the
        // next load result or bottom pull, not by reaching idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            isRefreshListView = false;
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            final int firstVisibleItem = view.getFirstVisiblePosition();
            int count = 0;
            final int viewCount = view.getChildCount();

            // count is the number of groups, rounded up: 30 items give 30 / 4 = 7 with a
            // remainder, so 8.
            if (infoTopicList.size() % spliteSize == 0) {
                count = infoTopicList.size() / spliteSize;
            } else {
                count = infoTopicList.size() / spliteSize + 1;
            }

            // Example with 30 items: first visible position 5 and 6 child views give start 3 and
            // end 8, clamped to 7, so loadBitmap covers items 12 to 29.
            start = (firstVisibleItem - 2) < 0 ? 0 : firstVisibleItem - 2;
            end = start + viewCount - 1;

            if (end >= count) {
                end = count - 1;
            }
            
            loadBitmap(start, end);

            // The map is emptied after the window is loaded, so later window loads and onPause
            // recycling only see views registered after this point.
            imageViewMap.clear();
        }
    }

    private List<String> getRecyleUrls(int start , int end){
        List<String> recyleUrls = new ArrayList<String>();
        int i = 0;
        // Everything before group start and from group end + 1 onward is collected in both sizes
        // used by loadImageByUrl. Example: start 3 and end 10 collect items 0 to 11 and items 44
        // and up. Both stop at the list end, as a refresh may have shortened the list since the
        // window was taken.
        for(i = 0; i < (start * spliteSize > infoTopicList.size() ? infoTopicList.size()
                : start * spliteSize); i++){
            InfoTopicModel infoModel = infoTopicList.get(i);
            // Items without an image URL add nothing.
            if(!StringUtil.isEmpty(infoModel.getImageUrl())){
                String url = infoModel.getBaseUrl() + infoModel.getImageUrl();
                String urlReal100 = AsyncTaskLoaderImage.formatUrl(url, "100x100");
                recyleUrls.add(urlReal100);

                String urlReal200 = AsyncTaskLoaderImage.formatUrl(url, "240x320");
                recyleUrls.add(urlReal200);
            }
        }

        for(i = (end + 1) * spliteSize; i < infoTopicList.size(); i++){
            InfoTopicModel infoModel = infoTopicList.get(i);
            if(!StringUtil.isEmpty(infoModel.getImageUrl())){
                String url = infoModel.getBaseUrl() + infoModel.getImageUrl();
                String urlReal100 = AsyncTaskLoaderImage.formatUrl(url, "100x100");
                recyleUrls.add(urlReal100);

                String urlReal200 = AsyncTaskLoaderImage.formatUrl(url, "240x320");
                recyleUrls.add(urlReal200);
            }
        }
        return recyleUrls;
    }

    private void loadBitmap(int start, int end) {
        
        // Items run from start*4 up to (end+1)*4, cut at the list size; only URLs with a
        // registered ImageView are fetched, in whichever of the two sizes is registered.
        for (int i = start * spliteSize; i < ((end + 1) * spliteSize > infoTopicList.size() ? infoTopicList.size()
                : (end + 1) * spliteSize); i++) {
            InfoTopicModel infoModel = infoTopicList.get(i);
            if (!StringUtil.isEmpty(infoModel.getImageUrl())) {
                String url = infoModel.getBaseUrl() + infoModel.getImageUrl();
                String urlReal100 = AsyncTaskLoaderImage.formatUrl(url, "100x100");
                String urlReal200 = AsyncTaskLoaderImage.formatUrl(url, "240x320");
                if(imageViewMap != null){
                    if(imageViewMap.containsKey(urlReal100)){
                        loadBitmap(urlReal100, imageViewMap.get(urlReal100));
                    }
                    if(imageViewMap.containsKey(urlReal200)){
                        loadBitmap(urlReal200, imageViewMap.get(urlReal200));
                    }
                }
            }
        }  
    }
    
    private void loadBitmap(final String url, final ImageView img) {
        AsyncTaskLoaderImage.getInstance(this, ACTIVITY_TAG).loadAsync(url,
                new AsyncTaskLoaderImage.BitmapImageCallback() {

                    @Override
                    public void onImageLoaded(final Bitmap bitmap,
                            final String url) {
                        // Posted through handler, created with the activity on the main thread;
                        // the shown and not-recycled checks skip views that left the screen and
                        // bitmaps already passed to recycleBitmaps.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (img.isShown() && bitmap != null
                                        && !bitmap.isRecycled()) {
                                    img.setImageBitmap(bitmap);
                                }

                            }
                        });

                    }
                });
    }

    private void recyleBitmap(List<String> urls) {
        // URLs whose view is still shown are removed and i steps back so the element that slides
        // into slot i is not skipped; hidden views lose their bitmap first, and URLs with no
        // registered view pass on unchanged. The caller's list is modified.
        for (int i = 0; i < urls.size(); i++) {
            ImageView iv = imageViewMap.get(urls.get(i));
            if (iv != null) {
                if (iv.isShown()) {
                    urls.remove(i);
                    i--;
                } else {
                    iv.setImageBitmap(null);
                }
            }
        }
        AsyncTaskLoaderImage.getInstance(this, ACTIVITY_TAG).recycleBitmaps(
                urls);
    }
	
    /**
     * doInBackground请求数据
     * 
     * @param result
     */
    private void getDataDoInBackground(List<InfoTopicModel> result) {
        // Ads are requested only when isServerMode(result) is true; the callback keeps the list
        // and then fills both ad boxes.
        if (isServerMode(result)) {
            List<Integer> adPositons = new ArrayList<Integer>();
            adPositons.add(8001);
            adPositons.add(8002);
            MCRequestDataManager.getAdData(this, toString(), true, adPositons, this.mcAdHelper,
                    null , new MCUIRequestDataMemory(){

                        @Override
                        public void saveAdToMemory(List<AdModel> adList) {
                            InfoListActivity.this.adList = adList;
                            updateDataOnPostExecute();
                        }
                    
                    });
        }
    }
    
    private void updateDataOnPostExecute(){
        // toString() is the same key passed with the request in getDataDoInBackground.
        MCExhibitionManager.showAd(toString(), adHeadView, 8001 , inflater,adList,"list", (this.mcAdHelper));
        MCExhibitionManager.showAd(toString(), adBottomView, 8002 , inflater,adList,"list", (this.mcAdHelper));
    }
}
