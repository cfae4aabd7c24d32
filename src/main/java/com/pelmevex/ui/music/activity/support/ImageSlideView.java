/*
 * Shows a slideshow that switches pictures every 10 seconds, using two stacked ImageViews of which
 * only one is visible after each switch. showImages chooses the source: a list of image URLs
 * loaded asynchronously, or three built-in cover drawables when the list is empty. A Timer thread
 * fires the periodic task, and every view change is posted to mHandler, which is created in
 * initView on the thread that calls it. convertAnim puts each new bitmap into the hidden view,
 * animates the two views in and out, and recycles the previous bitmap once the outgoing animation
 * ends.
 */
package com.pelmevex.ui.music.activity.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ImageSlideView extends LinearLayout {

	private String TAG = ImageSlideView.class.getSimpleName();

	private ImageView imageView1;
	private ImageView imageView2;

	/**
	 * Holds the bitmap last switched in; it is recycled when a later switch finishes and when
	 * initView rebuilds the views.
	 */
	private Bitmap currentBitmap;

	/**
	 * Both lists have five entries, and convertAnim uses one random index for both, so entries at
	 * the same position play together.
	 */
	private List<Integer> inAnimList;
	private List<Integer> outAnimList;

	/**
	 * Resource names resolved through mcResource and shown in place of URLs when the URL list is
	 * empty.
	 */
	private List<String> drawableList;

	/**
	 * Position in whichever list is active; initView resets it to 0.
	 */
	private int currentIndex = 0;
	private List<String> imageUrls;

	private Timer timer;

	private Handler mHandler;

	private boolean isNoHaveImage = false;

	private MCResource mcResource;

	/**
	 * Makes the first switch fade in instead of using a random animation.
	 */
	private boolean isFirst = true;

	private Context context;

	public ImageSlideView(Context context) {
		super(context);
		this.context = context;
		initData();
	}

	public ImageSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData();
	}

	public void initData() {
		mcResource = MCResource.getInstance(context);
		/**
		 * 进入动画
		 */
		inAnimList = new ArrayList<Integer>();
		inAnimList.add(android.R.anim.fade_in);
		inAnimList.add(mcResource.getAnimId("music_bottom_in"));
		inAnimList.add(mcResource.getAnimId("music_top_in"));
		inAnimList.add(mcResource.getAnimId("music_left_in"));
		inAnimList.add(mcResource.getAnimId("music_right_in"));

		/**
		 * 退出动画
		 */
		outAnimList = new ArrayList<Integer>();
		outAnimList.add(android.R.anim.fade_out);
		outAnimList.add(mcResource.getAnimId("music_top_out"));
		outAnimList.add(mcResource.getAnimId("music_bottom_out"));
		outAnimList.add(mcResource.getAnimId("music_right_out"));
		outAnimList.add(mcResource.getAnimId("music_left_out"));

		drawableList = new ArrayList<String>();
		drawableList.add("mc_forum_music_cover1");
		drawableList.add("mc_forum_music_cover2");
		drawableList.add("mc_forum_music_cover3");
	}

	/**
	 * A null list is ignored. A list equal in content to the current one is also ignored while a
	 * timer exists, so a repeated call does not restart the slideshow. An empty list switches to
	 * the cover drawables.
	 */
	public void showImages(List<String> tempImageUrls) {
		if (tempImageUrls == null) {
			return;
		}
		if (timer != null && tempImageUrls.equals(imageUrls)) {
			return;
		}

		if (tempImageUrls.isEmpty()) {
			imageUrls = tempImageUrls;
			isNoHaveImage = true;
		} else {
			imageUrls = tempImageUrls;
			isNoHaveImage = false;
		}
		initView();
	}

	/**
	 * Rebuilds both image views from scratch and restarts the timer.
	 */
	public void initView() {
		mHandler = new Handler();
		currentIndex = 0;
		removeAllViews();
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// imageView1 starts visible and imageView2 gone; convertAnim always loads the next bitmap
		// into the hidden one.
		imageView1 = new ImageView(context);
		imageView1.setLayoutParams(layout);
		imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView1.setVisibility(View.VISIBLE);
		addView(imageView1);

		imageView2 = new ImageView(context);
		imageView2.setLayoutParams(layout);
		imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView2.setVisibility(View.GONE);
		addView(imageView2);

		try {
			loadImages();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancelling the old timer first keeps only one schedule running.
	 */
	private void loadImages() throws InterruptedException {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();

		/**
		 * 轮询图片
		 */
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {

				// Runs on the timer thread; the index is advanced only later, inside the posted
				// callback.
				final String imageUrl = imageUrls.get(currentIndex);
				AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(
						imageUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
							@Override
							public void onImageLoaded(final Bitmap bitmap,
									String url) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// The index advances unless the loaded bitmap equals the
										// one on screen. For example, with 3 URLs and currentIndex
										// 2, nextIndex 3 is at least the size 3, so it wraps to 0.
										// A null bitmap still advances the index but shows
										// nothing.
										if (currentBitmap == null
												|| bitmap == null
												|| !bitmap
														.equals(currentBitmap)) {
											int nextIndex = currentIndex + 1;
											currentIndex = nextIndex >= imageUrls
													.size() ? 0 : nextIndex;
											if (bitmap != null
													&& !bitmap.isRecycled()) {
												convertAnim(bitmap);
											}
										}

									}
								});
							}
						});
			}
		};

		// The index is incremented before decoding, so from a fresh start the ticks show covers at
		// index 1, 2, 0, 1 and so on.
		TimerTask timerTask2 = new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						currentIndex++;
						currentIndex = currentIndex >= drawableList.size() ? 0
								: currentIndex;
						Resources res = getResources();
						Bitmap bitmap = BitmapFactory.decodeResource(res,
								mcResource.getDrawableId(drawableList
										.get(currentIndex)));
						convertAnim(bitmap);
					}
				});
			}
		};

		// Both tasks start at once and repeat every 10000 ms.
		if (isNoHaveImage) {
			timer.schedule(timerTask2, 0, 10000);
		} else {
			timer.schedule(timerTask, 0, 10000);
		}

	}

	public void convertAnim(final Bitmap bitmap) {
		// Random from 0 to 4, matching the five entries in each animation list.
		int animIndex = new Random().nextInt(5);
		// The visible view animates out and becomes GONE, while the hidden view receives the new
		// bitmap, animates in and becomes VISIBLE.
		if (imageView1.getVisibility() == View.VISIBLE) {
			imageView2.setImageBitmap(bitmap);
			Animation inAnim = null;
			if (isFirst) {
				inAnim = AnimationUtils.loadAnimation(context, inAnimList
						.get(0));
			} else {
				inAnim = AnimationUtils.loadAnimation(context, inAnimList
						.get(animIndex));
			}
			isFirst = false;
			imageView2.startAnimation(inAnim);
			imageView2.setVisibility(View.VISIBLE);

			Animation animation = AnimationUtils.loadAnimation(context,
					outAnimList.get(animIndex));
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				// The old bitmap is recycled only after the outgoing animation ends, so it can
				// still be drawn during the animation.
				@Override
				public void onAnimationEnd(Animation animation) {
					imageView1.setImageBitmap(null);
					if (currentBitmap != null && !currentBitmap.isRecycled()) {
						currentBitmap.recycle();
					}
					currentBitmap = bitmap;
				}
			});
			imageView1.startAnimation(animation);
			imageView1.setVisibility(View.GONE);
		} else {

			// Mirror branch for when imageView2 is showing; it always uses the random
			// in-animation.
			imageView1.setImageBitmap(bitmap);
			Animation inAnim = AnimationUtils.loadAnimation(context, inAnimList
					.get(animIndex));
			imageView1.startAnimation(inAnim);
			imageView1.setVisibility(View.VISIBLE);

			Animation animation = AnimationUtils.loadAnimation(context,
					outAnimList.get(animIndex));
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imageView2.setImageBitmap(null);
					if (currentBitmap != null && !currentBitmap.isRecycled()) {
						currentBitmap.recycle();
					}
					currentBitmap = bitmap;
				}
			});
			imageView2.startAnimation(animation);
			imageView2.setVisibility(View.GONE);
		}

	}

	/**
	 * Setting the field to null also means a later showImages call with the same list is no longer
	 * treated as a duplicate.
	 */
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
