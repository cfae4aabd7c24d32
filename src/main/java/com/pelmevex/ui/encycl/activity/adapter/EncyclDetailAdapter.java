/*
 * Supplies one detail fragment per list model to a view pager and caches each created fragment by
 * position. destroyItem drops a page from the cache, so getCacheFragment returns a live fragment
 * or null. getItemPosition reports every page as gone, so each data change rebuilds all pages.
 */
package com.pelmevex.ui.encycl.activity.adapter;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelmevex.android.encycl.model.EncyclListModel;
import com.pelmevex.ui.encycl.activity.fragment.EncyclDetailFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EncyclDetailAdapter extends FragmentStatePagerAdapter {
    /**
     * One Handler, created on the thread that builds the adapter, is shared by every detail
     * fragment.
     */
    private Handler handler = new Handler();

    private List<EncyclListModel> encyclListModels;
    private Map<Integer,EncyclDetailFragment> fragmentMap = new HashMap<Integer, EncyclDetailFragment>();

    public EncyclDetailAdapter(FragmentManager fm,List<EncyclListModel> encyclListModels) {
        super(fm);
        this.encyclListModels = encyclListModels;
    }

    @Override
    public EncyclDetailFragment getItem(int postion) {
        // A fragment is reused while it stays in the cache. Otherwise a new one is built from the
        // model at this position and the position itself.
        if(fragmentMap.get(postion)==null){
            EncyclDetailFragment encyclDetailFragment = new EncyclDetailFragment(handler,encyclListModels.get(postion),postion);
            fragmentMap.put(postion, encyclDetailFragment);
        }
        return fragmentMap.get(postion);
    }

    @Override
    public int getCount() {
        return encyclListModels.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged
        // instead of keeping existing fragments.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cache entry is removed before the superclass tears the page down, so
        // getCacheFragment returns null for a destroyed position.
        fragmentMap.remove(position);
        super.destroyItem(container, position, object);
    }

    public EncyclDetailFragment getCacheFragment(int position){
        return fragmentMap.get(position);
    }
}
