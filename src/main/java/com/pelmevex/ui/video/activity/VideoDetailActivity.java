/*
 * Shows a swipeable pager of video details built from a serialized video list passed in the
 * launching intent, starting on the first video flagged as current. The title text follows the
 * selected page, and the back button closes the screen. A result code of 1 is forwarded to
 * onCommentPostExecute of the adapter's fragment at position 0. More videos arrive through
 * loadMoreData, which swaps in a new list and refreshes the adapter. Static setters let other
 * screens register the delegates that supply more data.
 */
package com.pelmevex.ui.video.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.ui.activity.BaseFragmentActivity;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.personal.activity.delegate.VideoPersonalFragmentDelegate;
import com.pelmevex.ui.video.activity.adapter.VideoDetailActivityAdapter;
import com.pelmevex.ui.video.activity.delegate.VideoDetailActivityDelegate;
import com.pelmevex.ui.video.activity.delegate.VideoListActivityDelegate;
import com.pelmevex.ui.video.activity.fragment.VideoDetailFragment;

import java.util.ArrayList;

public class VideoDetailActivity extends BaseFragmentActivity implements
		AutogenIntentConstant, VideoDetailActivityDelegate,
		AutogenFinalConstant {

	private ArrayList<VideoModel> videoList;
	private TextView titleText;
	private ViewPager videoViewPager;
	private VideoDetailActivityAdapter videoDetailActivityAdapter;
	private ImageButton backBtn;
	/**
	 * Static, so a delegate set once is shared by every instance of this activity until it is
	 * replaced.
	 */
	private static VideoPersonalFragmentDelegate videoPersonalFragmentDelegate;
	private static VideoListActivityDelegate videoListActivityDelegate;
	/**
	 * Source list position read from the intent, 0 when the extra is missing.
	 */
	private int listPosition;
	private int detailPosition;
	private boolean isSearch = false;

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// intent comes from the base activity; the list and starting index must be set here
		// because initViews reads both.
		videoList = (ArrayList<VideoModel>) intent
				.getSerializableExtra("videoToDetail");
		listPosition = intent.getIntExtra("videoFragmentPosition", 0);
		isSearch = intent.getBooleanExtra("searchToVideo", false);
		// Starts on the first video flagged as current, or index 0 if none is.
		detailPosition = getCurrItem();
		videoDetailActivityAdapter = new VideoDetailActivityAdapter(
				getSupportFragmentManager(), videoList, detailPosition,isSearch);
	}

	@Override
	protected void initViews() {
		setContentView(mcResource.getLayoutId("video_detail_activity"));
		videoViewPager = (ViewPager) findViewById(mcResource
				.getViewId("video_detail_pager"));
		titleText = (TextView) findViewById(mcResource
				.getViewId("video_detail_title_text"));
		backBtn = (ImageButton) findViewById(mcResource
				.getViewId("video_detail_back_btn"));
		// Lets a title longer than the view scroll instead of being cut off.
		titleText.setMovementMethod(ScrollingMovementMethod.getInstance());
		videoViewPager.setAdapter(videoDetailActivityAdapter);
		videoViewPager.setCurrentItem(detailPosition);
		// The page-change listener is attached later in initWidgetActions, so the starting title
		// is set here directly.
		titleText.setText(videoList.get(detailPosition).getVideoName());
	}

	@Override
	protected void initWidgetActions() {
		videoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Reads from videoList, which loadMoreData may have replaced, so the title matches
				// the adapter's current list.
				titleText.setText(videoList.get(position).getVideoName());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoDetailActivity.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 tells the fragment at adapter position 0 that a comment was posted; other
		// codes are ignored.
		switch (resultCode) {
		case 1:
			VideoDetailFragment videoDetailFragment = (VideoDetailFragment) videoDetailActivityAdapter
					.getItem(0);
			videoDetailFragment.onCommentPostExecute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void clearAllBitmap() {

	}

	private int getCurrItem() {
		// Returns the index of the first video whose current flag is set, scanning from the start;
		// flags false, true, true give 1, and no set flag gives 0.
		int k = 0;
		for (int i = 0, n = videoList.size(); i < n; i++) {
			if (videoList.get(i).isCurrItem()) {
				k = i;
				return k;
			}
		}
		return k;
	}

	@Override
	public void loadMoreData(ArrayList<VideoModel> videoList) {
		// Skipped while the activity is finishing, so a late callback does not touch the adapter
		// of a closing screen.
		if (!isFinishing()) {
			// Both this field and the adapter get the new list, keeping titles and pages in step.
			this.videoList = videoList;
			videoDetailActivityAdapter.setVideoList(videoList);
			videoDetailActivityAdapter.notifyDataSetChanged();
		}
	}

	private void checkLoadData(int detailPosition) {
		if (detailPosition >= videoList.size() - 1) {
			switch (listPosition) {
			case -5:
				if (videoPersonalFragmentDelegate != null) {
					videoPersonalFragmentDelegate.loadMore();
				}
				break;
			case -4:
				if (videoPersonalFragmentDelegate != null) {
					videoPersonalFragmentDelegate.loadMore();
				}
				break;
			default:
				if (videoListActivityDelegate != null) {
					videoListActivityDelegate.loadMoreData(listPosition);
				}
				break;
			}
		}
	}

	/**
	 * Static accessors for the shared delegates; setting one replaces it for all instances.
	 */
	public static VideoListActivityDelegate getVideoListActivityDelegate() {
		return videoListActivityDelegate;
	}

	public static void setVideoListActivityDelegate(
			VideoListActivityDelegate videoListActivityDelegate) {
		VideoDetailActivity.videoListActivityDelegate = videoListActivityDelegate;
	}

	public static VideoPersonalFragmentDelegate getVideoPersonalFragmentDelegate() {
		return videoPersonalFragmentDelegate;
	}

	public static void setVideoPersonalFragmentDelegate(
			VideoPersonalFragmentDelegate videoPersonalFragmentDelegate) {
		VideoDetailActivity.videoPersonalFragmentDelegate = videoPersonalFragmentDelegate;
	}

}
