/*
 * Shows a waterfall of gallery thumbnails for one board, with a popup grid for switching boards
 * and a dialog for uploading a photo from the camera or local storage. Board choice, pull-down
 * refresh and bottom paging all start a LoadDataAsyncTask, whose request id (1 refresh, 3 board
 * init, 2 more) picks how the result is merged into galleryModels and redrawn. Thumbnails are
 * fetched per URL into ImageViews tracked in imageMap; a bitmap that arrives after a board switch
 * is recycled instead of shown. The detail screen can page further through GalleryListDelegate and
 * get the growing list back through LoadMoreListener.
 */
package com.pelmevex.ui.gallery.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.service.GalleryService;
import com.pelmevex.android.service.impl.GalleryServiceImpl2;
import com.pelmevex.ui.activity.helper.GalleryCacheHelper;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.constant.GalleryConstant;
import com.pelmevex.ui.gallery.activity.adaper.BoardAdapter;
import com.pelmevex.ui.gallery.activity.delegate.BoardDelegate;
import com.pelmevex.ui.gallery.activity.delegate.GalleryListDelegate;
import com.pelmevex.ui.index.activity.delegate.BoardCallBack;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshBase;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshWaterFall;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.ImageCache;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.model.FlowTag;
import com.mobcent.forum.android.util.MCLogUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gallery list
 * 
 */
