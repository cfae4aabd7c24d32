/*
 * Binds one list row per BoardModel, showing the board's name, description, topic count and a
 * thumbnail. getView reuses or inflates a row and holder, binds the board, then sets a click
 * listener that opens VideoListActivity for that board. The thumbnail load is guarded by the
 * ImageView tag. Each bind interrupts the load named in the tag and clears it. It starts a new
 * load only when the board has a picture path, and the callback sets the bitmap only while the tag
 * still holds its URL.
 */
package com.pelmevex.ui.video.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.video.activity.VideoListActivity;
import com.pelmevex.ui.video.activity.adapter.holder.VideoSubjectListAdapterHolder;
import com.mobcent.ad.android.util.MCStringBundleUtil;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.ImageCache;
import com.mobcent.forum.android.model.BoardModel;

import java.util.List;

public class VideoSubjectListAdapter extends BaseAutogenAdapter {

    private String  TAG;
	/**
	 * getCount and getView read this list directly, so it must not shrink between a count and the
	 * getView calls that follow it.
	 */
	private List<BoardModel> boardList;

	public VideoSubjectListAdapter(Context context,LayoutInflater inflater, String TAG,List<BoardModel> boardList) {
		super(context,inflater);
		this.TAG=TAG;
		this.boardList=boardList;
	}

	public int getCount() {
		return boardList.size();
	}

	public Object getItem(int position) {
		return boardList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final BoardModel boardModel = boardList.get(position);
		
		VideoSubjectListAdapterHolder holder = null;
		// With no recycled view, a row is inflated and its holder built and stored in the tag.
		if (convertView == null) {
            convertView = inflater.inflate(
                    mcResource.getLayoutId("music_subject_list_activity_item"), null);
            holder = new VideoSubjectListAdapterHolder();
            initVideoSubjectAdapterHolder(convertView,holder);

            convertView.setTag(holder);
        } else {
            // A tag of another type makes the cast throw, and a new row replaces the recycled one.
            try {
                holder = (VideoSubjectListAdapterHolder) convertView.getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(mcResource.getLayoutId("music_subject_list_activity_item"),
                        null);
                holder = new VideoSubjectListAdapterHolder();
                initVideoSubjectAdapterHolder(convertView,holder);

                convertView.setTag(holder);
            }
        }
        // A recycled view with a null tag passes the cast, and is caught here and rebuilt.
        if (holder == null) {
            convertView = inflater.inflate(mcResource.getLayoutId("music_subject_list_activity_item"),
                    null);
            holder = new VideoSubjectListAdapterHolder();
            initVideoSubjectAdapterHolder(convertView,holder);

            convertView.setTag(holder);
        }
        
        updateMusicSubjectAdapterHolder(holder,boardModel);
        // The listener captures this bind's position and board, replacing the one left by the
        // row's previous bind.
        onClickMusicSubjectAdapterHolder(convertView,holder,position,boardModel);

		return convertView;
	
	}
	
	private void initVideoSubjectAdapterHolder(View convertView,VideoSubjectListAdapterHolder holder){
	    holder.setAuthor((TextView) convertView.findViewById(mcResource.getViewId("subject_author")));
	   	holder.setName((TextView) convertView.findViewById(mcResource.getViewId("subject_name")));
	   	holder.setDesc((TextView) convertView.findViewById(mcResource.getViewId("subject_desc")));
	   	holder.setNum((TextView) convertView.findViewById(mcResource.getViewId("subject_num")));
	   	holder.setImagView((ImageView) convertView.findViewById(mcResource.getViewId("music_img")));
	}
	
	private void updateMusicSubjectAdapterHolder(final VideoSubjectListAdapterHolder holder,final BoardModel boardModel){

	   	holder.getName().setText(boardModel.getBoardName());
	   	holder.getDesc().setText(boardModel.getBoardDesc());
	   	// The count view is made visible on every bind, whatever state a recycled row left it in.
	   	holder.getNum().setVisibility(View.VISIBLE);
	   	// The topic total is turned into a string by concatenation and inserted into the
	   	// mc_forum_video_total_num string.
	   	holder.getNum().setText(MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_video_total_num"), boardModel.getTopicTotalNum()+"", context));
	   	// Clearing the bitmap means a recycled row shows nothing until its own image arrives. A
	   	// board without a picture stays blank.
	   	holder.getImagView().setImageBitmap(null);
	   	// The tag is the URL of this view's last load. Interrupting it and clearing the tag stops
	   	// an earlier request from drawing here.
	   	String tagUrl = (String) holder.getImagView().getTag();
        if (tagUrl != null) {
            AsyncTaskLoaderImage.getInstance(context, TAG)
                    .interruptLoadImageThread(tagUrl);
            holder.getImagView().setTag(null);
        }
        
	   	// Only a non-null, non-empty picPath starts a load. Otherwise the tag stays null, so a
	   	// late callback from an earlier bind fails the URL check.
	   	if(boardModel.getPicPath()!=null&&!"".equals(boardModel.getPicPath())){
	   		// The URL is the base URL and picPath joined, then passed to ImageCache.formatUrl with
	   		// "200x200".
	   		final String imgUrl=ImageCache.formatUrl(boardModel.getBaseUrl()+boardModel.getPicPath(), "200x200");
	   		// The tag is set before loadAsync, so even an immediate callback finds its URL there.
	   		holder.getImagView().setTag(imgUrl);
	   		AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(imgUrl,
	            new AsyncTaskLoaderImage.BitmapImageCallback() {
	                @Override
	                public void onImageLoaded(final Bitmap image, String url) {
	                    myHandler.post(new Runnable() {
	                        public void run() {
	                            if (image != null && !image.isRecycled()) {
	                                // A tag cleared or changed by a later bind stops this bitmap
	                                // from being set.
	                                if(imgUrl.equals(holder.getImagView().getTag())){
	                                    holder.getImagView().setImageBitmap(image);
	                                }
	                            }
	                        }
	                    });
	
	                }
	            });
	   	}
	}
	
	private void onClickMusicSubjectAdapterHolder(View convertView,final VideoSubjectListAdapterHolder holder,final int position,final BoardModel model){
		convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoListActivity.class);
                intent.putExtra("mainToFirstMenu", true);
                // The extra named indexToBoardId carries the row position, and the whole
                // BoardModel goes along as a separate extra.
                intent.putExtra("indexToBoardId", position);
                intent.putExtra("indexToBoardModel", model);
                context.startActivity(intent);
            }
        });
	}
}
