/*
 * Loads a paged list of MusicModel rows for one user's personal screen into a pull-to-refresh
 * list, and leaves the fetch (getMusicList) and the adapter update (notifiyDataSetChanged) to
 * subclasses. initViews wires pull-down to onRefreshClick and reaching the bottom to
 * onBottomClick, then starts a refresh at once. Both paths run a LoadFavorAsyncTask with app type
 * 4. The task fetches a page or reuses musicList, then hands the result to
 * onRefreshDataPostExecute, which replaces the list, or to onMoreDataPostExecute, which appends to
 * it. The page field is shared state: the task may reset it to 1, and each successful handler
 * advances it.
 */
package com.pelmevex.ui.personal.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.PersonalService;
import com.pelmevex.android.service.impl.PersonalServiceImpl;
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.personal.activity.delegate.MusicPersonalFragmentDelegate;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMusicPersonalFragment extends BaseFragment
		implements MusicPersonalFragmentDelegate {

	protected PullToRefreshListView mPullRefreshListView;
    protected ImageView mTopImageView;
    /**
     * Rows shown by the subclass adapter. It stays null until the first successful refresh creates
     * it, a refresh replaces its contents, load-more appends to it, and the task returns it as is
     * when it reuses memory.
     */
    protected ArrayList<MusicModel> musicList;
    /**
     * Created in onCreate from the host activity; subclasses call it from getMusicList.
     */
    protected PersonalService personalService;
    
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
		// Each create restarts paging at page 1 with 20 rows per page and no list, so the first
		// task starts from an empty state.
		page = 1;
		pageSize = 20;
		musicList = null;
		personalService = new PersonalServiceImpl(getActivity());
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
				.getLayoutId("personal_base_music_activity_fragment"), null);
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
		// The refresh task is registered with the base fragment before it runs. The true flag
		// routes its result to the replacing handler unless doInBackground changes the flag.
		LoadFavorAsyncTask loadDataAsyncTask = new LoadFavorAsyncTask(
				4, true);
		this.addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}

	protected void onBottomClick() {
		// The load-more task uses the same app type; the false flag routes its result to the
		// appending handler unless doInBackground changes it.
		LoadFavorAsyncTask loadDataAsyncTask = new LoadFavorAsyncTask(
				4, false);
		this.addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}

	private void onRefreshDataPostExecute(List<MusicModel> result) {
		  mPullRefreshListView.showBottom();
		  mPullRefreshListView.onRefreshComplete();
		  // A null result only sets bottom status 0 and keeps the current rows.
		  if (result != null) {
		    // An empty first page clears any rows already shown and sets bottom status 2.
		    if (result.isEmpty()) {
		        if (musicList != null) {
		            musicList.clear();
		            notifiyDataSetChanged();
		        }
		        mPullRefreshListView.onBottomRefreshComplete(2);
		    } else {
				// The first item carries the status for the whole page: an empty error code means
				// success, and its hasNext says whether more pages exist.
				if (StringUtil.isEmpty(result.get(0).getErrorCode())) {
					boolean hasNext = result.get(0).isHasNext();
					// In memory mode the result is musicList itself, so clear() followed by
					// addAll() would empty it; the list and page are left alone and only the
					// adapter is notified. Otherwise page advances, for example from 1 to 2 after
					// the first page, so the next load-more asks for page 2.
					if (!getMemory()) {
						page++;
						if (musicList == null) {
							musicList = new ArrayList<MusicModel>();
						}
						musicList.clear();
						musicList.addAll(result);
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
	    * Appends one more page to musicList and advances page, using the same first-item status
	    * convention as the refresh handler.
	    */
	   private void onMoreDataPostExecute(List<MusicModel> result) {
	        if (result != null) {
	            if (result.isEmpty()) {
	                // An empty page gets the same bottom status 3 as a page whose hasNext is
	                // false.
	                mPullRefreshListView.onBottomRefreshComplete(3);
	            } else {
	                if (StringUtil.isEmpty(result.get(0).getErrorCode())) {
	                    boolean hasNext = result.get(0).isHasNext();
	                    page++;
						for(MusicModel music : result){
							musicList.add(music);
						}
	                    notifiyDataSetChanged();
	                    if (!hasNext) {
	                        mPullRefreshListView.onBottomRefreshComplete(3);
	                    } else {
	                        mPullRefreshListView.onBottomRefreshComplete(0);
	                    }
	                } else {
						warnMessageByStr(MCForumErrorUtil.convertErrorCode(
								getActivity(), result.get(0).getErrorCode()));
	                    // On an error the message is shown first, then bottom status 4 is set.
	                    mPullRefreshListView.onBottomRefreshComplete(4);
	                }
	            }
	        } else {
	            mPullRefreshListView.onBottomRefreshComplete(0);
	        }
	    }

	private class LoadFavorAsyncTask extends
	AsyncTask<Void, Void, List<MusicModel>> {

	private boolean isRefresh;
	private int appType;
	public LoadFavorAsyncTask(int appType, boolean isRefresh) {
		this.isRefresh = isRefresh;
		this.appType = appType;
		// The mode is chosen on the UI thread when the task is built, from the refresh flag, the
		// current list and the create-view flag.
		this.type = checkGetData(isRefresh, musicList, getCreateView());
	}

	private int type;

	@Override
	protected List<MusicModel> doInBackground(Void... params) {
		// Memory mode is cleared first, so only the reuse branch leaves it set for getMemory to
		// read in the refresh handler.
		setMemoryMode(false);

// Mode 1 is the first load after the view is created: it restarts at page 1, clears the
// create-view flag and fetches.
if (type == 1) {
	page = 1;
	setCreateView(false);
	return getMusicList(appType);
	 } else if (type == 2) {
    setCreateView(false);
    setMemoryMode(true);
    return musicList;
	} else if (type == 3) {
	    page = 1;
	    isRefresh = true;
	    return getMusicList(appType);
	} else if (type == 4) {
	    isRefresh = false;
	    return getMusicList(appType);
	}
	// Any other mode yields null, which both handlers treat as a failed load with bottom status 0.
	return null;
}

@Override
protected void onPostExecute(List<MusicModel> result) {
	// isRefresh may have been overwritten by modes 3 and 4, so the route follows the mode rather
	// than the flag passed in.
	if (isRefresh) {
	    onRefreshDataPostExecute(result);
	} else {
	    onMoreDataPostExecute(result);
	}
    
}

}
	
	protected abstract void notifiyDataSetChanged();
	
	/**
	 * Runs on the background thread with page and pageSize as the task left them. Its first item
	 * must carry the error code and hasNext.
	 */
	protected abstract List<MusicModel> getMusicList(int appType);
	
	/**
	 * Public entry to the same load-more path that reaching the list bottom triggers.
	 */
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

}
