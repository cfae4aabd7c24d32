/*
 * Backs a list of videos the user has commented on: each row shows the video title and has a head
 * and a bottom box that MCExhibitionManager fills with ads. getView inflates a row or reuses a
 * recycled one through a holder kept in the view tag, binds the title, attaches a click listener
 * and requests exhibition data for the row's page. A row click flags the tapped video as current
 * across the shared list, then opens VideoDetailActivity with that whole list and the stored
 * position. The list is kept by reference, so the flags change the same model objects the caller
 * passed in.
 */
package com.pelmevex.ui.personal.activity.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.personal.activity.fragment.PersonalCommentVideoFragment;
import com.pelmevex.ui.personal.activity.fragment.adapter.holder.VideoCommentFragmentAdapterHolder;
import com.pelmevex.ui.video.activity.VideoDetailActivity;
import com.mobcent.ad.android.model.AdExhibitionModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;

import java.util.ArrayList;

public class VideoCommentFragmentAdapter extends BaseAutogenAdapter
  implements AutogenIntentConstant, AutogenFinalConstant {
  /**
   * Row positions index directly into this list, and the click handler sends the whole list to the
   * detail screen.
   */
  private ArrayList<VideoModel> videoList;
  /**
   * Not read by the adapter itself; it is sent unchanged as the "videoFragmentPosition" extra.
   */
  private int currPosition;
  /**
   * Used only for its toString(), which show3Ad receives as a key.
   */
  private PersonalCommentVideoFragment videoCommentFragment;
  /**
   * Passed with the row position and the model's page to getExhibitionInfo.
   */
  private int pageSize;

  public VideoCommentFragmentAdapter(Context context, ArrayList<VideoModel> videoList, LayoutInflater inflater, int currPosition, int pageSize, PersonalCommentVideoFragment infoCommentFragment)
  {
    super(context, inflater);
    this.videoList = videoList;
    this.currPosition = currPosition;
    videoCommentFragment = infoCommentFragment;
    this.pageSize = pageSize;
  }

  @Override
  public int getCount()
  {
    return this.videoList.size();
  }

  @Override
  public VideoModel getItem(int position) {
    return this.videoList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    VideoModel replyModel = this.videoList.get(position);
    int totalNum = replyModel.getTotalNum();
    // For example, totalNum 10 at position 2 gives 8, which is handed to the binder.
    int floor = totalNum - position;
    VideoCommentFragmentAdapterHolder holder = null;
    // A null convertView gets a fresh row whose holder is stored as its tag; a recycled view has
    // its tag cast back, and a tag of another type makes the row be inflated again.
    if (convertView == null) {
      convertView = this.inflater.inflate(this.mcResource.getLayoutId("personal_comment_video_activity_fragment_item"), null);

      holder = new VideoCommentFragmentAdapterHolder();
      initCommentFragmentAdapterHolder(convertView, holder);
      convertView.setTag(holder);
    } else {
      try {
        holder = (VideoCommentFragmentAdapterHolder)convertView.getTag();
      } catch (ClassCastException e) {
        convertView = this.inflater.inflate(this.mcResource.getLayoutId("personal_comment_video_activity_fragment_item"), null);

        holder = new VideoCommentFragmentAdapterHolder();
        initCommentFragmentAdapterHolder(convertView, holder);
        convertView.setTag(holder);
      }
    }

    // Casting a null tag gives no exception but a null holder, so a recycled view without a tag is
    // replaced here as well.
    if (holder == null) {
      convertView = this.inflater.inflate(this.mcResource.getLayoutId("personal_comment_video_activity_fragment_item"), null);

      holder = new VideoCommentFragmentAdapterHolder();
      initCommentFragmentAdapterHolder(convertView, holder);
      convertView.setTag(holder);
    }

    // Binding and the listener are redone on every call because a recycled row still holds the
    // previous model's title and listener.
    updateVideoCommentFragmentAdapterHolder(holder, replyModel, floor);
    onClickVideoCommentFragmentAdapterHolder(convertView, holder, replyModel);

    // The page comes from the model, not from adapter state, so rows loaded from different pages
    // ask for different exhibition data.
    int page = replyModel.getPage();
    AdExhibitionModel adExhibitionModel = getExhibitionInfo(3031, "personal", position, page, this.pageSize);

    MCExhibitionManager.show3Ad(this.videoCommentFragment.toString(), holder.getHeadBox(), holder.getBottomBox(), adExhibitionModel);

    return convertView;
  }

  private void initCommentFragmentAdapterHolder(View convertView, VideoCommentFragmentAdapterHolder holder)
  {
    holder.setTitleText((TextView)convertView.findViewById(this.mcResource.getViewId("user_my_reply_item_title")));
    holder.setHeadBox((RelativeLayout)convertView.findViewById(this.mcResource.getViewId("mc_ad_head_box")));
    holder.setBottomBox((RelativeLayout)convertView.findViewById(this.mcResource.getViewId("mc_ad_bottom_box")));
  }

  private void updateVideoCommentFragmentAdapterHolder(VideoCommentFragmentAdapterHolder holder, VideoModel videoModel, int floor)
  {
    holder.getTitleText().setText(videoModel.getVideoName());
  }

  private void onClickVideoCommentFragmentAdapterHolder(View convertView, VideoCommentFragmentAdapterHolder holder, final VideoModel videoModel)
  {
    convertView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent(VideoCommentFragmentAdapter.this.context, VideoDetailActivity.class);
        // Flags are set before the list goes into the intent, so the list that is sent marks the
        // tapped entry.
        VideoCommentFragmentAdapter.this.setCurrItem(videoModel);
        intent.putExtra("videoToDetail", VideoCommentFragmentAdapter.this.videoList);
        intent.putExtra("videoFragmentPosition", VideoCommentFragmentAdapter.this.currPosition);
        VideoCommentFragmentAdapter.this.context.startActivity(intent);
      }
    });
  }

  /**
   * Each entry whose id matches the tapped model's id under == is set true and every other entry
   * false; with ids [5, 7, 5] and 5 tapped, the flags become true, false, true.
   */
  private void setCurrItem(VideoModel videoModel)
  {
    int size = this.videoList.size();
    for (int i = 0; i < size; i++) {
      VideoModel tVideoModel = this.videoList.get(i);
      if (videoModel.getVideoId() == tVideoModel.getVideoId())
        this.videoList.get(i).setCurrItem(true);
      else
        this.videoList.get(i).setCurrItem(false);
    }
  }

  public ArrayList<VideoModel> getVideoList()
  {
    return this.videoList;
  }

  /**
   * Only swaps the reference; the list view is not refreshed until the adapter is notified.
   */
  public void setVideoList(ArrayList<VideoModel> videoList) {
    this.videoList = videoList;
  }

  public int getCurrPosition() {
    return this.currPosition;
  }

  public void setCurrPosition(int currPosition) {
    this.currPosition = currPosition;
  }
}
