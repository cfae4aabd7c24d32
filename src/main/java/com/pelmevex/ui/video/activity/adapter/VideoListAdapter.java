/*
 * Binds one list row per VideoModel, showing its title, play, favor, share and reply counts and a
 * screenshot loaded in the background. getView reuses a recycled row and its holder, or inflates a
 * new row when there is none or the tag is unusable. It then binds the data and attaches a click
 * listener. Image loads are coordinated through the ImageView tag. A new bind interrupts the load
 * named in the tag, stores its own URL there, and the callback draws only while the tag still
 * holds that URL. A click marks the tapped video as current in the shared list and opens
 * VideoDetailActivity with the whole list. The context must be a VideoListActivity, since it is
 * cast to Activity here and to VideoListActivity on every bind.
 */
package com.pelmevex.ui.video.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.video.activity.VideoDetailActivity;
import com.pelmevex.ui.video.activity.VideoListActivity;
import com.pelmevex.ui.video.activity.fragment.adapter.holder.VideoListFragmentAdapterHolder;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.forum.android.util.PhoneUtil;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAutogenAdapter implements
		AutogenIntentConstant, AutogenFinalConstant {

	/**
	 * Key passed to AsyncTaskLoaderImage.getInstance, so every load started or interrupted here
	 * goes through the same loader instance.
	 */
	private String TAG;
	private ArrayList<VideoModel> videoList;
	private int drawableWH;

	public VideoListAdapter(Context context, String TAG,
			ArrayList<VideoModel> videoList, LayoutInflater inflater,
			int pageSize) {
		super(context, inflater);

		this.videoList = videoList;
		this.TAG=TAG;
		// A context that is not an Activity throws ClassCastException here. The size is the
		// dimension times the density. Example: 20 at density 2.0 gives 40.
		float denisty = PhoneUtil.getDisplayDensity((Activity) context);
		drawableWH = (int) (context.getResources().getDimension(
				mcResource.getDimenId("mc_forum_small_icon_width_height")) * denisty);
	}

	public int getCount() {
		return videoList.size();
	}

	public VideoModel getItem(int position) {
		return videoList.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so ids change whenever the list order changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final VideoModel videoModel = videoList.get(position);
		VideoListFragmentAdapterHolder holder = null;
		
		// With no recycled view, a row is inflated and its holder built and stored in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(mcResource
					.getLayoutId("video_list_activity_fragment_item"), null);
			holder = new VideoListFragmentAdapterHolder();
			initVideoListFragmentAdapterHolder(convertView, holder);
			
			convertView.setTag(holder);
		} else {
			// A tag of another type makes the cast throw, and the row is replaced by a fresh one.
			try {
				holder = (VideoListFragmentAdapterHolder) convertView.getTag();
			} catch (ClassCastException e) {
				convertView = inflater.inflate(mcResource
						.getLayoutId("video_list_activity_fragment_item"), null);
				holder = new VideoListFragmentAdapterHolder();
				initVideoListFragmentAdapterHolder(convertView, holder);

				convertView.setTag(holder);
			}
		}
		// A recycled view whose tag is null casts without error, so this check catches it and
		// inflates a new row.
		if (holder == null) {
			convertView = inflater.inflate(mcResource
					.getLayoutId("video_list_activity_fragment_item"), null);
			holder = new VideoListFragmentAdapterHolder();
			initVideoListFragmentAdapterHolder(convertView, holder);

			convertView.setTag(holder);
		}

		// Binding runs first. The listener then captures this row's videoModel and replaces the
		// one from the row's previous bind.
		updateVideoListFragmentAdapterHolder(holder, videoModel);
		onClickVideoListFragmentAdapterHolder(convertView, holder, videoModel);

		return convertView;
	}

	private void initVideoListFragmentAdapterHolder(View convertView,
			VideoListFragmentAdapterHolder holder) {
		holder.setImg((ImageView) convertView.findViewById(mcResource
				.getViewId("video_img")));
		holder.setFavorImg((ImageView) convertView.findViewById(mcResource
				.getViewId("video_list_activity_fragment_favor_num_img")));
		holder.setTitle((TextView) convertView.findViewById(mcResource
				.getViewId("video_title")));
		holder.setPlayText((TextView) convertView.findViewById(mcResource
				.getViewId("video_list_activity_fragment_play_num_text")));
		holder.setFavorText((TextView) convertView.findViewById(mcResource
				.getViewId("video_list_activity_fragment_favor_num_text")));
		holder.setShareText((TextView) convertView.findViewById(mcResource
				.getViewId("video_list_activity_fragment_share_num_text")));
		holder.setCommentText((TextView) convertView.findViewById(mcResource
				.getViewId("video_list_activity_fragment_comment_num_text")));
	}

	private void updateVideoListFragmentAdapterHolder(
			final VideoListFragmentAdapterHolder holder,
			final VideoModel videoModel) {
		holder.getTitle().setText(videoModel.getVideoName());
		holder.getPlayText().setText(getNum(videoModel.getPlayNum()));
		holder.getFavorText().setText(getNum(videoModel.getFavorsNum()));
		holder.getShareText().setText(getNum(videoModel.getShareNum()));
		holder.getCommentText().setText(getNum(videoModel.getReplyNum()));
		// Resetting to the placeholder keeps a recycled row from showing the previous video's
		// screenshot while the new one loads.
		holder.getImg().setBackgroundResource(mcResource.getDrawableId("mc_forum_list8_album_img"));
		
		// The tag names the last load started for this ImageView. Interrupting it stops a recycled
		// row from drawing an older request.
		String tagUrl = (String) holder.getImg().getTag();
		if (tagUrl != null) {
			AsyncTaskLoaderImage.getInstance(context, TAG)
					.interruptLoadImageThread(tagUrl);
			holder.getImg().setTag(null);
		}
		
		final String realImgUrl=videoModel.getScreenShot();
		((VideoListActivity)context).addLoaderImageUrl(realImgUrl);
		// The tag is set before loadAsync, so the callback compares against this URL even if the
		// load completes at once.
		holder.getImg().setTag(realImgUrl);
		
		AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(
				realImgUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
					@Override
					public void onImageLoaded(final Bitmap bitmap, String url) {
						// The bitmap is applied through myHandler rather than inside the callback.
						// A null or recycled bitmap, or a tag that no longer holds this URL, leaves
						// the placeholder in place.
						myHandler.post(new Runnable() {
							public void run() {
								if (bitmap != null && !bitmap.isRecycled()) {
									if (holder.getImg().getTag() != null
											&& holder.getImg().getTag().equals(realImgUrl)) {
										holder.getImg().setVisibility(View.VISIBLE);
										holder.getImg().setBackgroundDrawable(
												new BitmapDrawable(bitmap));
									}
								}
							}
						});

					}
				});
	}

	private void onClickVideoListFragmentAdapterHolder(View convertView,
			final VideoListFragmentAdapterHolder holder, final VideoModel videoModel) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoDetailActivity.class);
				// The current flag is set before the list goes into the intent, so the detail
				// screen receives every video with the tapped one marked. The position extra is
				// always 0.
				setCurrItem(videoModel);
				intent.putExtra("videoToDetail", videoList);
				intent.putExtra("videoFragmentPosition", 0);

				context.startActivity(intent);
			}
		});
	}
	
    public ArrayList<VideoModel> getVideoList() {
		return videoList;
	}

	public void setVideoList(ArrayList<VideoModel> videoList) {
		this.videoList = videoList;
	}
	
    private void setCurrItem(VideoModel videoModel){
		// Each video is compared to the tapped one by id using ==. A match is set true and every
		// other video false, which clears an earlier selection. Example: ids 5, 7, 9 with 7 tapped
		// give false, true, false.
		int size = videoList.size();
		for(int i=0;i<size;i++){
			VideoModel tVideoModel = videoList.get(i);
			if(videoModel.getVideoId()==tVideoModel.getVideoId()){
				videoList.get(i).setCurrItem(true);
			}else{
			    videoList.get(i).setCurrItem(false);
			}
		}
	}

}
