/*
 * Adds a login-change refresh and an exit dialog to the library's user home screen. initData
 * creates the user service that onResume uses to compare the logged-in user with the content
 * cache, and the home fragment is reloaded when the account has changed. Pressing back opens a
 * dialog whose wording and buttons depend on the stored music play state. Confirming stops the
 * music service and kills its process, then runs one of three exit paths. The neutral button
 * instead sends the app to the launcher without exiting.
 */
package com.pelmevex.ui.personal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import com.pelmevex.android.base.db.ContentCacheDB;
import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.ui.music.activity.os.service.MusicService;
import com.pelmevex.application.AutogenApplication;
import com.pelmevex.ui.constant.ConfigConstant;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.music.activity.service.helper.MusicDownloadHelper;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.forum.android.service.UserService;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.mobcent.forum.android.util.AppUtil;

public class PersonalHomeActivity extends UserHomeFragmentActivity implements
        MusicConstant, ConfigConstant {
    /**
     * Created in initData and dereferenced in onResume, so initData has to run before the first
     * resume.
     */
    private UserService userService;

    @Override
    protected void initData() {
        super.initData();
        userService = new UserServiceImpl(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read before the login check; the value is only used when someone is logged in.
        long userId = userService.getLoginUserId();
        // Refreshes only when logged in and the cache reports a user change for this id, so a
        // plain resume does not reload the fragment.
        if (userService.isLogin()
                && ContentCacheDB.getInstance(this).isChangeUser(userId)) {
            userHomeFragment.setUserId(userId);
            userHomeFragment.refresh();
        }

    }

    /**
     * Starts the launcher home screen in a new task. This puts the app in the background while its
     * activities and music keep running.
     */
    private void unExitApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    /**
     * Stops the music service, then kills the process that AppUtil.getPid finds by name: a fixed
     * prefix joined to this app's package name.
     */
    private void killMusicProcess() {
        Intent serviceIntent = new Intent(this, MusicService.class);
        stopService(serviceIntent);
        Process.killProcess(AppUtil.getPid(getApplicationContext(),
                "com.mobcent.autogen.music.process." + AppUtil.getPackageName(getApplicationContext())));
    }

    @Override
    public void onBackPressed() {
        // The stored play state decides the dialog's title, its confirm label and whether the
        // go-home button is offered.
        final int state = SharedPreferencesDB.newInstance(
                getApplicationContext()).getMusicPlayState();
        // When this activity is embedded in a parent activity, the dialog is built on the parent's
        // context instead.
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                getParent() == null ? this : getParent());
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        int title;
        int positiveStr;
        // 1: music is playing
        if (state == 1) {
            title = resource.getStringId("mc_forum_exit_music_titile");
            positiveStr = resource.getStringId("mc_forum_exit_music_ok");
        } else {
            title = resource.getStringId("mc_forum_exit_title");
            positiveStr = resource.getStringId("mc_forum_exit_ok");
        }
        dialog.setTitle(title);
        dialog.setPositiveButton(positiveStr,
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Three exclusive exit paths are tried in order. If MCOffersManager
                        // reports its load status, music is killed and the offers manager handles
                        // the exit. Otherwise, if the download helper is not in its exit state,
                        // music is killed and homeExit runs. Only in the remaining case is the
                        // play state reset to 0, the ad reset, the forum logged out and every
                        // activity finished.
                        if (MCOffersManager
                                .checkLoadStatus(PersonalHomeActivity.this)) {
                            killMusicProcess();
                            MCOffersManager
                                    .unExitApp(PersonalHomeActivity.this);
                        } else if (!MusicDownloadHelper.getInstance(
                                PersonalHomeActivity.this).isExit()) {
                            killMusicProcess();
                            MusicDownloadHelper.getInstance(
                                    PersonalHomeActivity.this).homeExit();
                        } else {
                            SharedPreferencesDB.getInstance(
                                    getApplicationContext())
                                    .setMusicPlayState(0);
                            killMusicProcess();
                            MCOffersManager.resetAd(PersonalHomeActivity.this,
                                    appKey);
                            MCForumHelper
                                    .LogoutForum(PersonalHomeActivity.this);
                            ((AutogenApplication) getApplication())
                                    .finishAllActivity();
                        }
                    }
                });
        // The go-home option is added only while the state is 1, letting the user leave the screen
        // without stopping playback.
        if (state == 1) {
            dialog.setNeutralButton(
                    resource.getStringId("mc_forum_exit_home"),
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unExitApp();
                        }
                    });
        }
        // A null listener makes the cancel button just dismiss the dialog.
        dialog.setNegativeButton(resource.getStringId("mc_forum_exit_cancel"),
                null);
        dialog.create().show();
    }

}
