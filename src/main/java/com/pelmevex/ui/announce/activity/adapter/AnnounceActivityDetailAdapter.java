/*
 * Pager adapter that turns each AnnounceListModel into an AnnounceDetailFragment for the detail
 * activity's ViewPager. Fragments are cached by position, so repeated getItem calls, including the
 * activity's lookup of the current page, return the same instance.
 */
package com.pelmevex.ui.announce.activity.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmevex.android.announce.model.AnnounceListModel;
import com.pelmevex.ui.announce.activity.fragment.AnnounceDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnnounceActivityDetailAdapter extends FragmentPagerAdapter {
    private ArrayList<AnnounceListModel> announceListModels;
    /**
     * Cache from position to fragment; no entry is removed while the adapter lives.
     */
    private Map<Integer,AnnounceDetailFragment> fragmentMaps=new HashMap<Integer, AnnounceDetailFragment>();
    
	public AnnounceActivityDetailAdapter(FragmentManager fm,ArrayList<AnnounceListModel> announceListModels) {
		super(fm);
		this.announceListModels=announceListModels;
	}

	@Override
	public Fragment getItem(int position) {
		AnnounceDetailFragment fragment=null;
		if(fragmentMaps.get(position)==null){
			// The new Handler is bound to the thread that calls getItem, and the fragment uses it
			// to post image results back.
			fragment= new AnnounceDetailFragment(announceListModels.get(position),new Handler(),position);
		    fragmentMaps.put(position, fragment);
		}else{
			fragment=fragmentMaps.get(position);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return announceListModels.size();
	}

}
