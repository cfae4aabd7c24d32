/*
 * Base fragment for a pull-to-refresh list of InfoTopicModel items, which subclasses fill through
 * getInfoTopicList and notifiyDataSetChanged. Top and bottom pulls each start a
 * LoadFavorAsyncTask. The task picks a load type through checkGetData, fetches on a worker thread,
 * and passes the result on the UI thread to a replace handler or an append handler. Both sides
 * share page and infoTopicList. Around each fetch, the MCUIRequestDataInterface hooks
 * getDataDoInBackground and updateDataOnPostExecute are called. After a successful append, the
 * whole list is also pushed to a static InfoDetailActivityDelegate when one is set.
 */
package com.pelmevex.ui.personal.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.PersonalService;
import com.pelmevex.android.service.impl.PersonalServiceImpl;
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.info.activity.InfoDetailActivity;
import com.pelmevex.ui.info.activity.delegate.InfoDetailActivityDelegate;
import com.pelmevex.ui.personal.activity.delegate.InfoPersonalFragmentDelegate;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataInterface;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The InfoPersonalFragmentDelegate side exposes loadMore(). The MCUIRequestDataInterface side
 * supplies the two hooks called around each fetch.
 */
public abstract class BaseInfoPersonalFragment extends BaseFragment implements
		InfoPersonalFragmentDelegate, MCUIRequestDataInterface {
	protected PullToRefreshListView mPullRefreshListView;
	protected PersonalService personalService;
	/**
	 * Null until the first successful fetched refresh creates it. After that the same instance is
	 * cleared and refilled, never replaced.
	 */
	protected ArrayList<InfoTopicModel> infoTopicList;
	protected ImageView mTopImageView;
	protected long userId;
	/**
	 * Static, so one delegate is shared by every instance of every subclass. It receives the full
	 * list after each successful load-more.
	 */
	protected static InfoDetailActivityDelegate infoDetailDelegate;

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
		infoTopicList = null;
		personalService = new PersonalServiceImpl(getActivity());
		// Each created fragment registers itself with InfoDetailActivity through its static
		// setter.
		InfoDetailActivity.setInfoPersonalFragmentDelegate(this);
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
				.getLayoutId("personal_base_info_activity_fragment"), null);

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
	 * Both pull handlers pass appType 3, and only isRefresh differs. checkGetData can still turn
	 * either into any of the four load types.
	 */
	protected void onRefreshClick() {
		LoadFavorAsyncTask loadDataAsyncTask = new LoadFavorAsyncTask(
				3, true);
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}

	protected void onBottomClick() {
		LoadFavorAsyncTask loadDataAsyncTask = new LoadFavorAsyncTask(
				3, false);
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}

	/**
	 * A new task is built per pull because an AsyncTask instance can be executed only once.
	 */
	private class LoadFavorAsyncTask extends
			AsyncTask<Void, Void, List<InfoTopicModel>> {
		private boolean isRefresh;
		private int appType;
		private int type;

		public LoadFavorAsyncTask(int appType, boolean isRefresh) {
			this.isRefresh = isRefresh;
			this.appType = appType;
			// The load type is fixed here, on the UI thread, before any background work changes
			// the list or the create-view flag.
			type = checkGetData(isRefresh, infoTopicList, getCreateView());
		}

		@Override
		protected List<InfoTopicModel> doInBackground(Void... params) {
			// Memory mode is reset first, so only the reuse branch leaves it on for the refresh
			// handler.
			setMemoryMode(false);
			List<InfoTopicModel> userInfoTopicList = null;
			// 1: first load, 2: reuse the list in memory, 3: refresh, 4: load more
			if (type == 1) {
				// Restarting at page 1 means the hook below receives page 1 along with the fetched
				// list.
				page = 1;
				setCreateView(false);
				userInfoTopicList = getInfoTopicList(appType);
				// The hook runs on the worker thread, so it must not touch views.
				getDataDoInBackground(page, userInfoTopicList);
			} else if (type == 2) {
				setCreateView(false);
				setMemoryMode(true);
				// Nothing is fetched and the hook is not called: the held list itself is returned.
				userInfoTopicList = BaseInfoPersonalFragment.this.infoTopicList;
			} else if (type == 3) {
				page = 1;
				// isRefresh follows the chosen type, so the type decides which handler runs, not
				// the pull that started the task.
				isRefresh = true;
				userInfoTopicList = getInfoTopicList(appType);
				getDataDoInBackground(page, userInfoTopicList);
			} else if (type == 4) {
				isRefresh = false;
				userInfoTopicList = getInfoTopicList(appType);
				// Load-more uses the page the last success advanced to, for example 2 right after
				// a refresh.
				getDataDoInBackground(page, userInfoTopicList);
			}
			// The result is null when no type matched or the fetch returned null, and both
			// handlers treat null as a failed load.
			return userInfoTopicList;
		}

		@Override
		protected void onPostExecute(List<InfoTopicModel> result) {
			if (isRefresh) {
				onRefreshDataPostExecute(result);
			} else {
				onMoreDataPostExecute(result);
			}
		}
	}

	/**
	 * The top refresh is always ended first. Empty clears any held list and sets bottom state 2. A
	 * first-item error warns and changes nothing else. Otherwise the list is replaced and the
	 * bottom state becomes 3 or 0 depending on the has-next flag.
	 */
	private void onRefreshDataPostExecute(List<InfoTopicModel> result) {
		mPullRefreshListView.showBottom();
		mPullRefreshListView.onRefreshComplete();
		if (result != null) {
			if (result.isEmpty()) {
				if (infoTopicList != null) {
					infoTopicList.clear();
					notifiyDataSetChanged();
				}
				mPullRefreshListView
						.onBottomRefreshComplete(2);
			} else {
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							getActivity(), result.get(0).getErrorCode()));
				} else {
					boolean hasNext = result.get(0).isHasNext();
					// In memory mode result can be this very list, so clear() then addAll(result)
					// would empty it. The hook, the page advance and the copy are therefore all
					// skipped.
					if (!getMemory()) {
						// The hook sees the fetched page before page advances and before the list
						// is overwritten.
						updateDataOnPostExecute(result);
						page = page + 1;
						// The list is created lazily on the first fetched page and kept
						// afterwards.
						if (infoTopicList == null) {
							infoTopicList = new ArrayList<InfoTopicModel>();
						}
						infoTopicList.clear();
						infoTopicList.addAll(result);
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
	 * On success, infoTopicList must already exist, which only a non-empty refresh arranges.
	 */
	private void onMoreDataPostExecute(List<InfoTopicModel> result) {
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
					// Unlike in refresh, this hook runs on every successful append, before page
					// moves on (for example from 2 to 3).
					updateDataOnPostExecute(result);
					page = page + 1;
					// 刷新数据源
					infoTopicList.addAll(result);
					// 载入更多数据后，通知进行更新
					notifiyDataSetChanged();
					if (!hasNext) {
						mPullRefreshListView
								.onBottomRefreshComplete(3);
					} else {
						mPullRefreshListView
								.onBottomRefreshComplete(0);
					}
					// The delegate receives the whole accumulated list, not just the new page,
					// after the bottom state is set. It is skipped when no delegate has been set.
					if (infoDetailDelegate != null) {
						infoDetailDelegate.loadMoreData(infoTopicList);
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
		onBottomClick();
	}

	/**
	 * Called on the UI thread after every change to infoTopicList, and after a memory-mode reuse.
	 */
	protected abstract void notifiyDataSetChanged();

	/**
	 * Runs on the worker thread and returns null on failure, empty for no data, or items whose
	 * first element carries the error code and the has-next flag.
	 */
	protected abstract List<InfoTopicModel> getInfoTopicList(int appType);

	public static InfoDetailActivityDelegate getInfoDetailDelegate() {
		return infoDetailDelegate;
	}

	/**
	 * The value replaces the delegate for all instances. Passing null stops the load-more
	 * callbacks.
	 */
	public static void setInfoDetailDelegate(
			InfoDetailActivityDelegate infoDetailDelegate) {
		BaseInfoPersonalFragment.infoDetailDelegate = infoDetailDelegate;
	}

}