public class GalleryListActivity extends BasePhotoFragmentActivity implements
		BoardDelegate, AutogenIntentConstant, AutogenFinalConstant {

	private String TAG = "GalleryListActivity";

	private GalleryService galleryService;

	private Button boardBtn;

	private TextView categoryText;

	private RelativeLayout boardBox;

	private GridView boardGrid;

	private BoardAdapter gridAdapter;

	private Button uploadBtn;

	private RelativeLayout adBox;

	private RelativeLayout adView;

	private PullToRefreshWaterFall fallwallBox;

	private LoadMoreListener loadMoreListener;

	private RelativeLayout topBox;

	private ImageView topBtn;

	private Handler handler = new Handler();

	private Animation animation;

	private BoardCallBack boardCallBack;

	private ArrayList<BoardModel> boardModels = null;

	private long boardCategoryId;

	private List<AdModel> adList;

	/**
	 * Every item loaded for the current board, in display order; a refresh replaces it, a
	 * load-more appends to it, and it is the list handed to the detail screen.
	 */
	private ArrayList<GalleryModel> galleryModels = new ArrayList<GalleryModel>();

	/**
	 * Raw thumbnail URL to the ImageView created for it, so async loads and recycling can find the
	 * view; a repeated URL keeps only the latest view.
	 */
	private Map<String, ImageView> imageMap = new HashMap<String, ImageView>();

	/**
	 * Placeholder id until a board is chosen; boardClick compares against it, and with an empty
	 * board list it stays and becomes part of ACTIVITY_TAG.
	 */
	private long boardId = -100000;

	@Override
	protected void initData() {
		super.initData();
		// The board list and category come from the shared cache helper, so initViews must run
		// after this, because the grid adapter is built from boardModels.
		galleryService = new GalleryServiceImpl2(getApplicationContext());
		boardModels = GalleryCacheHelper.getInstance().getBoardList();
		boardCategoryId = GalleryCacheHelper.getInstance().getBoardCategoryId();
		pageSize = 20;
	}

	@Override
	protected void initViews() {
		setContentView(mcResource.getLayoutId("gallery_list_activity"));
		topBox = (RelativeLayout) findViewById(mcResource
				.getViewId("gallery_list_top_box")); // 标题栏
		if (isFirstMenu) {
			topBox.setVisibility(View.VISIBLE);
		}
		topBtn = (ImageView) findViewById(mcResource.getViewId("lv_backtotop"));
		boardBtn = (Button) findViewById(mcResource
				.getViewId("gallery_list_category_btn")); // 分类按钮
		categoryText = (TextView) findViewById(mcResource
				.getViewId("gallery_list_category_text")); // 分类文本框
		boardBox = (RelativeLayout) findViewById(mcResource
				.getViewId("board_layout")); // 分类弹出框
		boardGrid = (GridView) findViewById(mcResource.getViewId("board_grid")); // 分类表格
		// Passing this as the delegate makes a tap on a grid cell call back into boardClick(int).
		gridAdapter = new BoardAdapter(getApplicationContext(), handler, boardModels, this);
		boardGrid.setAdapter(gridAdapter);
		uploadBtn = (Button) findViewById(mcResource
				.getViewId("gallery_list_upload_btn")); // 上传按钮
		fallwallBox = (PullToRefreshWaterFall) findViewById(mcResource
				.getViewId("fallwall_layout")); // 瀑布流
		// adBox must exist before fallwallBox.initView, which receives it.
		initAdView();
		fallwallBox.initView(getApplicationContext(), adBox);

	}

	private void initAdView() {
		adBox = (RelativeLayout) inflater.inflate(
				mcResource.getLayoutId("list_ad_layout"), null);
		adView = (RelativeLayout) adBox.findViewById(mcResource
				.getViewId("mc_ad_box"));
	}

	@Override
	protected void initWidgetActions() {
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

		uploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesDB.newInstance(getApplicationContext());
				if (LoginInterceptor
						.doInterceptor(GalleryListActivity.this, null)) {
					uploadBtnClickDo();
				}
			}
		});
		fallwallBox.setBackToTopView(topBtn);
		fallwallBox.setOnLoadItemListener(loadItemListener);
		fallwallBox.setOnRefreshListener(onRefreshListener);
		fallwallBox.setOnBottomRefreshListener(onBottomRefreshListener);
	}

	@Override
	protected void clearAllBitmap() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An empty board list hides both buttons and the waterfall; otherwise the first board is
		// current, upload is hidden unless some board allows it, and the picker is hidden when
		// only one board exists.
		if (!boardModels.isEmpty()) {
			boardId = boardModels.get(0).getBoardId();
			categoryText.setText(boardModels.get(0).getBoardName());
			if (!isUploadAble(boardModels)) {
				uploadBtn.setVisibility(View.GONE);
			}
			if (boardModels.size() <= 1) {
				boardBtn.setVisibility(View.GONE);
			}

		} else {
			boardBtn.setVisibility(View.GONE);
			uploadBtn.setVisibility(View.GONE);
		}

		overridePendingTransition(
				mcResource.getAnimId("gallery_list_zoom_in"), 0);
		// Marks board 0 selected in the grid; with no boards the loop does nothing and only the
		// adapter is notified.
		changeBoardSelected(0);
		if (!boardModels.isEmpty()) {
			fallwallBox.onRefresh();
		} else {
			fallwallBox.setVisibility(View.GONE);
		}

		// The image loader is keyed by this tag, e.g. board 42 gives "GalleryListActivity42".
		ACTIVITY_TAG = TAG + boardId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumeDo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The picker popup never survives leaving the screen.
		hideBoardBox();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fallwallBox.onDestroyView();
		imageMap.clear();
	}

	private void onResumeDo() {

	}

	private PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// isHand tells a user's pull-down (keeps cache, re-fetches) from a programmatic
			// refresh raised by a board switch.
			if (fallwallBox.isHand()) {
				// 手动刷新
				onRefreshEvent();
			} else {
				// 切换版块导致的刷新
				onInitEvent();
			}
		}
	};

	private PullToRefreshBase.OnBottomRefreshListener onBottomRefreshListener = new PullToRefreshBase.OnBottomRefreshListener() {

		@Override
		public void onRefresh() {
			onMoreEvent();
		}

	};

	@Override
	public void boardClick(int position) {
		// Choosing the board already shown only closes the popup. Otherwise the old items are
		// cleared and the list scrolled up before the new board id triggers a reload.
		if (boardId != boardModels.get(position).getBoardId()) {
			clearFallWallViews();
			hideBoardBox();
			changeBoardSelected(position);
			fallwallBox.scrolToTop();
			changeBoardIdEvent(boardModels.get(position).getBoardId());
		} else {
			hideBoardBox();
		}
	}

	private PullToRefreshWaterFall.OnLoadItemListener loadItemListener = new PullToRefreshWaterFall.OnLoadItemListener() {

		@Override
		public void loadLayout(LinearLayout linearLayout, String imageUrl) {
			// Each waterfall cell gets a fresh center-cropped ImageView registered under its URL;
			// the bitmap is filled in later by loadImage.
			ImageView imageView = new ImageView(getApplicationContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setBackgroundResource(mcResource.getDrawableId("mc_forum_list9_li_bg"));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			linearLayout.addView(imageView, lp);
			imageMap.put(imageUrl, imageView);
		}

		@Override
		public void loadImage(String imageUrl) {
			loadImageByUrl(imageUrl);
		}

		@Override
		public void onItemClick(int currentPosition, FlowTag flowTag) {
			// Registers the listener so the detail screen can ask this list for more pages while
			// it is open.
			GalleryListDelegate.getInstance().setGalleryListListener(
					galleryListListener);

			Intent intent = new Intent(getApplicationContext(),
					GalleryDetailActivity.class);
			intent.putExtra("galleryModels", galleryModels);
			intent.putExtra("currentPosition", currentPosition);
			startActivity(intent);
		}

		@Override
		public void recycleImage(String imageUrl) {
			// Clears the view first so it no longer draws the bitmap, then releases the cached
			// 200x200 variant under the current ACTIVITY_TAG, the same key used when loading.
			ImageView imageView = imageMap.get(imageUrl);
			if (imageView != null) {
				imageView.setImageBitmap(null);
			}
			String url = ImageCache
					.formatUrl(imageUrl, GalleryConstant.RESOLUTION_200X200);
			AsyncTaskLoaderImage.getInstance(getApplicationContext(),
					ACTIVITY_TAG).recycleBitmap(url);
		}
	};

	/**
	 * Receives the whole accumulated list, not just the new page, after each successful load-more.
	 */
	public interface LoadMoreListener {
		void onMoreLoad(ArrayList<GalleryModel> galleryModels);
	}

	private GalleryListDelegate.GalleryListListener galleryListListener = new GalleryListDelegate.GalleryListListener() {

		@Override
		public void loadMore() {
			// Runs the same bottom refresh as scrolling to the end, so the result arrives through
			// onMorePostExecute and reaches loadMoreListener.
			fallwallBox.onBottomRefreshExt();
		}

		@Override
		public void setLoadMoreListener(LoadMoreListener morListener) {
			loadMoreListener = morListener;
		}
	};

	private void clearFallWallViews() {
		galleryModels.clear();
		// Drawing an empty tag list in mode 0 wipes the waterfall's existing cells.
		fallwallBox.onDrawWaterFall(galleryModels2FlowTags(galleryModels), 0);
	}

	/**
	 * Board switch driven from outside this screen; unlike boardClick(int), it does not compare
	 * ids or update the grid selection.
	 */
	public void boardClick(long boardId, BoardCallBack boardCallBack) {
		clearFallWallViews();
		fallwallBox.scrolToTop();
		changeBoardIdEvent(boardId);
		this.boardCallBack = boardCallBack;

	}

	private void updateBoardClick() {
		if (boardCallBack != null) {
			boardCallBack.boardClick();
		}
	}

	@Override
	protected void doSomethingAfterSelectedPhoto() {
		Intent intent = new Intent(GalleryListActivity.this,
				GalleryUploadActivity.class);
		// path holds the selected or captured photo; the board list goes along so the upload
		// screen can offer a target board.
		intent.putExtra("pic_url", path);
		intent.putExtra("boardList", boardModels);
		startActivity(intent);
	}

	@Override
	protected void clearMemory() {

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open picker and only leaves the screen when the picker is hidden.
		if (boardBox.getVisibility() == View.VISIBLE) {
			hideBoardBox();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void cameraPhotoListener() {
		clearTempFile();
		File f = new File(cameraPath);
		// The capture app writes to cameraPath, so its parent directory is created in advance.
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void localPhotoListener() {
		clearTempFile();
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 2);
	}

	private void uploadBtnClickDo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getParent() == null ? GalleryListActivity.this : getParent());
		String[] photoType = new String[] {
				getString(mcResource
						.getStringId("mc_forum_gallery_list_upload_by_camera")),
				getString(mcResource
						.getStringId("mc_forum_gallery_list_upload_by_native")) };

		builder.setItems(photoType, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the camera entry; any other index opens the local picker.
				if (which == 0) {
					cameraPhotoListener();
				} else {
					localPhotoListener();
				}

			}
		});
		builder.create().show();
	}

	private boolean isUploadAble(List<BoardModel> boardModels) {
		boolean isUploadAble = false;
		for (int i = 0; i < boardModels.size(); i++) {
			BoardModel boardModel = boardModels.get(i);
			// True as soon as one board has permission 1, e.g. permissions [0, 1, 0] stop at index
			// 1 and return true; an empty list gives false.
			if (boardModel.getPermission() == 1) {
				isUploadAble = true;
				break;
			}

		}
		return isUploadAble;
	}

	private void showBoardBox() {
		// The background is set on show and cleared on hide, and the drop-down animation is
		// reloaded on every show.
		boardBox.setBackgroundDrawable(getResources().getDrawable(mcResource.getDrawableId("mc_forum_bg1")));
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

	private ArrayList<FlowTag> galleryModels2FlowTags(
			List<GalleryModel> galleryModels) {
		// One tag per model in the same order, carrying only aspect ratio and thumbnail URL for
		// the waterfall layout.
		ArrayList<FlowTag> flowTags = new ArrayList<FlowTag>();
		for (int i = 0; i < galleryModels.size(); i++) {
			GalleryModel galleryModel = galleryModels.get(i);
			FlowTag flowTag = new FlowTag();
			flowTag.setRatio((float) galleryModel.getRatio());
			flowTag.setThumbnailUrl(galleryModel.getUrl());
			flowTags.add(flowTag);
		}
		return flowTags;
	}

	private void changeBoardSelected(int position) {
		for (int i = 0; i < boardModels.size(); i++) {
			BoardModel boardModel = boardModels.get(i);
			if (position == i) {
				boardModel.setSelected(true);
				categoryText.setText(boardModel.getBoardName());
			} else {
				boardModel.setSelected(false);
			}
		}
		gridAdapter.notifyDataSetChanged();
	}

	public void changeBoardIdEvent(long boardId) {
		// Cache state for the old board is saved before boardId changes; boardId must change
		// before onRefresh, because the init that follows reads it.
		galleryService.saveCacheDB();
		this.boardId = boardId;
		fallwallBox.onRefresh();
	}

	public void onInitEvent() {
		// Resets the cache DB for the current board without forcing a refresh, then replaces any
		// running load with a fresh one tagged 3.
		galleryService.initCacheDB(boardId, pageSize, boardCategoryId,
				false);
		removeAsyncTask();
		LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute(3);
	}

	public void onRefreshEvent() {
		// Same as onInitEvent except the final flag is true, asking the cache DB to refresh; the
		// task is tagged 1.
		galleryService.initCacheDB(boardId, pageSize, boardCategoryId,
				true);
		removeAsyncTask();
		LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute(1);
	}

	public void onMoreEvent() {
		// No cache reset here: the next page comes from whatever state the last init left in
		// galleryService.
		removeAsyncTask();
		LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute(2);
	}

	public void onRefreshPostExecute(int reqId, List<GalleryModel> result) {
		fallwallBox.onRefreshComplete();  // 下拉刷新
		// Null ends the bottom state with 0, an empty list with 2, and an error code on the first
		// item shows a warning and uses 0.
		if (result != null) {
			if (result.isEmpty()) {
				fallwallBox.onBottomRefreshComplete(2);  //没有下一页的信息
			} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {    //刷新有错误信息
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(
						getApplicationContext(), result.get(0).getErrorCode()));
				fallwallBox.onBottomRefreshComplete(0);
			} else {
				// totalNum is read from the first item, and imageMap is emptied so the new cells
				// from the redraw replace the old views.
				int totalNum = result.get(0).getTotalNum();
				galleryModels.clear();
				galleryModels.addAll(result);
				imageMap.clear();
				fallwallBox.onDrawWaterFall(galleryModels2FlowTags(result), 0);
				// All items loaded: end state 5 with the cache-date text when data came from local
				// cache, else 3; otherwise 0 keeps paging open. E.g. totalNum 45 with 20 shown
				// gives 0, and at 45 it ends.
				if (galleryModels.size() >= totalNum) {
					if (galleryService.getGalleryByLocal()) {
						String text = MCStringBundleUtil
								.resolveString(
										mcResource.getStringId("mc_forum_cache_load_more"),
										galleryService.getRefreshDate(),
										getApplicationContext());
						fallwallBox
								.onBottomRefreshComplete(5,
										text);
					} else {
						fallwallBox
								.onBottomRefreshComplete(3);
					}
				} else {
					fallwallBox.onBottomRefreshComplete(0);
				}
				MCLogUtil.e(TAG, "imageMap -- size --" + imageMap.size());
			}
			
			// The caller's list is cleared only after its items were copied into galleryModels.
			result.clear();
			
		} else {
			fallwallBox.onBottomRefreshComplete(0);
		}
	}

	public void onMorePostExecute(List<GalleryModel> result) {
		if (result != null) {
			// Unlike a refresh, an empty page here means the end of the data and shows the
			// end-of-list state 5 or 3.
			if (result.isEmpty()) {
				if (galleryService.getGalleryByLocal()) {
					String text = MCStringBundleUtil.resolveString(
							mcResource.getStringId("mc_forum_cache_load_more"),
							galleryService.getRefreshDate(), getApplicationContext());

					fallwallBox.onBottomRefreshComplete(5, text);
				} else {
					fallwallBox.onBottomRefreshComplete(3);
				}
			} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(
						getApplicationContext(), result.get(0).getErrorCode()));
				fallwallBox.onBottomRefreshComplete(0);
			} else {
				int totalNum = result.get(0).getTotalNum();
				// New items are appended, the listener sees the full list, and only the new page
				// is drawn, in mode 1, below the existing cells.
				galleryModels.addAll(result);
				if (loadMoreListener != null) {
					loadMoreListener.onMoreLoad(galleryModels);
				}
				fallwallBox.onDrawWaterFall(galleryModels2FlowTags(result), 1);
				if (galleryModels.size() >= totalNum) {
					if (galleryService.getGalleryByLocal()) {
						String text = MCStringBundleUtil
								.resolveString(mcResource
										.getStringId("mc_forum_cache_load_more"),
										galleryService.getRefreshDate(),
										getApplicationContext());
						fallwallBox
								.onBottomRefreshComplete(
										5,
										text);
					} else {
						fallwallBox
								.onBottomRefreshComplete(3);
					}
				} else {
					fallwallBox.onBottomRefreshComplete(0);
				}
			}
			result.clear();
		} else {
			fallwallBox.onBottomRefreshComplete(0);
		}
	}

	private void loadImageByUrl(final String imageUrl) {
		String url = ImageCache.formatUrl(imageUrl, GalleryConstant.RESOLUTION_200X200);

		// The board id at request time is captured so the callback can tell if the board changed
		// while loading.
		final long boardIdTemp = boardId;
		
		ACTIVITY_TAG = TAG + boardIdTemp;

		AsyncTaskLoaderImage.getInstance(getApplicationContext(), ACTIVITY_TAG).loadAsync(url,
				new AsyncTaskLoaderImage.BitmapImageCallback() {
					@Override
					public void onImageLoaded(final Bitmap image, String url) {
						// The callback is posted to the handler so views are only touched on the
						// thread that created it.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// a board switch happened meanwhile: drop the stale bitmap
								if (boardIdTemp == boardId) {
									if (image != null && !image.isRecycled()) {
										ImageView imgView = imageMap
												.get(imageUrl);
										if (imgView != null) {
											imgView.setImageBitmap(image);
										}
									}
								} else {
									if (image != null && !image.isRecycled()) {
										// A bitmap for a board no longer shown is recycled at once
										// instead of being kept.
										image.recycle();
									}
								}

							}
						});

					}
				});
	}

	private void getDataDoInBackground(List result) {
		if (isServerMode(result)) {
			List<Integer> adPositons = new ArrayList<Integer>();
			adPositons.add(8021);
			MCRequestDataManager.getAdData(this, toString(), true, 
					adPositons, mcAdHelper, null, new MCUIRequestDataMemory() {
						
						@Override
						public void saveAdToMemory(List<AdModel> adList) {
							GalleryListActivity.this.adList = adList;
							updateDataOnPostExecute();
						}
					});
		}
	}
	
	private void updateDataOnPostExecute() {
	   
		MCExhibitionManager.showAd(toString(), adView, 8021,
				inflater, adList, "list", mcAdHelper);
	}

	private class LoadDataAsyncTask extends
			AsyncTask<Integer, Void, List<GalleryModel>> {
		private int reqId;

		@Override
		protected List<GalleryModel> doInBackground(Integer... params) {
			// reqId is set here and read in onPostExecute, which AsyncTask runs after
			// doInBackground.
			reqId = params[0];
			List<GalleryModel> result = null;
			// The blocking service call runs off the UI thread; what it returns depends on the
			// last initCacheDB call.
			result = galleryService.getGalleryList();
			return result;
		}

		@Override
		protected void onPostExecute(List<GalleryModel> result) {
			// Ids 1 and 3 both replace the list, id 2 appends, and any other id drops the result.
			switch (reqId) {
			case 1:
				onRefreshPostExecute(1, result);
				break;
			case 3:
				onRefreshPostExecute(3, result);
				break;
			case 2:
				onMorePostExecute(result);
				break;
			default:
				break;
			}
		}

	}

}
