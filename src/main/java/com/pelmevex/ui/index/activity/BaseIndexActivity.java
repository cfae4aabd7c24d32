package com.pelmevex.ui.index.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.application.AutogenApplication;
import com.pelmevex.ui.activity.widget.MCLoadDialog;
import com.pelmevex.ui.announce.activity.AnnounceActivity;
import com.pelmevex.ui.constant.AutogenCommonConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.constant.ConfigConstant;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.forum.activity.BoardListFragmentActivity;
import com.pelmevex.ui.gallery.activity.GalleryListActivity;
import com.pelmevex.ui.info.activity.InfoListActivity;
import com.pelmevex.ui.music.activity.MusicListActivity;
import com.pelmevex.ui.personal.activity.PersonalHomeActivity2;
import com.pelmevex.ui.recommend.activity.RecommendActivity;
import com.pelmevex.ui.search.activity.SearchActivity;
import com.pelmevex.ui.video.activity.VideoListActivity;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.util.AppUtil;

/**
 * Host for the index screens. Child activities run inside this group through
 * mLocalActivityManager, and their decor views are swapped into contentBox.
 */
public abstract class BaseIndexActivity extends ActivityGroup
		implements ConfigConstant, AutogenCommonConstant, AutogenIntentConstant,
		MusicConstant {

	protected static String TAG;

	protected FrameLayout contentBox;

	protected MCLoadDialog loadDialog;

	protected String appKey;

	protected MCResource mcResource;

	protected LocalActivityManager mLocalActivityManager;

	/**
	 * Maps click model codes 1 to 9 to a screen. Any other code returns null, so callers must
	 * check the result before starting it.
	 */
	protected Intent dispatchIntent(int clickModel) {
		Intent actIntent = null;
		switch (clickModel) {
		case 1:
			actIntent = new Intent(this, BoardListFragmentActivity.class);
			break;

		case 2:
			actIntent = new Intent(this, GalleryListActivity.class);
			break;

		case 3:
			actIntent = new Intent(this, InfoListActivity.class);
			break;

		case 4:
			actIntent = new Intent(this, MusicListActivity.class);
			break;

		case 5:
			actIntent = new Intent(this, VideoListActivity.class);
			break;

		case 6:
			actIntent = new Intent(this, AnnounceActivity.class);
			break;

		case 7:
			actIntent = new Intent(this, RecommendActivity.class);
			break;

		case 8:
			actIntent = new Intent(this, PersonalHomeActivity2.class);
			break;

		case 9:
			actIntent = new Intent(this, SearchActivity.class);
			break;
		}
		return actIntent;
	}

	/**
	 * Removes all views first so that only one child is shown at a time. A child already
	 * registered under TAG has its decor view reused, which keeps its state across switches.
	 * Otherwise the intent starts a new child under TAG.
	 */
	protected void setContentView(String TAG, Intent intent) {
		contentBox.removeAllViews();
		View newView = null;
		Window w = null;
		Activity activity = mLocalActivityManager.getActivity(TAG);
		if (activity != null) {
			newView = activity.getWindow().getDecorView();
			if (newView != null) {
				contentBox.addView(newView);
				return;
			}
		}
		w = mLocalActivityManager.startActivity(TAG, intent);
		if (w != null) {
			newView = w.getDecorView();
		}
		contentBox.addView(newView);
	}

	/**
	 * Opens the home screen instead of finishing, so the task and its music keep running in the
	 * background.
	 */
	private void unExitApp() {
		Intent homeIntent = new Intent("android.intent.action.MAIN");
		homeIntent.addCategory("android.intent.category.HOME");
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(homeIntent);
	}

	/**
	 * 退出音乐进程
	 */
	private void killMusicProcess() {
		// The notification is cancelled and the stored play state is reset to 0 before the kill,
		// so the next exit dialog shows the plain exit strings.
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(10001);
		SharedPreferencesDB.newInstance(getApplicationContext()).setMusicPlayState(0);
		// The process name is built from the current package name, so it follows the package the
		// app is installed under.
		android.os.Process.killProcess(AppUtil.getPid(getApplicationContext(),
				"com.mobcent.autogen.music.process."
						+ AppUtil.getPackageName(getApplicationContext())));
	}

	/**
	 * Only the first ACTION_DOWN of the back key opens the dialog, so holding the key does not
	 * stack dialogs. That event goes no further, so the embedded screen does not ask again.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {

			int musicPlayState = SharedPreferencesDB.newInstance(
					getApplicationContext()).getMusicPlayState();

			// A child activity embedded in an ActivityGroup has no usable window token for
			// dialogs, so the parent is used when one exists.
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					getParent() == null ? this : getParent());
			dialog.setIcon(android.R.drawable.ic_dialog_alert);

			int title;
			int positiveStr;
			// Play state 1 switches to the music exit strings and adds the home button below.
			if (musicPlayState == 1) {
				title = mcResource.getStringId("mc_forum_exit_music_titile");
				positiveStr = mcResource.getStringId("mc_forum_exit_music_ok");
			} else {
				title = mcResource.getStringId("mc_forum_exit_title");
				positiveStr = mcResource.getStringId("mc_forum_exit_ok");
			}

			dialog.setTitle(title);
			dialog.setPositiveButton(positiveStr,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Both branches stop the music. Only the second one also resets ads,
							// logs out and finishes every activity.
							if (MCOffersManager
									.checkLoadStatus(BaseIndexActivity.this)) {
								killMusicProcess();
								MCOffersManager
										.unExitApp(BaseIndexActivity.this);
							} else {
								killMusicProcess();
								MCOffersManager.resetAd(
										getApplicationContext(), appKey);
								MCForumHelper
										.LogoutForum(BaseIndexActivity.this);
								((AutogenApplication) getApplication())
										.finishAllActivity();
							}
						}
					});

			if (musicPlayState == 1) {
				dialog.setNeutralButton(
						mcResource.getStringId("mc_forum_exit_home"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								unExitApp();
							}
						});
			}

			dialog.setNegativeButton(
					mcResource.getStringId("mc_forum_exit_cancel"), null);
			dialog.create().show();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
