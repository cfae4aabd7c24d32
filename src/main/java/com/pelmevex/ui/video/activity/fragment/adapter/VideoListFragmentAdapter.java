/*
 * Binds video models to rows of a video list fragment, showing the name, four counters and a
 * screenshot, and opens the detail activity when a row is tapped. getView inflates or reuses a row
 * with its holder. updateVideoListFragmentAdapterHolder then fills the counters through the
 * fragment's getNum and loads the screenshot asynchronously, applying it only if the row still
 * shows that URL and the fragment is visible. A tap first marks the tapped video as current across
 * the whole list, then sends the entire list and this fragment's position to VideoDetailActivity.
 */
package com.pelmevex.ui.video.activity.fragment.adapter;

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
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.video.activity.VideoDetailActivity;
import com.pelmevex.ui.video.activity.fragment.adapter.holder.VideoListFragmentAdapterHolder;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.forum.android.util.PhoneUtil;

import java.util.ArrayList;

public class VideoListFragmentAdapter extends BaseAutogenAdapter
        implements AutogenIntentConstant, AutogenFinalConstant {
    /**
     * The owning fragment formats the counters, receives the screenshot URLs and answers the
     * visibility check.
     */
    private BaseFragment fragment;
    private ArrayList<VideoModel> videoList;
    private String                TAG;
    private int                   drawableWH;
    /**
     * Position of this fragment, separate from the row positions getView receives; it is sent to
     * the detail activity as videoFragmentPosition.
     */
    private int position;

    public VideoListFragmentAdapter(Context context, String TAG, ArrayList<VideoModel> videoList, LayoutInflater inflater, int position, BaseFragment fragment, int pageSize) {
        super(context, inflater);
        this.videoList = videoList;
        this.TAG = TAG;
        this.position = position;
        this.fragment = fragment;
        // The context must be an Activity because of this cast. The dimension value is multiplied
        // by the density and truncated, so 40.0 at density 1.5 gives 60.
        float denisty = PhoneUtil.getDisplayDensity((Activity) context);
        drawableWH = (int) (context.getResources()
                .getDimension(mcResource
                          .getDimenId("mc_forum_small_icon_width_height")) * denisty);

    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public VideoModel getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoModel videoModel = videoList.get(position);
        VideoListFragmentAdapterHolder holder;
        // A new row is inflated when nothing is recycled, when the recycled tag is another holder
        // type, or when it is missing, and each path tags the row with its holder for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(mcResource
                                                   .getLayoutId("video_list_activity_fragment_item"),
                                           null);
            holder = new VideoListFragmentAdapterHolder();
            initVideoListFragmentAdapterHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            try {
                holder = (VideoListFragmentAdapterHolder) convertView.getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(mcResource
                                                       .getLayoutId("video_list_activity_fragment_item"),
                                               null);
                holder = new VideoListFragmentAdapterHolder();
                initVideoListFragmentAdapterHolder(convertView, holder);
                convertView.setTag(holder);
            }
        }
        // A null tag casts without error, so this check covers recycled rows that carry no holder.
        if (holder == null) {
            convertView = inflater.inflate(mcResource
                                                   .getLayoutId("video_list_activity_fragment_item"),
                                           null);
            holder = new VideoListFragmentAdapterHolder();
            initVideoListFragmentAdapterHolder(convertView, holder);
            convertView.setTag(holder);
        }
        updateVideoListFragmentAdapterHolder(holder, videoModel);
        onClickVideoListFragmentAdapterHolder(convertView, holder, videoModel);
        return convertView;
    }

    private void initVideoListFragmentAdapterHolder(View convertView, VideoListFragmentAdapterHolder holder) {
        holder.setImg((ImageView) convertView.findViewById(mcResource.getViewId("video_img")));
        holder.setFavorImg((ImageView) convertView.findViewById(mcResource.getViewId("video_list_activity_fragment_favor_num_img")));
        holder.setTitle((TextView) convertView.findViewById(mcResource.getViewId("video_title")));
        holder.setPlayText((TextView) convertView.findViewById(mcResource.getViewId("video_list_activity_fragment_play_num_text")));
        holder.setFavorText((TextView) convertView.findViewById(mcResource.getViewId("video_list_activity_fragment_favor_num_text")));
        holder.setShareText((TextView) convertView.findViewById(mcResource.getViewId("video_list_activity_fragment_share_num_text")));
        holder.setCommentText((TextView) convertView.findViewById(mcResource.getViewId("video_list_activity_fragment_comment_num_text")));
    }

    private void updateVideoListFragmentAdapterHolder(
            final VideoListFragmentAdapterHolder holder, VideoModel videoModel) {
        holder.getTitle().setText(videoModel.getVideoName());
        holder.getPlayText().setText(fragment.getNum(videoModel.getPlayNum()));
        holder.getFavorText().setText(fragment.getNum(videoModel.getFavorsNum()));
        holder.getShareText().setText(fragment.getNum(videoModel.getShareNum()));
        holder.getCommentText().setText(fragment.getNum(videoModel.getReplyNum()));
        // The placeholder is set first, so a reused row does not keep the previous video's
        // screenshot while the new one loads.
        holder.getImg()
                .setBackgroundResource(mcResource
                                               .getDrawableId("mc_forum_list8_album_img"));
        // The screenshot URL is used as is, with no size formatting, and stored as the tag that
        // the callback checks.
        final String realImgUrl = videoModel.getScreenShot();
        holder.getImg().setTag(realImgUrl);
        fragment.addLoaderImageUrl(realImgUrl);
        AsyncTaskLoaderImage.getInstance(context, TAG)
                .loadAsync(realImgUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {

                    @Override
                    public void onImageLoaded(final Bitmap bitmap, String url) {
                        myHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Object tag = holder.getImg().getTag();
                                // A null URL matches only a null tag. A mismatch means the row was
                                // rebound to another video before the load finished, so this
                                // result is not applied.
                                if (realImgUrl == null ? tag != null : !realImgUrl.equals(tag)) {
                                    return;
                                }
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    if (fragment.isVisible()) {
                                        holder.getImg().setVisibility(View.VISIBLE);
                                        holder.getImg().setBackgroundDrawable(new BitmapDrawable(bitmap));
                                    } else {
                                        bitmap.recycle();
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * The click handler uses the field position, because this method has no position parameter of
     * its own.
     */
    private void onClickVideoListFragmentAdapterHolder(View convertView, VideoListFragmentAdapterHolder holder, final VideoModel videoModel) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                // The tapped item is marked before the list is put into the intent, so the list
                // the detail screen receives already carries the flag.
                setCurrItem(videoModel);
                // The whole list goes in as a Serializable extra, so every VideoModel in it must
                // serialize too.
                intent.putExtra("videoToDetail", videoList);
                intent.putExtra("videoFragmentPosition", position);
                context.startActivity(intent);

            }
        });

    }

    public ArrayList<VideoModel> getVideoList() {
        return videoList;
    }

    /**
     * Swaps the list without notifying the list view; the click handler sends whichever list is
     * current at tap time.
     */
    public void setVideoList(ArrayList<VideoModel> videoList) {
        this.videoList = videoList;
    }

    // Marks only the item with the same video id as the current one
    private void setCurrItem(VideoModel videoModel) {
        // Every item is written: items sharing the tapped id get true and all others get false, so
        // a flag from an earlier tap does not linger.
        int size = videoList.size();
        for (int i = 0; i < size; i++) {
            VideoModel tVideoModel = videoList.get(i);
            if (videoModel.getVideoId() == tVideoModel.getVideoId()) {
                videoList.get(i).setCurrItem(true);
            } else {
                videoList.get(i).setCurrItem(false);
            }
        }
    }
}
