/*
 * Backs a list of boards in which each row shows the board's name, its selected state and a
 * thumbnail. `getView` inflates a row once and keeps its views in a `CategoryMenuHolder` stored as
 * the view tag, then rebinds the whole row on every call. A tap on a row sends its position to the
 * `BoardDelegate`. Thumbnails come from `AsyncTaskLoaderImage`, and each result is posted through
 * the handler before it touches a view. Results are kept in `bitmapMap` by URL until
 * `recyleAllBitmap` recycles them and empties the map.
 */
package com.pelmevex.ui.gallery.activity.adaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.gallery.activity.adaper.holder.CategoryMenuHolder;
import com.pelmevex.ui.gallery.activity.delegate.BoardDelegate;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.ImageCache;
import com.mobcent.forum.android.model.BoardModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BoardAdapter extends BaseAutogenAdapter {

	/**
	 * Image-load callbacks post their view updates through this handler rather than touching the
	 * ImageView directly.
	 */
	private Handler handler;
	private List<BoardModel> boardModels;
	/**
	 * Key passed to `AsyncTaskLoaderImage.getInstance` both when loading and when recycling, so
	 * both calls ask for the loader under the same key.
	 */
	private String tag = "CategoryMenuAdapter";
	/**
	 * Bitmaps already delivered, keyed by formatted URL, so a rebound row can show its image at
	 * once without another async load.
	 */
	private Map<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
	private final String IMG = "img";
	private final String BITMAP = "bitmap";
	private BoardDelegate boardDelegate;

	public BoardAdapter(Context context, Handler handler,
			List<BoardModel> boardModels,
			BoardDelegate boardDelegate) {
		super(context,LayoutInflater.from(context));
		this.inflater = LayoutInflater.from(context);
		this.boardModels = boardModels;
		this.handler = handler;
		this.boardDelegate = boardDelegate;
	}

	@Override
	public int getCount() {
		return boardModels.size();
	}

	@Override
	public Object getItem(int position) {
		return boardModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final BoardModel categoryModel = boardModels.get(position);

		final CategoryMenuHolder holder;
		// Views are looked up only when a row is first inflated; a reused row gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(mcResource.getLayoutId("gallery_board_item"), null);

			holder = new CategoryMenuHolder();
			initCategoryMenuListAdapter(convertView, holder);

			convertView.setTag(holder);
		} else {
			holder = (CategoryMenuHolder) convertView.getTag();
		}

		// Runs for new and reused rows alike, so every field set here must be set in all cases or
		// a recycled row keeps the last board's state.
		initCategoryMenuSections(holder, categoryModel, position);

		return convertView;
	}

	private void initCategoryMenuListAdapter(View convertView,
			final CategoryMenuHolder holder) {
		holder.setImg((ImageView) convertView.findViewById(mcResource
				.getViewId("board_img")));
		holder.setText((TextView) convertView.findViewById(mcResource
				.getViewId("board_name_text")));
		holder.setBox((RelativeLayout) convertView.findViewById(mcResource
				.getViewId("category_layout")));
	}


	private void initCategoryMenuSections(CategoryMenuHolder holder,
			BoardModel boardModel, final int position) {
		// Both branches set selection explicitly so a reused row never keeps the previous board's
		// highlight.
		if (boardModel.isSelected()) {
			holder.getBox().setSelected(true);
			holder.getText().setSelected(true);
		} else {
			holder.getBox().setSelected(false);
			holder.getText().setSelected(false);
		}

		holder.getText().setText(boardModel.getBoardName());

		// The listener is replaced on each bind and captures this call's position, so the delegate
		// receives the current index, not a model.
		holder.getBox().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boardDelegate.boardClick(position);
			}
		});
		// Clearing the bitmap and tag first means a board with no picture shows a blank image, and
		// any pending load for the old URL fails the tag check.
		holder.getImg().setImageBitmap(null);
		holder.getImg().setTag(null);
		// A null or empty picture path leaves the image blank and starts no load.
		if (boardModel.getPicPath() != null
				&& !"".equals(boardModel.getPicPath())) {					
			
		    // The base URL and picture path are concatenated, then formatted with the "200x200"
		    // size argument.
		    final String imgUrl = ImageCache.formatUrl(
		    		boardModel.getBaseUrl()+boardModel.getPicPath(), "200x200");
		    loadImgByUrl(holder, position,imgUrl);
		}
	}
	
	private void loadImgByUrl(final CategoryMenuHolder holder,
			final int position,final String imgUrl) {

		// The tag is set before the cache lookup or load, so a late callback can tell whether this
		// row still wants this URL.
		holder.getImg().setTag(imgUrl);
		if (bitmapMap.get(imgUrl) != null) {
			holder.getImg().setImageBitmap(bitmapMap.get(imgUrl));
		} else {
			AsyncTaskLoaderImage
					.getInstance(context, tag)
					.loadAsync(
							imgUrl,
							new AsyncTaskLoaderImage.BitmapImageCallback() {
								@Override
								public void onImageLoaded(final Bitmap image,
										final String url) {
									final String url1 = url;
									// The bitmap is applied inside a runnable posted to the
									// handler, not in the loader callback itself.
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (image != null
													&& !image.isRecycled()) {
												// Example: a row bound to board A with URL a is
												// reused for board B with URL b before a arrives;
												// the tag is then b, so a is not shown.
												if (imgUrl.equals(holder.getImg().getTag())) {
													holder.getImg().setImageBitmap(
															image);
												}
												// A usable bitmap is cached even when the row moved
												// on, so the next bind for that URL hits the map.
												bitmapMap.put(url1, image);
											}

										}
									});
								}
							});
		}
	}

	/**
	 * Each unrecycled bitmap is recycled, its entry removed through the iterator so iteration can
	 * continue, and the loader is told to recycle that URL. The final clear drops entries that
	 * were null or already recycled.
	 */
	public void recyleAllBitmap() {
		Iterator iterator = bitmapMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			Bitmap bitmap = bitmapMap.get(key);
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
					iterator.remove();
					AsyncTaskLoaderImage.getInstance(
							context, tag).recycleBitmap(key);
				}
			}
		}
		bitmapMap.clear();
	}

	public List<BoardModel> getBoardModels() {
		return boardModels;
	}

	/**
	 * Only the reference is replaced; `getCount` and `getView` read the new list on their next
	 * call.
	 */
	public void setBoardModels(List<BoardModel> boardModels) {
		this.boardModels = boardModels;
	}

}
