/*
 * Binds a list of SearchModel hits to rows inflated from the search_list_fragment_item layout.
 * Views are reused through a SearchListFragmentHolder kept in each row's tag. Thumbnails load
 * asynchronously through AsyncTaskLoaderImage under the fragment's tag. The finished load is
 * posted to the given Handler, so the ImageView is touched only on that handler's thread. Each
 * thumbnail's tag holds the URL it is waiting for, which lets a late bitmap meant for a recycled
 * row be dropped.
 */
package com.pelmevex.ui.search.activity.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.android.search.model.SearchModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.constant.GalleryConstant;
import com.pelmevex.ui.search.activity.delegate.SearchConfig;
import com.pelmevex.ui.search.activity.fragment.holder.SearchListFragmentHolder;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;

import java.util.List;

/**
 * One row per search hit: its title, its singer (music hits) and a thumbnail when it has a
 * picture. A tapped row goes to the search item handler of SearchConfig. The list is the
 * fragment's own, which it fills before notifyDataSetChanged.
 */
public class SearchListFragmentAdapter extends BaseAutogenAdapter {
    /**
     * Passed to AsyncTaskLoaderImage.getInstance, so every row loads through the loader for this
     * tag.
     */
    private String tag;

    /**
     * The fragment's own list, kept by reference, so getCount and getView always see its current
     * contents.
     */
    private List<SearchModel> searchList;

    /**
     * Bitmaps reach the ImageView only through runnables posted here.
     */
    private Handler handler;

    public SearchListFragmentAdapter(Context context, String tag, List<SearchModel> searchList,
            Handler handler) {
        super(context, LayoutInflater.from(context));
        this.tag = tag;
        this.searchList = searchList;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return searchList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the place in the list, not the hit.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchModel searchModel = searchList.get(position);
        SearchListFragmentHolder holder;
        // Only a new row inflates the layout and looks up its views; a recycled row takes them
        // from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(mcResource.getLayoutId("search_list_fragment_item"), null);
            holder = new SearchListFragmentHolder();
            holder.setTitleText((TextView) convertView.findViewById(mcResource.getViewId("title_text")));
            holder.setDescribeText((TextView) convertView.findViewById(mcResource
                    .getViewId("describe_text")));
            holder.setThumbImg((ImageView) convertView.findViewById(mcResource.getViewId("thumb_img")));
            convertView.setTag(holder);
        } else {
            holder = (SearchListFragmentHolder) convertView.getTag();
        }
        holder.getTitleText().setText(searchModel.getTitle());
        // Set on every bind, even when empty, so no text from the row's previous hit stays behind.
        holder.getDescribeText().setText(searchModel.getSinger());
        ImageView thumbImg = holder.getThumbImg();
        // A recycled row must not show the thumbnail of the hit it held before.
        thumbImg.setImageBitmap(null);
        // A hit without a picture path hides the thumbnail, and GONE lets the text take its space.
        if (searchModel.getPicPath() == null || searchModel.getPicPath().length() == 0) {
            thumbImg.setVisibility(View.GONE);
        } else {
            thumbImg.setVisibility(View.VISIBLE);
            // The same URL that SearchListFragment.getImageUrls hands back for recycling.
            String url = AsyncTaskLoaderImage.formatUrl(searchModel.getBaseUrl()
                    + searchModel.getPicPath(), GalleryConstant.RESOLUTION_100X100);
            // The URL is tagged before the load starts, so the posted runnable can compare it with
            // the URL that finished.
            thumbImg.setTag(url);
            loadThumb(thumbImg, url);
        }
        // A new listener on each bind captures this row's hit; keeping the old listener would open
        // the hit the row held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchConfig.getInstance().getOnSearchItemClick()
                        .onSearchItemClick(context, searchModel);
            }
        });
        return convertView;
    }

    /**
     * The bitmap is set only if the row still shows the same hit when it arrives.
     */
    private void loadThumb(final ImageView thumbImg, final String url) {
        AsyncTaskLoaderImage.getInstance(context, tag).loadAsync(url,
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    @Override
                    public void onImageLoaded(final Bitmap bitmap, String loadedUrl) {
                        // The callback's thread is not relied on; the view is changed only inside
                        // the posted runnable.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null or recycled bitmap is skipped as well, since a recycled
                                // bitmap cannot be drawn.
                                if (url.equals(thumbImg.getTag()) && bitmap != null
                                        && !bitmap.isRecycled()) {
                                    thumbImg.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                });
    }
}
