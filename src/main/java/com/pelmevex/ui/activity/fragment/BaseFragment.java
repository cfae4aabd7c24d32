/*
 * Provides a base fragment whose subclasses supply the data, views and widget actions;
 * onCreateView runs initData, then initViews, then initWidgetActions, in that order. onCreate
 * prepares the forum key, ad helper, resources, load dialog, handler and inflater. A shared scroll
 * listener asks the subclass to free bitmaps that lie outside a window around the visible rows
 * once scrolling stops. onDestroyView frees tracked bitmaps and GIF views, and onDestroy cancels
 * every registered async task. checkGetData and isServerMode help subclasses decide how to load
 * data and whether a result came back without an error code.
 */
package com.pelmevex.ui.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.mobcent.ad.android.ui.activity.helper.MCAdHelper;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.view.MCLoadDialog;
import com.mobcent.base.android.ui.widget.gifview.GifView;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.model.BaseModel;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements AutogenFinalConstant {
	protected View view;
	protected MCResource mcResource;
	protected String appKey;
	/**
	 * Also widens the window that getRecycleUrls leaves untouched on each side of the visible
	 * rows.
	 */
	protected int pageSize;// 每页数据数量
	protected List<GifView> gifViews;
	/**
	 * URLs whose bitmaps are freed in onDestroyView; the list is created in onCreateView, so
	 * addLoaderImageUrl works only after that.
	 */
	protected List<String> loaderImagUrls;

	/**
	 * Tasks registered with addAsyncTask; the list is created in onCreate and cancelled with
	 * interruption in onDestroy.
	 */
	protected List<AsyncTask<?, ?, ?>> loadDataAsyncTasks;

	protected Activity activity;

	protected Handler mHandler;

	protected MCLoadDialog mcLoadDialog;
	protected MCAdHelper mcAdHelper;
	protected ProgressDialog myDialog;

	protected LayoutInflater inflater;
	protected int page;
	private boolean isLocal; // 是否本地存数据库标志
	private boolean isCache; // 是否启用内存标志

	private boolean isCreateView;
	/**
	 * Records the latest scroll position on every scroll, and only when the list comes to rest
	 * does it hand the off-window image URLs to cleanBitmapByUrl.
	 */
	protected PullToRefreshListView.OnScrollListener listOnScrollListener = new PullToRefreshListView.OnScrollListener() {
		private int firstVisibleItem;
		private int visibleItemCount;
		private int totalItemCount;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				cleanBitmapByUrl(getRecycleUrls());
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			// Keeps the item count minus three, and getRecycleUrls uses this reduced count as its
			// upper bound.
			this.totalItemCount = totalItemCount - 3;
		}

		// Example: first visible 30, 5 visible, pageSize 10, raw total 63 (stored 60) gives a top
		// range of 0 to 20 and a bottom range of 45 to 60, so rows 20 to 45 keep their bitmaps.
		private List<String> getRecycleUrls() {
			List<String> imgUrls = new ArrayList<String>();
			int firstIndex = 0;
			int endIndex = firstVisibleItem + visibleItemCount + pageSize;
			if (firstVisibleItem - pageSize > 0) {
				firstIndex = firstVisibleItem - pageSize;
			}
			List<String> topUrls = getImageUrls(0, firstIndex);
			// Clamps the bottom start to the reduced total so the bottom range never begins past
			// its end.
			if (endIndex + 1 > totalItemCount) {
				endIndex = totalItemCount;
			}
			List<String> bottomUrls = getImageUrls(endIndex, totalItemCount);
			if (topUrls != null) {
				imgUrls.addAll(topUrls);
			}
			if (bottomUrls != null) {
				imgUrls.addAll(bottomUrls);
			}
			return imgUrls;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDataAsyncTasks = new ArrayList<AsyncTask<?, ?, ?>>();
		appKey = new ForumServiceImpl().getForumKey(getActivity());
		mcAdHelper = new MCAdHelper(getActivity());
		mcResource = MCResource.getInstance(getActivity());
		// When the activity is hosted inside a parent activity, the dialog is attached to the
		// parent instead.
		mcLoadDialog = new MCLoadDialog(getActivity().getParent() == null ? getActivity() : getActivity().getParent(),
				mcResource.getStyleId("mc_forum_loadDialog"));
		mHandler = new Handler();
		activity = getActivity();
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loaderImagUrls = new ArrayList<String>();
		gifViews = new ArrayList<GifView>();
		// initData runs before initViews, so views can read defaults set there, and widget actions
		// are wired only after the views exist.
		initData();
		view = initViews(inflater, container, savedInstanceState);
		initWidgetActions();
		return view;
	}
	
	/**
	 * 通过字符串资源id，提示信息
	 * 
	 * @param warnMessId
	 */
	public void warnMessageById(String warnMessId) {
		Toast.makeText(getActivity(),
				mcResource.getStringId(warnMessId),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 通过字符串提示信息
	 * 
	 * @param str
	 */
	public void warnMessageByStr(String str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 初始化页面数据，可在此方法中设定默认值
	 */
	protected abstract void initData();

	/**
	 * 初始化页面
	 * 
	 * @param inflater
	 *            加载器对象
	 * @param container
	 *            View组的组件
	 * @param savedInstanceState
	 *            Bundle对象，在方法onSaveInstanceState中保存了页面中的数据信息
	 */
	protected abstract View initViews(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	/**
	 * 初始化页面组件动作
	 */
	protected abstract void initWidgetActions();

	/**
	 * Maps the three flags to a code: refresh and create-view give 1 when objects is null and 2
	 * otherwise; any case without create-view gives 3, except no refresh with data, which gives 4;
	 * no refresh with create-view gives 0.
	 */
	protected static int checkGetData(boolean isRefresh, List<?> objects,
			boolean isCreateView) {
		int methodId = 0;
		if (isRefresh && objects == null && isCreateView) {
			methodId = 1;
		} else if (isRefresh && objects != null && isCreateView) {
			methodId = 2;
		} else if (isRefresh && objects != null && !isCreateView) {
			methodId = 3;
		} else if (isRefresh && objects == null && !isCreateView) {
			methodId = 3;
		} else if (!isRefresh && objects == null && !isCreateView) {
			methodId = 3;
		} else if (!isRefresh && objects != null && isCreateView) {

		} else if (!isRefresh && objects != null && !isCreateView) {
			methodId = 4;
		} else if (!isRefresh && objects == null && isCreateView) {

		}
		return methodId;
	}

	protected static int checkGetData(boolean isRefresh, Object object,
			boolean isCreateView) {
		// Wraps a single object in a one-element list so that null stays null and the list
		// overload yields the same codes.
		List<Object> objects = null;
		if (object != null) {
			objects = new ArrayList<Object>();
			objects.add(object);
		}
		return checkGetData(isRefresh, objects, isCreateView);
	}

	/**
	 * True only when the list has at least one element and the first element's error code is
	 * empty; a null or empty list gives false.
	 */
	protected boolean isServerMode(List<BaseModel> objects) {
		boolean isServerMode = false;
		if (objects != null && !objects.isEmpty()) {
			if (StringUtil.isEmpty(objects.get(0).getErrorCode())) {
				isServerMode = true;
			}
		}
		return isServerMode;
	}

	protected boolean isServerMode(BaseModel object) {
		boolean isServerMode = false;
		if (object != null) {
			if (StringUtil.isEmpty(object.getErrorCode())) {
				isServerMode = true;
			}
		}
		return isServerMode;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cleanBitmapByUrl(loaderImagUrls);
		clearGifViews();
		clearImageUrls();
		// Memory held by the offers manager is released under this fragment's toString key.
		MCOffersManager.resetMemory(activity, toString());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clearAsyncTask();
	}

	/**
	 * Uses cancel(true), so running tasks are asked to stop with interruption before the list is
	 * emptied.
	 */
	private void clearAsyncTask() {
		int size = loadDataAsyncTasks.size();
		for (int i = 0; i < size; i++) {
			loadDataAsyncTasks.get(i).cancel(true);
		}
		loadDataAsyncTasks.clear();
	}

	private void clearGifViews() {
		for (GifView gifView : gifViews) {
			if (gifView != null) {
				gifView.free();
			}
		}
		gifViews.clear();
	}

	protected abstract void cleanBitmapByUrl(List<String> imgUrls);

	protected abstract List<String> getImageUrls(int start, int end);

	private void clearImageUrls() {
		if (loaderImagUrls != null && !loaderImagUrls.isEmpty()) {
			loaderImagUrls.clear();
		}
	}

	public void addLoaderImageUrl(String url) {
		// Relies on loaderImagUrls from onCreateView, so this must be called only after the view
		// has been created.
		loaderImagUrls.add(url);
	}

	public void addAsyncTask(AsyncTask<?, ?, ?> asyncTask) {
		loadDataAsyncTasks.add(asyncTask);
	}

	protected void setDBMode(boolean isLocal) {
		this.isLocal = isLocal;
	}

	protected boolean getDBMode() {
		return isLocal;
	}

	protected void setMemoryMode(boolean isCache) {
		this.isCache = isCache;
	}

	protected boolean getMemory() {
		return isCache;
	}

	protected void setCreateView(boolean isCreateView) {
		this.isCreateView = isCreateView;
	}

	protected boolean getCreateView() {
		return isCreateView;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only requests a collection; the runtime may ignore it.
		System.gc();
	}
	
	/**数量大于999时显示为999+
	 */
	public String getNum(int num){
		// Same rule as the adapter's: 1000 gives "999+", 42 gives "42".
		return num > 999 ? "999+" : ""+num;
	}
}
