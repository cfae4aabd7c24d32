/*
 * Adapts list models into rows that each show a title, content text and an optional thumbnail. A
 * row is hidden when its model's isShow is false. Tapping any row opens EncyclDetailActivity with
 * the whole list, the isMine flag and the tapped position. The thumbnail URL is built from the
 * model's base URL and picture path, stored in the ImageView's tag and loaded asynchronously. A
 * loaded bitmap is applied only if the view still carries the same URL, so a recycled row never
 * shows an image from an earlier model.
 */
package com.pelmevex.ui.encycl.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.android.encycl.model.EncyclListModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.encycl.activity.EncyclDetailActivity;
import com.pelmevex.ui.encycl.activity.adapter.holder.EncyclListHolder;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;
import java.util.List;

public class EncyclListAdapter extends BaseAutogenAdapter implements AutogenIntentConstant{
    /**
     * Passed to the image loader when it fetches its instance.
     */
    private String TAG = "EncyclListAdapter";

    private List<EncyclListModel> encyclList;

    /**
     * Forwarded unchanged to the detail activity as the "isMine" extra.
     */
    private boolean isMine = false;

    public EncyclListAdapter(Context context, LayoutInflater inflater, List<EncyclListModel> encyclList,boolean isMine) {
        super(context, inflater);
        this.encyclList = encyclList;
        this.isMine = isMine;
    }

    @Override
    public int getCount() {
        return encyclList.size();
    }

    @Override
    public Object getItem(int position) {
        return encyclList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final EncyclListModel encyclListModel = encyclList.get(position);
        EncyclListHolder holder;
        if (convertView == null) {
            view = inflater.inflate(mcResource.getLayoutId("encycl_list_item"), null);
            holder = new EncyclListHolder();
            initEncyclContentAdapterHolder(view, holder);
            view.setTag(holder);
        } else {
            // Recycled rows are assumed to carry the EncyclListHolder tag set when they were
            // inflated.
            holder = (EncyclListHolder) convertView.getTag();
            view = convertView;
        }
        updateEncyclBoardAdapterHodler(holder,encyclListModel);
        
        // Hidden rows are still bound and still get a click listener. Only their visibility
        // differs.
        if(!encyclListModel.isShow()){
        	view.setVisibility(View.GONE);
        }else{
        	view.setVisibility(View.VISIBLE);
        }
        
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,EncyclDetailActivity.class);
                // The whole list is sent, not only the tapped model. The cast requires the list to
                // be an ArrayList.
                intent.putExtra("encyclList", (ArrayList<EncyclListModel>)encyclList);
                intent.putExtra("isMine",isMine);
                // Position lets the detail activity open at the tapped item within the list it
                // receives.
                intent.putExtra("position",position);
                context.startActivity(intent);
            }
        });

        return view;
    }

    private void initEncyclContentAdapterHolder(View view,EncyclListHolder holder){
        holder.setTitleText((TextView) view.findViewById(mcResource.getViewId("title_text")));
        holder.setDescribeText((TextView) view.findViewById(mcResource.getViewId("describe_text")));
        holder.setThumbImg((ImageView) view.findViewById(mcResource.getViewId("thumb_img")));
    }

    private void updateEncyclBoardAdapterHodler(EncyclListHolder holder, EncyclListModel encyclContentModel) {
        holder.getTitleText().setText(encyclContentModel.getTitle());
        holder.getDescribeText().setText(encyclContentModel.getContent());
        // Clearing the bitmap first keeps a recycled row from showing the previous model's
        // thumbnail while the new one loads.
        holder.getThumbImg().setImageBitmap(null);
        
        // A null or empty picture path hides the thumbnail entirely instead of leaving an empty
        // image slot.
        if(null != encyclContentModel.getPicPath()
        		&& !"".equals(encyclContentModel.getPicPath())){
        	holder.getThumbImg().setVisibility(View.VISIBLE);
        	// The base URL and picture path are joined directly, with no separator added, and then
        	// formatted for a 100x100 size.
        	String url = AsyncTaskLoaderImage.formatUrl(encyclContentModel.getBaseUrl() + encyclContentModel.getPicPath(), "100x100");
        	// The tag records which URL this ImageView currently expects, which is what the load
        	// callback checks against.
        	holder.getThumbImg().setTag(url);
        	
        	loadImageByUrl(holder.getThumbImg());

        }else{
        	holder.getThumbImg().setVisibility(View.GONE);
        }
    }
    
    private void loadImageByUrl(final ImageView img) {

		// The requested URL is captured at request time so the callback can compare it with the
		// tag at completion time.
		final String requestUrl = (String) img.getTag();
		AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(requestUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
					@Override
					public void onImageLoaded(final Bitmap bitmap, String url) {
						// The bitmap is applied through myHandler instead of directly in the
						// callback. It is set only while the view is shown, still tagged with the
						// requested URL, and the bitmap is not recycled.
						myHandler.post(new Runnable() {
							public void run() {
								if (img.isShown() && requestUrl.equals(img.getTag())) {
									if (bitmap != null && !bitmap.isRecycled()) {
										img.setImageBitmap(bitmap);
									}
								}
							}
						});
					}
				});
	}

    /**
     * Only replaces the reference. Callers must notify the adapter themselves.
     */
    public void setEncyclList(List<EncyclListModel> encyclList) {
        this.encyclList = encyclList;
    }
}
