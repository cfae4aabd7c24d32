/*
 * Supplies one `GalleryDetailFragment` per gallery model to a `ViewPager`. `fragmentMap` keeps a
 * fragment per position, so repeated `getItem` calls for a live page return the same instance.
 * `destroyItem` removes the entry before letting the base class save and destroy the page, so a
 * revisited page gets a new fragment built from the same model.
 */
package com.pelmevex.ui.gallery.activity.adaper;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.ui.gallery.activity.fragment.GalleryDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryDetailAdapter extends FragmentStatePagerAdapter {

	private Handler handler;
	private ArrayList<GalleryModel> galleryModels;
	/**
	 * Live fragments by page position; an entry exists only between the page's creation and its
	 * `destroyItem`.
	 */
	private HashMap<Integer, GalleryDetailFragment> fragmentMap;
	private boolean isPostActivity;

	public GalleryDetailAdapter(FragmentManager fm,
			ArrayList<GalleryModel> galleryModels, Handler handler,
			boolean isPostActivity) {
		// Only this constructor sets the models, handler and map that `getItem` and `getCount`
		// read.
		this(fm);
		this.galleryModels = galleryModels;
		this.handler = handler;
		fragmentMap = new HashMap<Integer, GalleryDetailFragment>();
		this.isPostActivity = isPostActivity;
	}

	public GalleryDetailAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		GalleryModel galleryModel = galleryModels.get(position);
		// A fragment is built only the first time a position is requested while no entry exists
		// for it.
		if (fragmentMap.get(position) == null) {
			GalleryDetailFragment holderFragment = new GalleryDetailFragment(handler,
					galleryModel, isPostActivity);
			fragmentMap.put(position, holderFragment);
		}
		return fragmentMap.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The entry is removed before the base class handles the page, so the next `getItem` for
		// this position builds a fresh fragment.
		fragmentMap.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return galleryModels.size();
	}

	public ArrayList<GalleryModel> getGalleryModels() {
		return galleryModels;
	}

	public void setGalleryModels(ArrayList<GalleryModel> galleryModels) {
		this.galleryModels = galleryModels;
	}

}
