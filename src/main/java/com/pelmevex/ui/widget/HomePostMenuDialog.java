/*
 * Pop-up menu of posting options. The forum button opens PublishTopicActivity and the gallery
 * button opens GalleryUploadDialog, and each acts only after LoginInterceptor.doInterceptor
 * returns true. The optional mainBtn is marked selected in show and unselected in dismiss, so it
 * mirrors whether the dialog is open. hidePostBtn hides one option's box and works only after
 * onCreate has looked the boxes up.
 */
package com.pelmevex.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mobcent.base.android.ui.activity.PublishTopicActivity;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.MCResource;

public class HomePostMenuDialog extends Dialog {

	/**
	 * Type codes accepted by hidePostBtn; any other value does nothing.
	 */
	public static final int HOME_POST_FORUM = 1;
	public static final int HOME_POST_GALLERY = 2;
	public static final int HOME_POST_SIGN = 3;
	public static final int HOME_POST_MOOD = 4;

	private LinearLayout forumBox, galleryBox, signBox, moodBox;
	private Button forumBtn, galleryBtn, signBtn , moodBtn;

	private MCResource mcResource;

	/**
	 * Used to start activities and build the gallery dialog; the gallery button casts it to
	 * Activity, so it must be one for that path.
	 */
	private Context context;

	private View mainBtn;

	public HomePostMenuDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Takes a theme and the button to highlight while the menu is open; mainBtn may be null.
	 */
	public HomePostMenuDialog(Context context, int theme, View mainBtn) {
		super(context, theme);
		this.context = context;
		this.mainBtn = mainBtn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcResource = MCResource.getInstance(context);
		setContentView(mcResource.getLayoutId("home_post_menu_dialog"));
		forumBox = (LinearLayout) findViewById(mcResource
				.getViewId("mc_forum_home_post_forum_box"));
		galleryBox = (LinearLayout) findViewById(mcResource
				.getViewId("mc_forum_home_post_gallery_box"));
		signBox = (LinearLayout) findViewById(mcResource
				.getViewId("mc_forum_home_post_sign_box"));
		moodBox = (LinearLayout) findViewById(mcResource
				.getViewId("mc_forum_home_post_mood_box"));

		forumBtn = (Button) findViewById(mcResource
				.getViewId("mc_forum_home_post_forum_btn"));
		galleryBtn = (Button) findViewById(mcResource
				.getViewId("mc_forum_home_post_gallery_btn"));
		signBtn = (Button) findViewById(mcResource
				.getViewId("mc_forum_home_post_sign_btn"));
		moodBtn = (Button) findViewById(mcResource
				.getViewId("mc_forum_home_post_mood_btn"));

		// A touch outside cancels the dialog, and Dialog.cancel ends in dismiss, so mainBtn is
		// unselected then too.
		setCanceledOnTouchOutside(true);

		forumBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(LoginInterceptor.doInterceptor(context, null)){
					context.startActivity(new Intent(context,
							PublishTopicActivity.class));
					dismiss();
				}
			}
		});

		galleryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(LoginInterceptor.doInterceptor(context, null)){
					// Dismisses this menu first, then builds the gallery dialog from the context
					// cast to Activity; a non-Activity context throws ClassCastException here.
					dismiss();
					AlertDialog.Builder builder = new GalleryUploadDialog(
							(Activity) context);
					builder.create().show();
				}
			}
		});

		signBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		moodBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
	}

	@Override
	public void show() {
		super.show();
		if (mainBtn != null) {
			mainBtn.setSelected(true);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (mainBtn != null) {
			mainBtn.setSelected(false);
		}
	}

	/**
	 * Must be called after onCreate, since the boxes are null before then and setVisibility would
	 * throw.
	 */
	public void hidePostBtn(int type) {
		switch (type) {
		case HOME_POST_FORUM:
			forumBox.setVisibility(View.GONE);
			break;
		case HOME_POST_GALLERY:
			galleryBox.setVisibility(View.GONE);
			break;
		case HOME_POST_SIGN:
			signBox.setVisibility(View.GONE);
			break;
		case HOME_POST_MOOD:
			moodBox.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Pivots are fractions of the view's own size, so animRotate(0, 90, 0.5f, 0.5f, 300) turns the
	 * view 90 degrees about its centre over 300 ms. The listener sets fillAfter only when the
	 * animation ends.
	 */
	protected Animation animRotate(float fromDegress, float toDegrees,
			float pivotXValue, float pivotYValue, long durationMillis) {
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegress,
				toDegrees, Animation.RELATIVE_TO_SELF, pivotXValue,
				Animation.RELATIVE_TO_SELF, pivotYValue);
		rotateAnimation.setDuration(durationMillis);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.setFillAfter(true);
			}
		});
		return rotateAnimation;
	}


}
