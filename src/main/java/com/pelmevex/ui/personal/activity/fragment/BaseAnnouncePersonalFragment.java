/*
 * Base fragment for a pull-to-refresh list of AnnounceListModel items, which subclasses fill by
 * implementing getAnnounceList and notifiyDataSetChanged. initViews wires the top pull to
 * onRefreshClick and the bottom pull to onBottomClick. Each pull starts a LoadFavorAsyncTask,
 * which picks a load type through checkGetData, fetches on a worker thread, and then hands the
 * result on the UI thread to onRefreshDataPostExecute, which replaces the list, or
 * onMoreDataPostExecute, which appends to it. The page counter and announceList are shared state
 * between the task and those two handlers.
 */
package com.pelmevex.ui.personal.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmevex.android.announce.model.AnnounceListModel;
import com.pelmevex.android.service.PersonalService;
import com.pelmevex.android.service.impl.PersonalServiceImpl;
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.personal.activity.delegate.AnnouncePersonalFragmentDelegate;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing AnnouncePersonalFragmentDelegate lets other code trigger a load-more through
 * loadMore().
 */
public abstract class BaseAnnouncePersonalFragment extends BaseFragment implements
		AnnouncePersonalFragmentDelegate {
	protected PullToRefreshListView mPullRefreshListView;
	protected PersonalService personalService;
	/**
	 * Null until the first successful fetched refresh creates it. After that the same instance is
	 * cleared and refilled, never replaced.
	 */
	protected ArrayList<AnnounceListModel> announceList;
	protected ImageView mTopImageView;
	protected long userId;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new fragment starts at page 1 with 20 items per page and holds no list.
		page = 1;
		pageSize = 20;
		announceList = null;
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
	protected void initWidgetActions() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the container's layout params are not
		// applied to its root.
		View mainView = inflater.inflate(mcResource
				.getLayoutId("personal_base_announce_activity_fragment"), null);

		mPullRefreshListView = (PullToRefreshListView) mainView
				.findViewById(mcResource.getViewId("pull_list_view"));
		mTopImageView = (ImageView) mainView.findViewById(mcResource
				.getViewId("lv_backtotop"));
		mPullRefreshListView.setBackToTopView(mTopImageView);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						onRefreshClick();
					}
				});

		mPullRefreshListView
				.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
					@Override
					public void onRefresh() {
						onBottomClick();
					}
				});
		// Called only after both listeners are set, so any refresh it triggers reaches
		// onRefreshClick.
		mPullRefreshListView.onRefresh();
		return mainView;
	}

	/**
	 * Both pull handlers pass appType 3 to getAnnounceList, and only isRefresh differs between
	 * them. checkGetData can still turn either one into any of the four load types.
	 */
	protected void onRefreshClick() {
		LoadFavorAsyncTask loadDataAsyncTask = new LoadFavorAsyncTask(
				3, true);
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}

	/**
	 * A bottom pull passes isRefresh false, but doInBackground overwrites that flag for types 3
	 * and 4.
	 */
	protected void onBottomClick() {
		LoadFavorAsyncTask loadDataAsyncTask = new LoadFavorAsyncTask(
				3, false);
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}

	/**
	 * A new task is built for every pull because an AsyncTask instance can be executed only once.
	 */
	private class LoadFavorAsyncTask extends
			AsyncTask<Void, Void, List<AnnounceListModel>> {
		private boolean isRefresh;
		private int appType;
		private int type;

		public LoadFavorAsyncTask(int appType, boolean isRefresh) {
			this.isRefresh = isRefresh;
			this.appType = appType;
			// The load type is fixed here, on the UI thread, from the list and the create-view
			// flag as they stand before any background work changes them.
			type = checkGetData(isRefresh, announceList, getCreateView());
		}

		@Override
		protected List<AnnounceListModel> doInBackground(Void... params) {
			// Memory mode is reset first, so only the reuse branch leaves it on for the refresh
			// handler to check.
			setMemoryMode(false);
			// This local shadows the field, which is why the reuse branch reaches the field
			// through BaseAnnouncePersonalFragment.this.
			List<AnnounceListModel> announceList = null;
			// 1: first load, 2: reuse the list in memory, 3: refresh, 4: load more
			if (type == 1) {
				// First load and refresh both restart at page 1. On success,
				// onRefreshDataPostExecute advances page to 2.
				page = 1;
				setCreateView(false);
				announceList = getAnnounceList(appType);
			} else if (type == 2) {
				setCreateView(false);
				// Nothing is fetched here: the held list itself becomes the result, and memory
				// mode tells the refresh handler not to copy it into itself.
				setMemoryMode(true);
				announceList = BaseAnnouncePersonalFragment.this.announceList;
			} else if (type == 3) {
				page = 1;
				// isRefresh follows the chosen type, not the pull that started the task. A bottom
				// pull classified as type 3 is handled as a refresh, and a type 4 as an append.
				isRefresh = true;
				announceList = getAnnounceList(appType);
			} else if (type == 4) {
				isRefresh = false;
				// Load-more keeps the current page, which the last success already advanced to the
				// next page number.
				announceList = getAnnounceList(appType);
			}
			// The result is null when no type matched or when getAnnounceList returned null, and
			// both handlers treat null as a failed load.
			return announceList;
		}

		@Override
		protected void onPostExecute(List<AnnounceListModel> result) {
			// onPostExecute runs on the UI thread, so the handlers can touch the views and the
			// shared list directly.
			if (isRefresh) {
				onRefreshDataPostExecute(result);
			} else {
				onMoreDataPostExecute(result);
			}
		}
	}

	/**
	 * The top refresh is always ended first. An empty result clears any held list and sets bottom
	 * state 2. A first-item error code shows a warning and leaves both the list and the bottom
	 * state as they were. Otherwise the list is replaced, and the bottom state becomes 3 when
	 * there is no next page or 0 when there is.
	 */
	private void onRefreshDataPostExecute(List<AnnounceListModel> result) {
		mPullRefreshListView.showBottom();
		mPullRefreshListView.onRefreshComplete();
		if (result != null) {
			if (result.isEmpty()) {
				if (announceList != null) {
					announceList.clear();
					notifiyDataSetChanged();
				}
				mPullRefreshListView
						.onBottomRefreshComplete(2);
			} else {
				// The error code and the has-next flag are read from the first item only.
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							getActivity(), result.get(0).getErrorCode()));
				} else {
					boolean hasNext = result.get(0).isHasNext();
					// This step is skipped in memory mode, where result can be this very list:
					// clear() followed by addAll(result) on the same object would leave it empty.
					// page is not advanced either, since nothing was fetched.
					if (!getMemory()) {
						page = page + 1;
						// The list is created lazily on the first fetched page and kept from then
						// on.
						if (announceList == null) {
							announceList = new ArrayList<AnnounceListModel>();
						}
						announceList.clear();
						announceList.addAll(result);
					}
					// 载入数据后，通知进行更新
					notifiyDataSetChanged();
					if (!hasNext) {
						mPullRefreshListView
								.onBottomRefreshComplete(3);
					} else {
						mPullRefreshListView
								.onBottomRefreshComplete(0);
					}
				}
			}
		} else {
			// 载入失败显示
			mPullRefreshListView
					.onBottomRefreshComplete(0);
		}
	}

	/**
	 * An empty result sets bottom state 3, a first-item error warns and sets 4, and null sets 0.
	 * On success, announceList must already exist, which only a non-empty refresh arranges.
	 */
	private void onMoreDataPostExecute(List<AnnounceListModel> result) {
		if (result != null) {
			if (result.isEmpty()) {
				mPullRefreshListView
						.onBottomRefreshComplete(3);
			} else {
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							getActivity(), result.get(0).getErrorCode()));
					mPullRefreshListView
							.onBottomRefreshComplete(4);
				} else {
					boolean hasNext = result.get(0).isHasNext();
					// For example, after a refresh page is 2; this success moves it to 3 for the
					// next request.
					page = page + 1;
					// 刷新数据源
					announceList.addAll(result);
					// 载入更多数据后，通知进行更新
					notifiyDataSetChanged();
					if (!hasNext) {
						mPullRefreshListView
								.onBottomRefreshComplete(3);
					} else {
						mPullRefreshListView
								.onBottomRefreshComplete(0);
					}
				}
			}
		} else {
			// 载入失败显示
			mPullRefreshListView
					.onBottomRefreshComplete(0);
		}

	}

	@Override
	public void loadMore() {
		// Behaves exactly like pulling the list bottom.
		onBottomClick();
	}

	/**
	 * Called on the UI thread after the held list is cleared, replaced or appended to, and also
	 * after a memory-mode reuse.
	 */
	protected abstract void notifiyDataSetChanged();

	/**
	 * Runs on the worker thread after page has been set for this request. It returns null on
	 * failure, an empty list for no data, or items whose first element carries the error code and
	 * the has-next flag.
	 */
	protected abstract List<AnnounceListModel> getAnnounceList(int appType);

}
