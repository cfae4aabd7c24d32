/*
 * Shows one board's announcements as a paged pull-to-refresh list. A top pull runs GetNewData,
 * which resets page to 1 and replaces all rows; a bottom pull runs GetMoreData, which advances
 * page and appends rows. Both fetch 20 rows per page and read the error code and hasNext flag from
 * the first returned item. Both roll page back when the result is null, empty or carries an error,
 * so page tracks the last page whose rows were shown.
 */
package com.pelmevex.ui.announce.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmevex.android.announce.model.AnnounceListModel;
import com.pelmevex.android.constant.AutogenConfigConstant;
import com.pelmevex.android.service.AnnounceService;
import com.pelmevex.android.service.impl.AnnounceServiceImpl;
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.announce.activity.fragment.adapter.AnnounceListFragmentAdapter;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.util.MCLogUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AnnounceListFragment extends BaseFragment implements AutogenConfigConstant,AutogenIntentConstant {

	private String TAG = "AnnounceListFragment";

	private AnnounceService announceService;
	/**
	 * Shared row list that both tasks modify in place and pass to the adapter before notifying it.
	 */
	private ArrayList<AnnounceListModel> announceModels = new ArrayList<AnnounceListModel>();
	private AnnounceListFragmentAdapter adapter;
	/**
	 * Number of the last page loaded, starting at 1; GetNewData and GetMoreData change it in
	 * onPreExecute and restore it on failure.
	 */
	private int page = 1;
	private BoardModel boardModel;
	private Handler handler;

	// views
	private RelativeLayout rootView;
	private PullToRefreshListView mPullRefreshListView;
	private ImageView mTopImageView;

	public AnnounceListFragment(BoardModel boardModel, Handler handler) {
		this.boardModel = boardModel; // 哪一个栏目
		this.handler = handler;
	}

	@Override
	protected void initData() {

		announceService = new AnnounceServiceImpl(getActivity());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (RelativeLayout) inflater.inflate(mcResource
				.getLayoutId("announce_list_activity_fragment"), null);
		
		mPullRefreshListView = (PullToRefreshListView) rootView
				.findViewById(mcResource.getViewId("pull_refresh_list"));
		mTopImageView = (ImageView) rootView.findViewById(mcResource
				.getViewId("lv_backtotop"));
		

		mPullRefreshListView.setBackToTopView(mTopImageView);

		adapter = new AnnounceListFragmentAdapter(getActivity(), inflater,
				announceModels);
		mPullRefreshListView.setAdapter(adapter);

		return rootView;
	}

	@Override
	protected void initWidgetActions() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}
		});
		mPullRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

			@Override
			public void onRefresh() {
			}
		});
		// Top pulls start GetNewData through onRefreshClick, and bottom pulls start GetMoreData
		// through onBottomClick.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				onRefreshClick();
			}
		});
		mPullRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
			public void onRefresh() {
				onBottomClick();
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 初始化时加载界面
		mPullRefreshListView.onRefresh();
	}

	private void onRefreshClick() {
		GetNewData loadDataAsyncTask = new GetNewData();
		// The task is registered with the base fragment before it starts.
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}

	public void onBottomClick() {
		GetMoreData loadDataAsyncTask = new GetMoreData();
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}

	@Override
	protected List<String> getImageUrls(int startLen, int endLen) {
		return null;
	}

	@Override
	protected void cleanBitmapByUrl(List<String> urlStrs) {

	}

	/**
	 * 获取最新的数据
	 */
	class GetNewData extends AsyncTask<Void, Void, List<AnnounceListModel>> {

		private int oldPage;

		@Override
		protected void onPreExecute() {
			// A failed refresh restores the previous page, or 0 while no rows are shown, so the
			// next bottom load continues from the rows still shown.
			oldPage = announceModels.isEmpty() ? 0 : page;
			// Page is reset before the fetch so that doInBackground asks for page 1. For example,
			// with rows showing and page 4, oldPage becomes 4 and a failed refresh puts 4 back;
			// with no rows it puts back 0, and the next bottom load asks for page 1.
			page = 1;
		}

		@Override
		protected List<AnnounceListModel> doInBackground(Void... params) {
			return announceService.getAnnounceList(boardModel.getBoardId(),
					page, 20,false);
		}

		@Override
		protected void onPostExecute(List<AnnounceListModel> result) {
			// The top refresh indicator is closed for every outcome before the result is checked.
			mPullRefreshListView.onRefreshComplete();
			MCLogUtil.e(TAG, String.valueOf(result));
			if (result != null) {
				// The bottom state code depends on the outcome: 2 for an empty result; 0 for an
				// error, a null result or when more pages remain; 3 when the first item says there
				// is no next page.
				if (result.isEmpty()) {
					page = oldPage;
					mPullRefreshListView.onBottomRefreshComplete(2);
				} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					page = oldPage;
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							getActivity(), result.get(0).getErrorCode()));
					mPullRefreshListView.onBottomRefreshComplete(0);
				} else {
					// A successful refresh replaces every row and drops any appended pages.
					announceModels.clear();
					announceModels.addAll(result);
					adapter.setAnnounceModels(announceModels);
					adapter.notifyDataSetChanged();
					if(result.get(0).isHasNext()){
						mPullRefreshListView.onBottomRefreshComplete(0);
					}
					else{
						mPullRefreshListView.onBottomRefreshComplete(3);
					}
				
				}
			} else {
				page = oldPage;
				mPullRefreshListView.onBottomRefreshComplete(0);
			}
		}

	}

	/**
	 * 获取分页之后的数据
	 * */
	class GetMoreData extends AsyncTask<Void, Void, List<AnnounceListModel>> {

		@Override
		protected void onPreExecute() {
			// Incremented before the fetch so that doInBackground requests the next page; for
			// example, page 2 becomes 3, and any failure below steps it back to 2.
			page++;
		}

		@Override
		protected List<AnnounceListModel> doInBackground(Void... params) {
			return announceService.getAnnounceList(boardModel.getBoardId(),
					page, 20,false);
		}

		@Override
		protected void onPostExecute(List<AnnounceListModel> result) {
			if (result != null) {
				if (result.isEmpty()) {
					// Unlike a refresh, these failures keep the existing rows and only undo the
					// page increment.
					page--;
					mPullRefreshListView.onBottomRefreshComplete(2);
				} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					page--;
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(
							getActivity(), result.get(0).getErrorCode()));
					mPullRefreshListView.onBottomRefreshComplete(0);
				} else {
					// New rows are appended after the current ones, and rows repeated across pages
					// are not filtered out.
					announceModels.addAll(result);
					adapter.setAnnounceModels(announceModels);
					adapter.notifyDataSetChanged();
					if(result.get(0).isHasNext()){
						mPullRefreshListView.onBottomRefreshComplete(0);
					}else{
						mPullRefreshListView.onBottomRefreshComplete(3);
					}
				}
			} else {
				page--;
				mPullRefreshListView.onBottomRefreshComplete(0);
			}
		}

	}
}
