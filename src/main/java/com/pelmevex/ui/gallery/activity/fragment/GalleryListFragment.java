/*
 * Shows gallery images in a pull-to-refresh waterfall grid, fetched 20 at a time from one of four
 * sources chosen by fallWallType: a board's list, or a user's favorites, replies or uploads. A top
 * refresh runs GetNewDataTask, which resets the page counter, replaces galleryModels and redraws
 * the grid. A bottom refresh runs GetMoreDataTask, which advances the page and appends to the
 * grid. The flags isRefresh, isLoadingNew and isCreate coordinate these two tasks. Thumbnails load
 * asynchronously; the results are posted through handler into the ImageViews kept in imageMap.
 */
package com.pelmevex.ui.gallery.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.service.GalleryService;
import com.pelmevex.android.service.impl.GalleryServiceImpl;
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.activity.helper.GalleryCacheHelper;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.gallery.activity.GalleryDetailActivity;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshBase;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshWaterFall;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.ImageCache;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.model.FlowTag;
import com.mobcent.forum.android.util.MCLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryListFragment extends BaseFragment implements AutogenIntentConstant  {
	private String TAG = "GalleryListFragment";
	
	private BoardModel boardModel;

	private RelativeLayout rootView;
	/**
	 * Set only by a user's top refresh after the first one; it is passed to every service call,
	 * including bottom loads, until GetNewDataTask finishes.
	 */
	private boolean isRefresh = false;
	/**
	 * True while a full reload runs, so bottom refreshes are ignored until it completes.
	 */
	private boolean isLoadingNew = false;
    /**
     * Marks the automatic first load, so that load is not passed to the service as a refresh.
     */
    private boolean isCreate = true;
   
    /**
     * Values for fallWallType; each one selects a service call in getDataByBoardModel.
     */
    public static final int GALLERY_LIST = 0;
	public static final int GALLERY_FAVORS= 1;
	public static final int GALLERY_REPLY = 2;
	public static final int GALLERY_UPLOAD = 3;
	
	private int fallWallType = 0;
	
    private long userId;
    
    /**
     * Every model loaded so far, in display order; it is replaced on reload, appended on
     * load-more, and sent whole to the detail screen.
     */
    private ArrayList<GalleryModel> galleryModels;

    
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	private LoadMoreListener loadMoreListener;
	public PullToRefreshWaterFall fallwallBox;
	private Handler handler;
	
	/**
	 * Keyed by the raw thumbnail URL; if two items share a URL, the later ImageView replaces the
	 * earlier one and only that one gets the bitmap.
	 */
	private Map<String, ImageView> imageMap;
	
	private class GetNewDataTask extends AsyncTask<Void, Void, ArrayList<GalleryModel>> {

		@Override
		protected void onPreExecute() {
			// The reload always requests the first page, whatever was loaded before.
			page = 1;
			isLoadingNew = true;
		}

		@Override
		protected ArrayList<GalleryModel> doInBackground(Void... params) {
			return getDataByBoardModel(isRefresh);
		}

		@Override
		protected void onPostExecute(ArrayList<GalleryModel> result) {
			fallwallBox.onRefreshComplete();
			if (result != null && result.size() > 0) {
				// Errors come back in the first element's error code; such a result is not drawn,
				// and the bottom state is set to 2, as it is for an empty or null result.
				if(result.get(0).getErrorCode() != null && !"".equals(result.get(0).getErrorCode())){
					fallwallBox.onBottomRefreshComplete(2);
				}else{
					galleryModels.clear();
					galleryModels.addAll(result);
					// The second argument is 0 here and 1 when GetMoreDataTask appends a page.
					fallwallBox.onDrawWaterFall(galleryModels2FlowTags(result), 0);
					if (result.get(0).isHasNext()) {
						fallwallBox.onBottomRefreshComplete(0);
						MCLogUtil.e(TAG, "isHasNext");
					} else {
						fallwallBox.onBottomRefreshComplete(3);
						MCLogUtil.e(TAG, "no isHasNext");
					}
				}
				// addAll copied the references into galleryModels, so clearing the temporary list
				// leaves them in place.
				result.clear();
			} else {
				fallwallBox.onBottomRefreshComplete(2);
				MCLogUtil.e(TAG, "fall wall list result == null ");
			}

			// Cleared only after a full reload.
			isRefresh = false;
			isLoadingNew = false;
		}
	}

	private class GetMoreDataTask extends AsyncTask<Void, Void, ArrayList<GalleryModel>> {

		@Override
		protected void onPreExecute() {
			// The counter moves ahead before the fetch and moves back on error or an empty result,
			// so the next bottom pull asks for the same page again; e.g. with 3 pages loaded, page
			// becomes 4, and a failure returns it to 3.
			page++;
		}

		@Override
		protected ArrayList<GalleryModel> doInBackground(Void... params) {
			return getDataByBoardModel(isRefresh);
		}

		@Override
		protected void onPostExecute(ArrayList<GalleryModel> result) {
			if (result != null && result.size() > 0) {
				if(result.get(0).getErrorCode() != null && !"".equals(result.get(0).getErrorCode())){
					page--;
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(getActivity(), result.get(0).getErrorCode()));
					fallwallBox.onBottomRefreshComplete(0);
				}else{
					galleryModels.addAll(result);
					if (loadMoreListener != null) {
						// The listener receives the whole accumulated list, not only the new page.
						loadMoreListener.onMoreLoad(galleryModels);
					}
					fallwallBox.onDrawWaterFall(galleryModels2FlowTags(result), 1);
					if (result.get(0).isHasNext()) {
						fallwallBox.onBottomRefreshComplete(0);
					} else {
						fallwallBox.onBottomRefreshComplete(3);
					}
				}
				result.clear();
			} else {
				page--;
				// A null result leaves the bottom state at 0, as for an error, while an empty list
				// sets 3, as when there is no next page.
				if(result == null){
					fallwallBox.onBottomRefreshComplete(0);
				}else{
					fallwallBox.onBottomRefreshComplete(3);
				}
			}

		}
	}

	private PullToRefreshWaterFall.OnLoadItemListener loadItemListener = new PullToRefreshWaterFall.OnLoadItemListener() {

		@Override
		public void onItemClick(int currentPosition, FlowTag flowTag) {
			Intent intent = new Intent(getActivity(), GalleryDetailActivity.class);
			// The list goes through the Serializable overload of putExtra, together with the
			// clicked position.
			intent.putExtra("galleryModels", galleryModels);
			intent.putExtra("currentPosition", currentPosition);
			// The three per-user sources open the detail screen with isMy set.
			if(fallWallType == GALLERY_FAVORS || fallWallType == GALLERY_UPLOAD  || fallWallType == GALLERY_REPLY){
				intent.putExtra("isMy", true);
			}
			startActivity(intent);
		}

		@Override
		public void loadImage(final String url) {
			// Loading and recycling both use the 200x200 form of the URL, while imageMap is keyed
			// by the raw URL.
			String formatUrl = ImageCache.formatUrl(url, "200x200");
			AsyncTaskLoaderImage.getInstance(getActivity(), TAG+boardModel.getBoardId()).loadAsync(formatUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
				
				@Override
				public void onImageLoaded(final Bitmap image, String imageUrl) {
					// The view update is posted to handler, so handler must be set, by the
					// constructor or by setHandler, before any image loads.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// The bitmap may already have been released by recycleImage, so null
							// or recycled images are skipped.
							if (image == null || image.isRecycled()) {
								return;
							}
							
							ImageView imgView = imageMap.get(url);
							if (imgView != null) {
								imgView.setImageBitmap(image);
							}
						}
					});
				}
			});
		}

        @Override
        public void loadLayout(LinearLayout layout,String imageUrl) {
            // With no attached activity, no view is created, and a later loadImage for this URL
            // finds nothing to update.
            if (getActivity() != null){

                ImageView imageView = new ImageView(getActivity());

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

               imageView.setBackgroundResource(mcResource.getDrawableId("mc_forum_list9_li_bg"));

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                layout.addView(imageView,lp);

                // Registering the view lets loadImage and recycleImage find it by URL.
                imageMap.put(imageUrl,imageView);

            }
        }

		@Override
		public void recycleImage(String url) {

			ImageView imageView = imageMap.get(url);

			if (imageView != null) {
				// The bitmap is detached from the view before it is recycled, so the view never
				// draws a recycled bitmap.
				imageView.setImageBitmap(null);
			}

			String formatUrl = ImageCache.formatUrl(url, "200x200");

			AsyncTaskLoaderImage.getInstance(getActivity().getApplicationContext(), TAG+boardModel.getBoardId()).recycleBitmap(formatUrl);

		}

	};

	private long boardCategoryId;

    private GalleryService galleryService;
	
	public interface LoadMoreListener {
		void onMoreLoad(ArrayList<GalleryModel> adapter);
	}

	public GalleryListFragment() {
		
	}
	
	/**
	 * The no-argument constructor leaves handler, boardModel and fallWallType unset; callers then
	 * need the setters before loading.
	 */
	public GalleryListFragment(
			Handler handler, BoardModel boardModel, int fallWallType) {
		this.handler = handler;
		this.boardModel = boardModel;
		this.fallWallType = fallWallType;
	}

	
	public void setBoardModel(BoardModel boardModel) {
		this.boardModel = boardModel;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void setFallWallType(int fallWallType) {
		this.fallWallType = fallWallType;
	}

	@Override
	protected void initData() {
		// The service, the map and the list are created here, before any load task can use them.
		boardCategoryId = GalleryCacheHelper.getInstance().getBoardCategoryId();
		galleryService = new GalleryServiceImpl(getActivity());
		imageMap = new HashMap<String, ImageView>();
		galleryModels = new ArrayList<GalleryModel>();
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (RelativeLayout) inflater.inflate(mcResource.getLayoutId("gallery_list_fragment"), null);
		fallwallBox = (PullToRefreshWaterFall) rootView.findViewById(mcResource.getViewId("fallwall_layout"));
		fallwallBox.initView(getActivity(), null);
		
		return rootView;
	}

	@Override
	protected void initWidgetActions() {
		
		fallwallBox.setOnLoadItemListener(loadItemListener);
		fallwallBox.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// the first refresh after creation is not treated as a user refresh
				if(isCreate){
					// Only the first refresh is skipped; every later top refresh sets isRefresh.
					isCreate = !isCreate;
				} else {
					isRefresh = true;
				}
				new GetNewDataTask().execute();
			}
		});
		fallwallBox.setOnBottomRefreshListener(new PullToRefreshBase.OnBottomRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The pending full reload resets the bottom state when it completes.
				if (isLoadingNew) {
					return;
				}
				new GetMoreDataTask().execute();
			}
		});

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// isCreate is reset each time the activity is created, so the initial load started through
		// fallwallBox.onRefresh is again not a user refresh.
		isCreate = true;
		fallwallBox.onRefresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		fallwallBox.onDestroyView();
		// The views are gone at this point, so their map entries are dropped.
		imageMap.clear();
	}
	
	@Override
	protected List<String> getImageUrls(int start, int end) {
		return null;
	}

	@Override
	protected void cleanBitmapByUrl(List<String> urls) {

	}
	
	/**
	 * Runs on the background thread and reads the page counter set in onPreExecute; boardModel is
	 * used only for GALLERY_LIST, while the per-user lists use userId. Any other type returns
	 * null, which the tasks treat as a failed load.
	 */
	private ArrayList<GalleryModel> getDataByBoardModel(boolean isRefresh) {
		ArrayList<GalleryModel> galleryModelsTemp = null;
		switch (fallWallType) {
		case GALLERY_LIST:
			galleryModelsTemp = galleryService.getGalleryListByBoard(boardModel.getBoardId(), boardCategoryId,  page, 20, isRefresh);
			break;
		case GALLERY_FAVORS:
			galleryModelsTemp = galleryService.getUserFavorsList(boardCategoryId, page, 20, isRefresh, userId);
			break;
		case GALLERY_REPLY:
			galleryModelsTemp = galleryService.getUserTopicList(boardCategoryId, page, 20, isRefresh, userId);
			break;
		case GALLERY_UPLOAD:
			galleryModelsTemp = galleryService.getUserImageList(boardCategoryId, page, 20, isRefresh, userId);
			break;
		}
		return galleryModelsTemp;
	}
	
	/**
	 * Builds one FlowTag per model, in the same order, carrying the model's ratio cast to float
	 * and its URL as the thumbnail.
	 */
	private ArrayList<FlowTag> galleryModels2FlowTags(ArrayList<GalleryModel> galleryModels){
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
	

}
