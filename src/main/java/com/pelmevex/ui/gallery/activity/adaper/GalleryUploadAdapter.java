/*
 * Lists boards by name for a chooser, one text row per `BoardModel`. Layout and view ids are
 * resolved by name through `MCResource`. `getView` inflates a row when none is given and keeps a
 * `CategoryHolder` in the view tag. On every call it looks up the text view again and writes the
 * board name.
 */
package com.pelmevex.ui.gallery.activity.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevex.ui.gallery.activity.adaper.holder.CategoryHolder;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.model.BoardModel;

import java.util.List;

public class GalleryUploadAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Resolves the row layout and text-view ids from their names at bind time.
	 */
	private MCResource galleryResource;
	private List<BoardModel> baordModels;
	
	public GalleryUploadAdapter(Context context, List<BoardModel> baordModels) {
		this.inflater = LayoutInflater.from(context);
		this.baordModels = baordModels;
		this.galleryResource = MCResource.getInstance(context);
	}

	@Override
	public int getCount() {
		return baordModels.size();
	}

	@Override
	public Object getItem(int position) {
		return baordModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final BoardModel categoryModel = baordModels.get(position);

		final CategoryHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(galleryResource.getLayoutId("gallery_upload_activity_item"),
					null);

			holder = new CategoryHolder();
			initCategoryListAdapter(convertView, holder);

			convertView.setTag(holder);
		} else {
			// A reused row takes its holder from the tag and still refreshes the text-view
			// reference before binding.
			holder = (CategoryHolder) convertView.getTag();
			initCategoryListAdapter(convertView, holder);
		}

		initCategoryMenuSections(holder, categoryModel, position);

		return convertView;
	}

	private void initCategoryListAdapter(View convertView,
			CategoryHolder holder) {
		holder.setCategoryText((TextView) convertView
				.findViewById(galleryResource.getViewId("mc_gallery_category_item_text")));
	}

	private void initCategoryMenuSections(CategoryHolder holder,
			BoardModel categoryModel, final int position) {
		
		TextView categoryText=holder.getCategoryText();
		// Only the board name is bound; the position parameter is not used here.
		categoryText.setText(categoryModel.getBoardName());
	}

	public List<BoardModel> getBaordModels() {
		return baordModels;
	}

	/**
	 * Replaces the list reference; later `getCount` and `getView` calls read the new list.
	 */
	public void setBaordModels(List<BoardModel> baordModels) {
		this.baordModels = baordModels;
	}

}
