/*
 * Shows a user's info-topic comments through an InfoCommentFragmentAdapter and mixes ads into the
 * list. getInfoTopicList fetches each page from the personal service. The pre-execute, background
 * and post-execute hooks prepare the adapter's ads, request ads for the page being loaded, and
 * then tell the adapter how many content rows that page holds. notifiyDataSetChanged hands the
 * adapter the base infoTopicList before notifying it.
 */
package com.pelmevex.ui.personal.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.ui.personal.activity.fragment.adapter.InfoCommentFragmentAdapter;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.ad.android.util.MCPositionUtil;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;
import java.util.List;

public class PersonalCommentInfoFragment extends BaseInfoPersonalFragment{
	private InfoCommentFragmentAdapter infoCommentFragmentAdapter;
	private String TAG = "PersonalCommentInfoFragment";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Concatenation makes the tag "PersonalCommentInfoFragment-3", the image-loader key used
		// in cleanBitmapByUrl.
		TAG += -3;
		infoCommentFragmentAdapter = new InfoCommentFragmentAdapter(getActivity(), new ArrayList<InfoTopicModel>(), 
				inflater, -3, 
				pageSize, this);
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
		super.initData();
		// Each data init resets the adapter to a new empty list.
		infoCommentFragmentAdapter.setInfoTopicList(new ArrayList<InfoTopicModel>());
	}
	
	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		mPullRefreshListView.setAdapter(infoCommentFragmentAdapter);
		// 不同栏目界面滚动控制
		mPullRefreshListView.setScrollListener(listOnScrollListener);
	}

	@Override
	protected void notifiyDataSetChanged() {
		infoCommentFragmentAdapter.setInfoTopicList(infoTopicList);
		infoCommentFragmentAdapter.notifyDataSetChanged();
	}

	@Override
	protected List<InfoTopicModel> getInfoTopicList(int appType) {
		// Reads the page and pageSize fields as the base task set them, and passes the viewed user
		// and the caller's app type.
		return personalService.getCommentList(getUserId(), appType, page, pageSize);
	}
	
	@Override
	public void initDataOnPreExecute() {
		// Sets up the adapter's ad state before a load starts.
		infoCommentFragmentAdapter.initAdAdapter();		
	}

	@Override
	public void getDataDoInBackground(final int page, List currentPageContentList) {
		// Ads are requested only when isServerMode accepts this page's content; otherwise no ad
		// work is done.
		if(isServerMode(currentPageContentList)) {
			// Picks three ad slots for this page from its number, the page size and how many rows
			// it actually returned.
			List<Integer> adPositionList = MCPositionUtil.create3Positions(
					3031,page, pageSize, currentPageContentList.size());
			// Only page 1 counts as a refresh for the ad request.
			boolean isRefresh = page == 1;
			MCRequestDataManager.getAdData(activity, toString(), isRefresh, adPositionList,
					mcAdHelper, null, new MCUIRequestDataMemory() {				
						public void saveAdToMemory(List<AdModel> adList) {
							// Uses the final page parameter captured by the callback, not the page
							// field, so the ads are filed under the page that was loaded.
							infoCommentFragmentAdapter.updateAdAdapter(page, adList);
						}
					});
		}
	}

	@Override
	public void updateDataOnPostExecute(List currentPageContentList) {
		// Here page is the fragment's field, not a parameter, and its value is paired with the row
		// count of the page just loaded.
		infoCommentFragmentAdapter.updateContentAdapter(page, currentPageContentList.size());		
	}
	
	@Override
	protected void cleanBitmapByUrl(List<String> urlStrs) {
		// Frees the bitmaps for these URLs in the loader keyed by the suffixed TAG.
		AsyncTaskLoaderImage.getInstance(getActivity(),TAG).recycleBitmaps(urlStrs);
	}

	@Override
	protected List<String> getImageUrls(int startLen, int endLen) {
		return null;
	}

}
