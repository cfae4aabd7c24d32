/*
 * Backs a list of favorited videos: each row has a title, a time view and a delete button. A row
 * click works like the comment list: the tapped video is flagged as current and
 * VideoDetailActivity opens with the whole list and the stored position. The delete button starts
 * a FavorAsyncTask. The task is first registered with the fragment, then it disables the button,
 * calls delFavoriteTopic off the UI thread and, back on the UI thread, either shows an error
 * message or hands the video to the fragment's updateFavorList. The adapter does not remove the
 * row itself.
 */
package com.pelmevex.ui.personal.activity.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.personal.activity.fragment.PersonalFavorVideoFragment;
import com.pelmevex.ui.personal.activity.fragment.adapter.holder.VideoFavorFragmentAdapterHolder;
import com.pelmevex.ui.video.activity.VideoDetailActivity;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.service.FavoriteService;
import com.mobcent.forum.android.service.impl.FavoriteServiceImpl;

import java.util.ArrayList;

public class VideoFavorFragmentAdapter extends BaseAutogenAdapter
  implements AutogenIntentConstant, AutogenFinalConstant {
  private ArrayList<VideoModel> videoList;
  /**
   * Not read by the adapter; it is sent as the "videoFragmentPosition" extra when a row is tapped.
   */
  private int position;
  /**
   * Receives the delete tasks through addAsyncTask and their outcomes through warnMessageByStr or
   * updateFavorList.
   */
  private PersonalFavorVideoFragment videoFavorFragment;
  private int pageSize;

  public VideoFavorFragmentAdapter(Context context, ArrayList<VideoModel> videoList, LayoutInflater inflater, int currPosition, int pageSize, PersonalFavorVideoFragment videoFavorFragment)
  {
    super(context, inflater);
    this.videoList = videoList;
    this.position = currPosition;
    this.videoFavorFragment = videoFavorFragment;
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
  public View getView(int position, View convertView, ViewGroup parent) {
    VideoModel replyModel = this.videoList.get(position);
    int totalNum = replyModel.getTotalNum();
    // For example, totalNum 10 at position 2 gives 8, which is passed to the binder.
    int floor = totalNum - position;

    VideoFavorFragmentAdapterHolder holder = null;
    // A null convertView gets a fresh row with its holder stored as the tag; a recycled view has
    // its tag cast back, and a tag of another type makes the row be inflated again.
    if (convertView == null) {
      convertView = this.inflater.inflate(this.mcResource.getLayoutId("personal_favor_video_activity_fragment_item"), null);

      holder = new VideoFavorFragmentAdapterHolder();
      initFavorFragmentAdapterHolder(convertView, holder);
      convertView.setTag(holder);
    } else {
      try {
        holder = (VideoFavorFragmentAdapterHolder)convertView.getTag();
      } catch (ClassCastException e) {
        convertView = this.inflater.inflate(this.mcResource.getLayoutId("personal_favor_video_activity_fragment_item"), null);

        holder = new VideoFavorFragmentAdapterHolder();
        initFavorFragmentAdapterHolder(convertView, holder);
        convertView.setTag(holder);
      }
    }

    // Casting a null tag gives a null holder rather than an exception, so a view without a tag is
    // also rebuilt here.
    if (holder == null) {
      convertView = this.inflater.inflate(this.mcResource.getLayoutId("personal_favor_video_activity_fragment_item"), null);

      holder = new VideoFavorFragmentAdapterHolder();
      initFavorFragmentAdapterHolder(convertView, holder);
      convertView.setTag(holder);
    }

    updateVideoFavorFragmentAdapterHolder(holder, replyModel, floor);
    onClickVideoFavorFragmentAdapterHolder(convertView, holder, replyModel);

    return convertView;
  }

  private void initFavorFragmentAdapterHolder(View convertView, VideoFavorFragmentAdapterHolder holder) {
    holder.setTitleText((TextView)convertView.findViewById(this.mcResource.getViewId("user_my_favor_item_title")));

    holder.setTimeText((TextView)convertView.findViewById(this.mcResource.getViewId("user_my_favor_item_time")));

    holder.setDelBtn((ImageButton)convertView.findViewById(this.mcResource.getViewId("user_my_favor_item_del_btn")));
  }

  private void updateVideoFavorFragmentAdapterHolder(VideoFavorFragmentAdapterHolder holder, VideoModel videoModel, int floor)
  {
    holder.getTitleText().setText(videoModel.getVideoName());
  }

  /**
   * The holder is final because the delete listener hands it to the task, which toggles that row's
   * button.
   */
  private void onClickVideoFavorFragmentAdapterHolder(View convertView, final VideoFavorFragmentAdapterHolder holder, final VideoModel videoModel)
  {
    convertView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(VideoFavorFragmentAdapter.this.context, VideoDetailActivity.class);
        VideoFavorFragmentAdapter.this.setCurrItem(videoModel);
        intent.putExtra("videoToDetail", VideoFavorFragmentAdapter.this.videoList);
        intent.putExtra("videoFragmentPosition", VideoFavorFragmentAdapter.this.position);
        VideoFavorFragmentAdapter.this.context.startActivity(intent);
      }
    });
    // The listener is attached again on each bind, so it deletes whichever model the row was last
    // bound to.
    holder.getDelBtn().setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        FavorAsyncTask favorAsyncTask = new FavorAsyncTask(VideoFavorFragmentAdapter.this.context, videoModel, holder);

        // The task is handed to the fragment before it starts, so the fragment holds every delete
        // task this adapter launches.
        VideoFavorFragmentAdapter.this.videoFavorFragment.addAsyncTask(favorAsyncTask);
        favorAsyncTask.execute(new Void[0]);
      }
    });
  }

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

  public void setVideoList(ArrayList<VideoModel> videoList) {
    this.videoList = videoList;
  }

  public int getCurrPosition() {
    return this.position;
  }

  public void setCurrPosition(int currPosition) {
    this.position = currPosition;
  }

  /**
   * Deletes one favorite. It disables the row's button while the call runs and reports the outcome
   * to the fragment on the UI thread.
   */
  private class FavorAsyncTask extends AsyncTask<Void, Void, String>
  {
    private VideoModel videoModel;
    private FavoriteService favoriteService;
    private VideoFavorFragmentAdapterHolder holder;

    public FavorAsyncTask(Context context, VideoModel videoModel, VideoFavorFragmentAdapterHolder holder)
    {
      this.videoModel = videoModel;
      // Each task builds its own service from the adapter's context.
      this.favoriteService = new FavoriteServiceImpl(context);
      this.holder = holder;
    }

    @Override
    protected void onPreExecute()
    {
      // Runs on the UI thread before the background call, so repeat taps on this button do nothing
      // until a result arrives.
      this.holder.getDelBtn().setEnabled(false);
    }

    @Override
    protected String doInBackground(Void... params) {
      // Runs off the UI thread and sends both the video id and its board id; the string it returns
      // decides success or failure in onFavorPostExecute.
      return this.favoriteService.delFavoriteTopic(this.videoModel.getVideoId(), this.videoModel.getBoardId());
    }

    @Override
    protected void onPostExecute(String result)
    {
      onFavorPostExecute(result);
      // The button is enabled again after either outcome has been handled.
      this.holder.getDelBtn().setEnabled(true);
    }

    private void onFavorPostExecute(String result) {
      // A non-null result is treated as an error code and turned into a message by
      // MCForumErrorUtil; null means the delete succeeded, and the fragment is told which video to
      // update.
      if (result != null)
        VideoFavorFragmentAdapter.this.videoFavorFragment.warnMessageByStr(MCForumErrorUtil.convertErrorCode(VideoFavorFragmentAdapter.this.context, result));

      else
        VideoFavorFragmentAdapter.this.videoFavorFragment.updateFavorList(this.videoModel);
    }
  }
}
