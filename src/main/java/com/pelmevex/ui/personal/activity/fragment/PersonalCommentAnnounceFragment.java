/*
 * Shows a user's announce comments through an AnnounceCommentFragmentAdapter on top of the base
 * announce fragment. onCreate builds the adapter with an empty list, and initWidgetActions
 * attaches it to the pull-to-refresh list. notifiyDataSetChanged hands the adapter the base
 * class's announceList and then notifies it. Bitmaps are released through an image loader selected
 * by TAG.
 */
package com.pelmevex.ui.personal.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.android.announce.model.AnnounceListModel;
import com.pelmevex.ui.personal.activity.fragment.adapter.AnnounceCommentFragmentAdapter;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;
import java.util.List;

public class PersonalCommentAnnounceFragment extends BaseAnnouncePersonalFragment{
	private AnnounceCommentFragmentAdapter announceCommentFragmentAdapter;
	private String TAG = "PersonalCommentAnnounceFragment";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// String concatenation turns the tag into "PersonalCommentAnnounceFragment-9", the key
		// later used to fetch the image loader.
		TAG += -9;
		announceCommentFragmentAdapter = new AnnounceCommentFragmentAdapter(getActivity(), new ArrayList<AnnounceListModel>(), 
				inflater, -9, 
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
		// Each data init resets the adapter to a new empty list before any load fills it.
		announceCommentFragmentAdapter.setAnnounceList(new ArrayList<AnnounceListModel>());
	}
	
	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		// mPullRefreshListView comes from the base initViews, so the base setup must run before
		// the adapter is attached here.
		mPullRefreshListView.setAdapter(announceCommentFragmentAdapter);
	}

	@Override
	protected void notifiyDataSetChanged() {
		// The adapter is given the base list reference each time, so it shows whatever the base
		// handlers last put there.
		announceCommentFragmentAdapter.setAnnounceList(announceList);
		announceCommentFragmentAdapter.notifyDataSetChanged();
	}

	@Override
	protected List<AnnounceListModel> getAnnounceList(int appType) {
		return null;
	}

	@Override
	protected void cleanBitmapByUrl(List<String> urlStrs) {
		// Frees the bitmaps for these URLs in the loader keyed by this fragment's suffixed TAG.
		AsyncTaskLoaderImage.getInstance(getActivity(),TAG).recycleBitmaps(urlStrs);
	}

	@Override
	protected List<String> getImageUrls(int startLen, int endLen) {
		return null;
	}

}
