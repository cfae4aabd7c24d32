/*
 * Slides a tab host sideways to uncover a left menu panel, driven by a gesture detector and by
 * taps on a switch. Subclasses set the menu width with one of the setDrawerSwitch methods, which
 * stores it as the largest offset, then pass touches to drawerSwitchTouch. Dragging moves the
 * right panel's left margin directly in onScroll. Releasing mid-drag, tapping, or calling the open
 * and close helpers starts a LayoutMove task that steps the margin to zero (closed) or the maximum
 * (open), calling the matching abstract hook at each edge.
 */
package com.pelmevex.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

public abstract class BaseSlidingDrawerActivity extends BaseTabActivity implements GestureDetector.OnGestureListener {

	/**
	 * drawerSwitch左边菜单区域
	 */
	protected LinearLayout slidingDrawerLeft;

	/**
	 * drawerSwitch右边内容区域
	 */
	protected TabHost slidingDrawerRight;

	protected RelativeLayout slidingDrawerRightContent;

	private float mScrollX;

    private GestureDetector mGestureDetector;

	/**
	 * 菜单最大可打开宽度
	 */
	private int MAX_WIDTH = 0;

	/**
	 * Pixels per animation step and also the milliseconds slept between steps; its sign picks the
	 * direction.
	 */
	private int SPEED = 30;

	/**
	 * True only while a drag sits between the two edges; onScroll clears it on hitting either
	 * edge, so drawerSwitchTouch snaps only drags released part-way.
	 */
	private boolean isScrolling = false;

	@Override
	protected void initData() {
		// Stays null until initData runs from the base onCreate, so touches must not be forwarded
		// before then.
		mGestureDetector = new GestureDetector(this, this);
		// 关闭长按事件，准许拖动屏幕时间区域.
		mGestureDetector.setIsLongpressEnabled(false);
	}

	/***
	 * param rightWidth 距离右边边框的距离
	 */
	protected void setDrawerSwitchRightWidth(int rightWidth) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The right gap is read as dip (unit 1 is TypedValue.COMPLEX_UNIT_DIP): on a 1080px-wide
		// screen at density 3, rightWidth 60 becomes 180px and the menu gets 900px.
		int leftWidth = dm.widthPixels - getRawSize(getApplicationContext(), 1, rightWidth);

		MAX_WIDTH = leftWidth;

