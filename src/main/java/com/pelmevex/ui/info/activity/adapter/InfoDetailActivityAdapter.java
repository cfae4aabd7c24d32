/*
 * Feeds a ViewPager with one InfoDetailFragment per topic in the list. Each fragment it creates is
 * cached by page index, so repeated getItem calls for a live page return the same instance.
 * destroyItem drops that cache entry before the base class tears the page down.
 */
package com.pelmevex.ui.info.activity.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.ui.info.activity.fragment.InfoDetailFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoDetailActivityAdapter extends FragmentStatePagerAdapter {

    private Context context;

    private List<InfoTopicModel> infoTopicList;

    /**
     * Page index to fragment. An entry lives from the getItem call that creates it until
     * destroyItem runs for the same index.
     */
    private Map<Integer, InfoDetailFragment> infoDetailFragmentMap;

    public InfoDetailActivityAdapter(Context context,FragmentManager fm, List<InfoTopicModel> infoTopicList) {
        super(fm);
        this.context=context;
        this.infoTopicList=infoTopicList;
        infoDetailFragmentMap=new HashMap<Integer, InfoDetailFragment>();
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        // Builds a fragment only on a cache miss. The topic at index i and i itself are passed in,
        // so i must be within the current list size.
        if(infoDetailFragmentMap.get(i)==null){
            InfoDetailFragment infoFragment=new InfoDetailFragment(context, infoTopicList.get(i),i);
            infoDetailFragmentMap.put(i,infoFragment);
            fragment=infoFragment;
        }else{
            fragment=infoDetailFragmentMap.get(i);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows whatever list is current. setInfoTopicList swaps the list but
        // does not notify the pager itself.
        return infoTopicList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        InfoDetailFragment infoDetailFragment= infoDetailFragmentMap.get(position);
        // The entry is removed first, so the next getItem for this index builds a fresh fragment
        // instead of returning the one the base class is destroying.
        infoDetailFragmentMap.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as stale on notifyDataSetChanged. The pager then destroys
        // and recreates them from the current list, clearing the cache entries through
        // destroyItem.
        return POSITION_NONE;
    }

    public List<InfoTopicModel> getInfoTopicList() {
        return infoTopicList;
    }

    public void setInfoTopicList(List<InfoTopicModel> infoTopicList) {
        this.infoTopicList = infoTopicList;
    }
}
