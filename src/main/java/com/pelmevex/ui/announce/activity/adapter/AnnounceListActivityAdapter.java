/*
 * Pager adapter that creates one AnnounceListFragment per board and hands every fragment the same
 * Handler. Each fragment is cached by position in a map, so later getItem calls for a position
 * return the instance created first instead of a fresh one.
 */
package com.pelmevex.ui.announce.activity.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmevex.ui.announce.activity.fragment.AnnounceListFragment;
import com.mobcent.forum.android.model.BoardModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnounceListActivityAdapter extends FragmentPagerAdapter {
	private List<BoardModel> boardList;
	private Handler handler;
	
	private Map<Integer, AnnounceListFragment> map = new HashMap<Integer, AnnounceListFragment>();
	public AnnounceListActivityAdapter(FragmentManager fm, List<BoardModel> boardList, Handler handler) {
		super(fm);
		this.boardList = boardList;
		this.handler = handler;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (map.get(position) != null) {
			fragment = map.get(position);
		} else {
			fragment = new AnnounceListFragment(boardList.get(position), handler);
			map.put(position, (AnnounceListFragment) fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// One page per board, so an empty board list gives an empty pager.
		return boardList.size();
	}
}
