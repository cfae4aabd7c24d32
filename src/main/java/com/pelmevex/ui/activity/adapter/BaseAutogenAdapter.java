/*
 * Keeps, for each page number, a list of ads and a content size, and bundles them with the
 * inflater and ad helper into an AdExhibitionModel when getExhibitionInfo is called. The
 * constructor sets up the resources, the forum key, the ad helper and a Handler, then calls
 * initAdAdapter so both maps exist before any lookup. updateAdAdapter stores a page's ads and
 * schedules a list refresh. updateContentAdapter only records a page's size and leaves refreshing
 * to the caller.
 */
package com.pelmevex.ui.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.mobcent.ad.android.model.AdExhibitionModel;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCAdHelper;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;

import java.util.HashMap;
import java.util.List;

public abstract class BaseAutogenAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected String appKey;
	protected MCResource mcResource;
	protected MCAdHelper mcAdHelper;
	protected Context context;
	/**
	 * Content size per page number, handed as a whole map to every exhibition model that
	 * getExhibitionInfo builds.
	 */
	protected HashMap<Integer, Integer> currPageContentSizeMap;
	/**
	 * Ad lists keyed by page number; a page that was never stored reads back as null.
	 */
	protected HashMap<Integer, List<AdModel>> adMap;
	protected Handler myHandler;

	public BaseAutogenAdapter(Context context, LayoutInflater inflater) {
		this.mcResource = MCResource.getInstance(context);
		this.appKey = new ForumServiceImpl().getForumKey(context);
		this.inflater = inflater;
		mcAdHelper = new MCAdHelper(context);
		// The Handler binds to the looper of the thread that constructs the adapter, so the
		// delayed refresh posted by updateAdAdapter runs on that thread.
		myHandler = new Handler();
		this.context = context;
		initAdAdapter();
	}

	/**
	 * Returns null for a page with no stored list, and that null is passed on into the exhibition
	 * model.
	 */
	protected List<AdModel> getAdMap(int page) {
		return adMap.get(page);
	}

	protected void setAdMap(int page, List<AdModel> adList) {
		if (adMap == null) {
			adMap = new HashMap<Integer, List<AdModel>>();
		}
		// Any earlier list for the same page is replaced, so each page keeps a single list.
		if (adMap.containsKey(page)) {
			adMap.remove(page);
		}
		adMap.put(page, adList);
	}

	protected HashMap<Integer, Integer> getPageContentSize() {
		return currPageContentSizeMap;
	}

	protected void setCurrPageContentSizeMap(int page, int currPageContentSize) {
		if (currPageContentSizeMap == null) {
			currPageContentSizeMap = new HashMap<Integer, Integer>();
		}
		if (currPageContentSizeMap.containsKey(page)) {
			currPageContentSizeMap.remove(page);
		}
		currPageContentSizeMap.put(page, currPageContentSize);
	}

	/**
	 * Replaces both maps with empty ones and drops every stored page; the constructor also runs
	 * it.
	 */
	public void initAdAdapter() {
		adMap = new HashMap<Integer, List<AdModel>>();
		currPageContentSizeMap = new HashMap<Integer, Integer>();
	}
	
	/**数量大于999时显示为999+
	 */
	public String getNum(int num){
		// For example, 1000 gives "999+" and 999 gives "999".
		return num > 999 ? "999+" : ""+num;
	}

	/**
	 * Builds a new model on each call; page selects which stored ad list goes in, while the whole
	 * page-size map is passed regardless of page.
	 */
	protected AdExhibitionModel getExhibitionInfo(int adPosition,
			String exhibitionName, int listViewItem, int page, int pageSize) {
		AdExhibitionModel adExhibitionModel = new AdExhibitionModel();
		adExhibitionModel.setAdPosition(adPosition);
		adExhibitionModel.setAdList(getAdMap(page));
		adExhibitionModel.setExhibitioinName(exhibitionName);
		adExhibitionModel.setInflater(inflater);
		adExhibitionModel.setListViewItem(listViewItem);
		adExhibitionModel.setMcAdHelper(mcAdHelper);
		adExhibitionModel.setPage(page);
		adExhibitionModel.setPageContentSizes(getPageContentSize());
		adExhibitionModel.setPageSize(pageSize);
		return adExhibitionModel;
	}

	public void updateAdAdapter(int page, List<AdModel> list) {
		setAdMap(page, list);
		// The list is stored at once, but both notify calls run 200 ms later on the handler, so
		// the views rebuild only after that delay.
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
				notifyDataSetInvalidated();  
			}
		}, 200);
	}

	/**
	 * Records the size only; unlike updateAdAdapter it posts no refresh.
	 */
	public void updateContentAdapter(int page, int currPageContentSize) {
		setCurrPageContentSizeMap(page, currPageContentSize);
	}
}
