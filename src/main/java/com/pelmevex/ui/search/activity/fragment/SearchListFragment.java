/*
 * Shows keyword search results in a pull-to-refresh list, fetching them from a search service
 * twenty items per page. A pull-down refresh runs GetData only after requestData has stored the
 * type, mode and keyword and set the click flag; otherwise the refresh is handed back to
 * SearchActivity. GetData resets to page 1 and replaces the list. A bottom refresh runs GetMore,
 * which advances the page and appends. Both tasks change the shared searchList that the adapter
 * holds, then set the list view's footer state.
 */
package com.pelmevex.ui.search.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmevex.android.search.model.SearchModel;
import com.pelmevex.android.service.SearchService;
import com.pelmevex.android.service.impl.SearchServiceImpl;
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.constant.GalleryConstant;
import com.pelmevex.ui.search.activity.SearchActivity;
import com.pelmevex.ui.search.activity.fragment.adapter.SearchListFragmentAdapter;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchListFragment extends BaseFragment {
	private SearchService searchService;
	private List<SearchModel> searchList;
	private SearchListFragmentAdapter listAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private ImageView backTopBtn;
	private String TAG = "SearchListFragment";
	private int baikeType = 0;
	private int searchMode = 1;
	private String keyWord = null;
	/**
	 * Page last requested, 1-based; GetData resets it, GetMore moves it forward and rolls it back
	 * when a request fails or comes back empty.
	 */
	private int page = 1;
	private Handler handler;
	/**
	 * Set by requestData and cleared when GetData finishes; decides whether a pull-down refresh
	 * loads data itself or goes through SearchActivity.
	 */
	private boolean isSearchBtnClick = false;

	public SearchListFragment() {
		// Handler() binds to the calling thread's Looper, so this constructor must run on a thread
		// that has one, usually the main thread.
		this(new Handler());
	}

	public SearchListFragment(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void initData() {
		searchService = new SearchServiceImpl(getActivity()
				.getApplicationContext());
		// The adapter is built around this same list instance in initViews, so it has to exist
		// first; later clear and addAll calls change what the adapter shows once it is notified.
		searchList = new ArrayList<SearchModel>();
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				mcResource.getLayoutId("search_list_fragment"), null);
		backTopBtn = (ImageView) view.findViewById(mcResource
				.getViewId("lv_backtotop"));
		// The same TAG is passed to AsyncTaskLoaderImage.getInstance in cleanBitmapByUrl.
		listAdapter = new SearchListFragmentAdapter(getActivity(), TAG,
				searchList, handler);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(mcResource.getViewId("pull_refresh_list"));
		mPullRefreshListView.setBackToTopView(backTopBtn);
		mPullRefreshListView.setAdapter(listAdapter);
		mPullRefreshListView.setScrollListener(listOnScrollListener);
		return view;
	}

	@Override
	protected void initWidgetActions() {
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// Only a refresh started by requestData runs GetData; a plain pull-down
						// asks SearchActivity to run its search handling instead.
						if (isSearchBtnClick) {
							new GetData().execute();
						} else {
							((SearchActivity) getActivity())
									.onSearchBtnClick();
						}
					}
				});
		mPullRefreshListView
				.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
					public void onRefresh() {
						new GetMore().execute();
					}
				});
	}

	@Override
	protected void cleanBitmapByUrl(List<String> urlStrs) {
		AsyncTaskLoaderImage.getInstance(getActivity(), TAG).recycleBitmaps(
				urlStrs);
	}

	@Override
	protected List<String> getImageUrls(int startLen, int endLen) {
		List<String> strs = new ArrayList<String>();
		for (int i = startLen; i < endLen; i++) {
			SearchModel searchModel = searchList.get(i);
			String url = AsyncTaskLoaderImage.formatUrl(searchModel
					.getBaseUrl() + searchModel.getPicPath(),
					GalleryConstant.RESOLUTION_100X100);
			strs.add(url);
		}
		return strs;
	}

	class GetData extends AsyncTask<Void, Void, List<SearchModel>> {
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so every GetData request fetches the
			// first page.
			page = 1;
		}

		@Override
		protected List<SearchModel> doInBackground(Void... params) {
			// Fetches one page of 20 results with the stored type, mode and keyword off the UI
			// thread.
			return searchService.getSearchList(baikeType, searchMode, keyWord,
					page, 20);
		}

		@Override
		protected void onPostExecute(List<SearchModel> result) {
			mPullRefreshListView.onRefreshComplete();
			if (null != result) {
				if (result.isEmpty()) {// 显示没有更多状态
					searchList.clear();
					listAdapter.notifyDataSetChanged();
					mPullRefreshListView
							.onBottomRefreshComplete(2);
				} else {
					// A non-empty error code on the first item marks the whole response as an
					// error instead of data.
					SearchModel errorSearchModel = result.get(0);
					if (!StringUtil.isEmpty(errorSearchModel.getErrorCode())) {// 错误编码返回
						warnMessageByStr(MCForumErrorUtil.convertErrorCode(
								getActivity(), errorSearchModel.getErrorCode()));
						mPullRefreshListView
								.onBottomRefreshComplete(0);
					} else {
						searchList.clear();
						searchList.addAll(result);
						listAdapter.notifyDataSetChanged();

						// The first item's has-next flag sets the footer state for the whole page:
						// 0 when more pages exist, 3 when this is the last.
						if (result.get(0).isHasNext()) {
							mPullRefreshListView
									.onBottomRefreshComplete(0);
						} else {
							mPullRefreshListView
									.onBottomRefreshComplete(3);
						}
					}

				}

				// Its contents are already copied into searchList, so emptying the returned list
				// leaves the displayed items in place.
				result.clear();
			} else {
				// A null result also clears the old items, so results of the previous search are
				// not left on screen.
				searchList.clear();
				listAdapter.notifyDataSetChanged();
				mPullRefreshListView
						.onBottomRefreshComplete(0);
			}
			// Cleared after every completion, so the next pull-down without requestData goes back
			// through SearchActivity.
			isSearchBtnClick = false;
		}

	}

	class GetMore extends AsyncTask<Void, Void, List<SearchModel>> {
		protected void onPreExecute() {
			// Advanced before the request, and each failure branch below undoes it; with page 1
			// loaded, GetMore asks for page 2, and a null or empty reply sets page back to 1 so
			// the next bottom refresh asks for page 2 again.
			page++;
		}

		protected List<SearchModel> doInBackground(Void... params) {
			return searchService.getSearchList(baikeType, searchMode, keyWord,
					page, 20);
		}

		@Override
		protected void onPostExecute(List<SearchModel> result) {
			if (null != result) {
				if (result.isEmpty()) {
					page--;// 没有更多数据，page页减1
					mPullRefreshListView
							.onBottomRefreshComplete(2);
				} else {
					SearchModel errorSearchModel = result.get(0);
					if (!StringUtil.isEmpty(errorSearchModel.getErrorCode())) {// 错误编码返回，page页减1
						page--;
						warnMessageByStr(MCForumErrorUtil.convertErrorCode(
								getActivity(), errorSearchModel.getErrorCode()));
						mPullRefreshListView
								.onBottomRefreshComplete(0);
					} else { // 正常数据返回
						// Appends to the pages already loaded instead of replacing them.
						searchList.addAll(result);
						listAdapter.notifyDataSetChanged();
						if (result.get(0).isHasNext()) {
							mPullRefreshListView
									.onBottomRefreshComplete(0);
						} else {
							mPullRefreshListView
									.onBottomRefreshComplete(3);
						}
					}

				}

				result.clear();
			} else {
				page--;
				mPullRefreshListView
						.onBottomRefreshComplete(0);
			}
		}
	}

	/**
	 * Stores the search parameters, flags the refresh as search-driven and triggers the list
	 * view's refresh; when that refresh reaches the listener it runs GetData with these values.
	 */
	public void requestData(int baikeType, int searchModel, String keyWord) {
		this.baikeType = baikeType;
		this.searchMode = searchModel;
		this.keyWord = keyWord;
		isSearchBtnClick = true;
		mPullRefreshListView.onRefresh();
	}

}
