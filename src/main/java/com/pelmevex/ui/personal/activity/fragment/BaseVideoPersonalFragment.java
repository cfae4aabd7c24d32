/*
 * Loads a paged list of VideoModel rows for one user's personal screen into a pull-to-refresh
 * list, and leaves the fetch (getVideoList) and the adapter update to subclasses. Pull-down and
 * reaching the list bottom each run a LoadFavorAsyncTask with app type 5. The task fetches a page
 * or reuses videoList, then routes the result to a handler that replaces the list or appends to
 * it, and the handler advances page. onCreate registers the fragment with VideoDetailActivity.
 * After each successful load-more, the static videoDetailActivityDelegate, when set, receives the
 * whole grown list, which keeps the detail screen in step with this one.
 */
package com.pelmevex.ui.personal.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmevex.android.service.PersonalService;
import com.pelmevex.android.service.impl.PersonalServiceImpl;
import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.personal.activity.delegate.VideoPersonalFragmentDelegate;
import com.pelmevex.ui.video.activity.VideoDetailActivity;
import com.pelmevex.ui.video.activity.delegate.VideoDetailActivityDelegate;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideoPersonalFragment extends BaseFragment
		implements VideoPersonalFragmentDelegate {

	protected PullToRefreshListView mPullRefreshListView;
    protected ImageView mTopImageView;
    /**
     * It stays null until the first successful refresh creates it, a refresh replaces its
     * contents, load-more appends to it, and the task returns it as is in memory mode.
     */
    protected ArrayList<VideoModel> videoList;
    protected PersonalService personalService;
    
    /**
     * Static, so every instance of every subclass shares it; this class reads it only after a
     * successful load-more.
     */
    protected static VideoDetailActivityDelegate videoDetailActivityDelegate;
    
    protected long userId;//查看用户的id

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each create restarts paging at page 1 with 20 rows per page and no list.
		page = 1;
		pageSize = 20;
		videoList = null;
		personalService = new PersonalServiceImpl(getActivity());
		// Gives VideoDetailActivity a reference to this fragment through a static setter.
		VideoDetailActivity.setVideoPersonalFragmentDelegate(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(mcResource
				.getLayoutId("personal_base_video_activity_fragment"), null);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(mcResource
				.getViewId("pull_list_view"));
		
		mTopImageView = (ImageView) view.findViewById(mcResource
				.getViewId("lv_backtotop"));
		mPullRefreshListView.setBackToTopView(mTopImageView);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					public void onRefresh() {
						onRefreshClick();
					}

				});
		mPullRefreshListView.setOnBottomRefreshListener(
				new PullToRefreshListView.OnBottomRefreshListener() {

					public void onRefresh() {
						onBottomClick();
					}

				});
		// Starts a refresh as soon as the view is built, after both listeners are attached.
		mPullRefreshListView.onRefresh();
		return view;
	}

	@Override
	protected void initWidgetActions() {
	}
	
	protected void onRefreshClick() {
		// The refresh task is registered with the base fragment before it runs; the true flag
		// selects the replacing handler unless doInBackground changes it.
		LoadFavorAsyncTask loadDataAsyncTask = new LoadFavorAsyncTask(
				5, true);
		this.addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}

	protected void onBottomClick() {
		// The load-more task uses app type 5 with the false flag, so its rows are appended unless
		// doInBackground changes the flag.
		LoadFavorAsyncTask loadDataAsyncTask = new LoadFavorAsyncTask(
				5, false);
		this.addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}
	private void onRefreshDataPostExecute(List<VideoModel> result) {
		  mPullRefreshListView.showBottom();
		  mPullRefreshListView.onRefreshComplete();
		  if (result != null) {
		    // An empty first page clears any rows shown and sets bottom status 2.
		    if (result.isEmpty()) {
		        if (videoList != null) {
		            videoList.clear();
		            notifiyDataSetChanged();
		        }
		        mPullRefreshListView.onBottomRefreshComplete(2);
		    } else {
				// The first item's error code decides success for the whole page, and its hasNext
				// decides the bottom status.
				if (StringUtil.isEmpty(result.get(0).getErrorCode())) {
					boolean hasNext = result.get(0).isHasNext();
					// In memory mode the result is videoList itself, so clear() then addAll()
					// would empty it; only the adapter is notified. Otherwise page advances, for
					// example from 1 to 2.
					if (!getMemory()) {
						page++;
						if (videoList == null) {
							videoList = new ArrayList<VideoModel>();
						}
						videoList.clear();
						videoList.addAll(result);
					}
					notifiyDataSetChanged();
					if (!hasNext) {
					    mPullRefreshListView.onBottomRefreshComplete(3);
					} else {
				        mPullRefreshListView.onBottomRefreshComplete(0);
					}
				} else {
					// On a server error code the message is shown and the list is left unchanged.
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							getActivity(), result.get(0).getErrorCode()));
				}
		    }
		  } else {
		      mPullRefreshListView.onBottomRefreshComplete(0);
		  }
	}
	
	/**
	 * Appends one more page, advances page, then passes the full list to the detail delegate.
	 */
	private void onMoreDataPostExecute(List<VideoModel> result) {
		if (result != null) {
			if (result.isEmpty()) {
				// An empty page gets the same status 3 as a page whose hasNext is false.
				mPullRefreshListView.onBottomRefreshComplete(3);
			} else {
				if (StringUtil.isEmpty(result.get(0).getErrorCode())) {
					boolean hasNext = result.get(0).isHasNext();
					page++;
					for (VideoModel video : result) {
						videoList.add(video);
					}
					notifiyDataSetChanged();
					if (!hasNext) {
						mPullRefreshListView.onBottomRefreshComplete(3);
					} else {
						mPullRefreshListView.onBottomRefreshComplete(0);
					}
		 
					// The whole accumulated list is sent, not just the new page.
					if (videoDetailActivityDelegate != null) {
						videoDetailActivityDelegate.loadMoreData(videoList);
					}
				} else {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							getActivity(), result.get(0).getErrorCode()));
					// On an error the message is shown first, then bottom status 4 is set.
					mPullRefreshListView.onBottomRefreshComplete(4);
				}
			}
		} else {
			// A null result sets bottom status 0 and keeps the current rows.
			mPullRefreshListView.onBottomRefreshComplete(0);
		}
	}
	public void loadMore() {
        // 启动加载更多任务
        onBottomClick();
    }

	@Override
	protected List<String> getImageUrls(int startLen, int endLen) {
		return null;
	}

	@Override
	protected void cleanBitmapByUrl(List<String> urlStrs) {
		
	}

	protected abstract void notifiyDataSetChanged();
	
	/**
	 * Runs on the background thread and reads page and pageSize as the task left them.
	 */
	protected abstract List<VideoModel> getVideoList(int appType);
	
	private class LoadFavorAsyncTask extends
	AsyncTask<Void, Void, List<VideoModel>> {

	private boolean isRefresh;
	private int appType;
	public LoadFavorAsyncTask(int appType, boolean isRefresh) {
		this.isRefresh = isRefresh;
		this.appType = appType;
		// The mode is fixed on the UI thread when the task is built, from the flag, the current
		// list and the create-view flag.
		this.type = checkGetData(isRefresh, videoList, getCreateView());
	}

	private int type;

	@Override
	protected List<VideoModel> doInBackground(Void... params) {
		// Memory mode is cleared first, so only mode 2 leaves it set.
		setMemoryMode(false);
		
		// Mode 1 is the first load after view creation: it restarts at page 1, clears the
		// create-view flag and fetches.
		if (type == 1) {
			page = 1;
			setCreateView(false);
			return getVideoList(appType);
		} else if (type == 2) {
		    setCreateView(false);
		    setMemoryMode(true);
			return videoList;
		} else if (type == 3) {
		    page = 1;
		    isRefresh = true;
			return getVideoList(appType);
		} else if (type == 4) {
		    isRefresh = false;
			return getVideoList(appType);
		}
		// Any other mode returns null, which both handlers treat as a failed load with bottom
		// status 0.
		return null;
	}

	@Override
	protected void onPostExecute(List<VideoModel> result) {
		// isRefresh may have been overwritten by modes 3 and 4, so the route follows the mode.
		if (isRefresh) {
		    onRefreshDataPostExecute(result);
		} else {
		    onMoreDataPostExecute(result);
		}
	    
	}

	}
	
}
