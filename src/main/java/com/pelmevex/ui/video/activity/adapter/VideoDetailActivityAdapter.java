/*
 * Supplies a one-page view pager with detail fragments and caches each fragment by page position.
 * getItem reuses the cached fragment or builds a VideoDetailFragment for the video at
 * detailPosition. destroyItem evicts the entry before the superclass tears the page down.
 * getItemPosition makes notifyDataSetChanged rebuild pages through getItem.
 */
package com.pelmevex.ui.video.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.ui.video.activity.fragment.VideoDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoDetailActivityAdapter extends FragmentStatePagerAdapter  {
    
	/**
	 * Page position to fragment cache: getItem fills it and destroyItem empties it, so a position
	 * holds at most one live fragment.
	 */
	private Map<Integer,VideoDetailFragment> videoDetailFragmentMap = new HashMap<Integer,VideoDetailFragment>();
	private ArrayList<VideoModel> videoList;
	private int detailPosition;
	private boolean isSearch;
	
    public VideoDetailActivityAdapter(FragmentManager fm,ArrayList<VideoModel> videoList,int detailPosition,boolean isSearch) {
		super(fm);
		this.videoList=videoList;
		this.detailPosition=detailPosition;
		this.isSearch = isSearch;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
	    // Every new fragment gets the page position, the video at detailPosition and the search
	    // flag. Example: detailPosition 3 builds page 0 from videoList.get(3). An index outside
	    // videoList throws.
	    if (videoDetailFragmentMap.get(position) == null) {
		    VideoDetailFragment videoDetailFragment = new VideoDetailFragment(position,videoList.get(detailPosition),isSearch);
			videoDetailFragmentMap.put(position,  videoDetailFragment);
			fragment = videoDetailFragment;
	    }else{
	    	fragment = videoDetailFragmentMap.get(position);
	    }
		
		return fragment;
	}

	@Override
	public int getCount() {
		// One page, so the pager only asks getItem for position 0.
		return 1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		VideoDetailFragment videoDetailFragment=videoDetailFragmentMap.get(position);
		// Evicting the entry makes the next getItem for this position build a new fragment instead
		// of returning the destroyed one.
		videoDetailFragmentMap.remove(position);
		super.destroyItem(container, position, object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every shown page as stale, so notifyDataSetChanged destroys them and
		// asks getItem again.
		return POSITION_NONE;
	}
	
	public Map<Integer, VideoDetailFragment> getVideoDetailFragmentMap() {
		return videoDetailFragmentMap;
	}

	public void setVideoDetailFragmentMap(
			Map<Integer, VideoDetailFragment> videoDetailFragmentMap) {
		// Fragments held only by the old map are no longer reused by getItem.
		this.videoDetailFragmentMap = videoDetailFragmentMap;
	}

	public ArrayList<VideoModel> getVideoList() {
		return videoList;
	}

	public void setVideoList(ArrayList<VideoModel> videoList) {
		this.videoList = videoList;
	}

}
