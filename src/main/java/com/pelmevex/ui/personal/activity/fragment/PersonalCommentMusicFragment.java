/*
 * Shows a user's music comments on top of BaseMusicPersonalFragment. onCreate builds a
 * MusicCommentFragmentAdapter with an empty list, initWidgetActions attaches it along with the
 * shared scroll listener, and notifiyDataSetChanged hands it the base musicList before notifying
 * it. getMusicList supplies each page from the personal service. Bitmaps are released through an
 * image loader keyed by TAG.
 */
package com.pelmevex.ui.personal.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.ui.personal.activity.fragment.adapter.MusicCommentFragmentAdapter;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;
import java.util.List;

public class PersonalCommentMusicFragment extends BaseMusicPersonalFragment{
	private MusicCommentFragmentAdapter musicCommentFragmentAdapter;
	private String TAG = "PersonalCommentMusicFragment";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Concatenation makes the tag "PersonalCommentMusicFragment-7", the image-loader key.
		TAG += -7;
		musicCommentFragmentAdapter = new MusicCommentFragmentAdapter(getActivity(), new ArrayList<MusicModel>(), 
				inflater, -7, 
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
		musicCommentFragmentAdapter.setMusicList(new ArrayList<MusicModel>());
	}
	
	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		mPullRefreshListView.setAdapter(musicCommentFragmentAdapter);
		// 不同栏目界面滚动控制
		mPullRefreshListView.setScrollListener(listOnScrollListener);
	}

	@Override
	protected void notifiyDataSetChanged() {
		// The adapter gets the base list reference, so after a refresh or load-more it shows the
		// rows the base handlers left there.
		musicCommentFragmentAdapter.setMusicList(musicList);
		musicCommentFragmentAdapter.notifyDataSetChanged();
	}

	@Override
	protected List<MusicModel> getMusicList(int appType) {
		// Runs on the base task's background thread. It passes the viewed user, the fixed -7L, the
		// app type (4 from the base) and the current page and pageSize.
		return personalService.getMusicCommentList(getUserId(),
				-7L, 
				appType, page, pageSize);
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