		// Pins the content to full screen width so a growing left margin pushes it sideways rather
		// than squeezing it.
		if (slidingDrawerRightContent != null) {
			// 设置屏幕宽
			slidingDrawerRightContent.getLayoutParams().width = dm.widthPixels;
		}
		if (slidingDrawerLeft != null) {
			// 设置左边宽
			slidingDrawerLeft.getLayoutParams().width = leftWidth;
			slidingDrawerLeft.setVisibility(View.GONE);
		}
	}


	/**
	 * param leftPorportion 左边所占比例
	 */
	protected void setDrawerSwitchRightWidth(float leftPorportion) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width as a fraction of the screen: 0.8 on a 1080px screen gives 864px.
		int leftWidth = (int) (dm.widthPixels * leftPorportion);
		MAX_WIDTH = leftWidth;

		if (slidingDrawerRightContent != null) {
			// 设置屏幕宽
			slidingDrawerRightContent.getLayoutParams().width = dm.widthPixels;
		}
		if (slidingDrawerLeft != null) {
			// 设置左边宽
			slidingDrawerLeft.getLayoutParams().width = leftWidth;
			slidingDrawerLeft.setVisibility(View.GONE);
		}
	}


    protected void setDrawerSwitchLeftWidth(int leftWidth) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        MAX_WIDTH = leftWidth;

        if (slidingDrawerRightContent != null) {
            // 设置屏幕宽
            slidingDrawerRightContent.getLayoutParams().width = dm.widthPixels;
        }
        if (slidingDrawerLeft != null) {
            // 设置左边宽
            slidingDrawerLeft.getLayoutParams().width = leftWidth;
            slidingDrawerLeft.setVisibility(View.GONE);
        }
    }

	/**
	 * 得到对应的像素数目
	 * 
	 * @param unit
	 *            Specifies the dimensions of unit data. e.g.
	 *            TypedValue.COMPLEX_UNIT_DIP or TypedValue.COMPLEX_UNIT_SP.
	 * @param size
	 *            To calculate the pixels corresponding to the dimensions of
	 *            data.
	 * @return
	 */
	private int getRawSize(Context context, int unit, float size) {

		Resources r;

		if (context == null) {

			r = Resources.getSystem();

		} else {

			r = context.getResources();
		}

		return (int) TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
	}

	public boolean onDown(MotionEvent e) {
		// Clearing state here starts each gesture fresh, and returning true reports the down event
		// as handled.
		mScrollX = 0;

		isScrolling = false;

		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		isScrolling = true;

		// distanceX is the previous x minus the current x, so a rightward drag is negative and
		// subtracting it widens the margin.
		mScrollX = distanceX;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slidingDrawerRight.getLayoutParams();

		lp.leftMargin = (lp.leftMargin - (int) mScrollX);

		// Clamps to closed at zero; with isScrolling cleared, releasing at this point starts no
		// snap animation.
		if (lp.leftMargin <= 0) {
			isScrolling = false;
			lp.leftMargin = 0;
			slidingDrawerLeft.setVisibility(View.GONE);
			onLeftPanelClosed();
		}

		if (lp.leftMargin >= MAX_WIDTH) {
			isScrolling = false;
			lp.leftMargin = MAX_WIDTH;
			onLeftPanelOpened();
		}

		if (lp.leftMargin > 0)
			slidingDrawerLeft.setVisibility(View.VISIBLE);

		slidingDrawerRight.setLayoutParams(lp);

		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		// Fully open closes; any other non-negative margin, including a part-open one, opens.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slidingDrawerRight.getLayoutParams();
		// 监听单击事件, 直接显示或隐藏菜单.
		if (lp.leftMargin >= MAX_WIDTH) {
			new LayoutMove().execute(-SPEED);
		} else if (lp.leftMargin >= 0) {
			new LayoutMove().execute(SPEED);
		}

		return true;
	}

	private class LayoutMove extends AsyncTask<Integer, Integer, Void> {

		protected Void doInBackground(Integer... params) {
			int times = 0;
			// Step count rounds up so the last step reaches the edge: MAX_WIDTH 310 with step 30
			// gives 11 steps, and onProgressUpdate clamps the overshoot.
			if (MAX_WIDTH % Math.abs(params[0]) == 0) {
				times = MAX_WIDTH / Math.abs(params[0]);
			} else {
				times = MAX_WIDTH / Math.abs(params[0]) + 1;
			}
			for (int i = 0; i < times; i++) {
				// Each step is applied on the UI thread through onProgressUpdate; the background
				// thread only paces them, sleeping abs(step) milliseconds.
				publishProgress(params);

				try {
					Thread.sleep(Math.abs(params[0]));
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slidingDrawerRight.getLayoutParams();

			// Clamping keeps the margin within 0..MAX_WIDTH even when the task starts part-way and
			// so runs more steps than needed.
			if (values[0] < 0) {
				lp.leftMargin = Math.max(lp.leftMargin + values[0], 0);
			} else {
				lp.leftMargin = Math.min(lp.leftMargin + values[0], MAX_WIDTH);
			}

			if (lp.leftMargin <= 0) {
				slidingDrawerLeft.setVisibility(View.GONE);
				onLeftPanelClosed();
			} else if (lp.leftMargin >= MAX_WIDTH){
				onLeftPanelOpened();
			}

			if (lp.leftMargin > 0)
				slidingDrawerLeft.setVisibility(View.VISIBLE);

			slidingDrawerRight.setLayoutParams(lp);
		}

	}
	
	protected abstract void onLeftPanelOpened();
	protected abstract void onLeftPanelClosed();

	public boolean drawerSwitchTouch(MotionEvent event) {
		if (slidingDrawerLeft == null || slidingDrawerRight == null) {
			warnMessageById("mc_forum_layout_error");
			return false;
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isScrolling) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slidingDrawerRight.getLayoutParams();
				// A release past half the width snaps open, otherwise closed: with MAX_WIDTH 600
				// the threshold is 300.
				if (lp.leftMargin >= MAX_WIDTH >> 1) {
					new LayoutMove().execute(SPEED);
				} else {
					new LayoutMove().execute(-SPEED);
				}
			}

		}

		// Every event, the up included, still goes to the detector so it can recognise taps and
		// drags.
		return mGestureDetector.onTouchEvent(event);
	}

	protected void onClickDrawerSwitch() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slidingDrawerRight.getLayoutParams();
		if (lp.leftMargin >= MAX_WIDTH) {
			new LayoutMove().execute(-SPEED);
		} else if (lp.leftMargin >= 0) {
			new LayoutMove().execute(SPEED);
		}
	}

	/**
	 * Returns true only when the drawer was fully open and a close has started; a part-open drawer
	 * returns false.
	 */
	protected boolean closeDrawerSwitch() {
		if (slidingDrawerRight == null) {
			return false;
		} else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slidingDrawerRight.getLayoutParams();
			if (lp.leftMargin >= MAX_WIDTH) {
				new LayoutMove().execute(-SPEED);
				return true;
			}
			return false;
		}
	}
}
