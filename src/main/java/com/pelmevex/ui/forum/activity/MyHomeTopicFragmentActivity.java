/*
 * Adds an exit dialog to the home topic screen that appears on back press and depends on the
 * stored music play state. In state 1 the dialog offers exit, going home while the music process
 * keeps running, or cancel; in any other state it offers exit or cancel. Each exit stops the music
 * process, clears its notification and resets the stored state to 0. It then leaves through the
 * offers manager, through a full logout and shutdown, or through the download helper's homeExit.
 */
package com.pelmevex.ui.forum.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.application.AutogenApplication;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.music.activity.service.helper.MusicDownloadHelper;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.forum.android.util.AppUtil;

public class MyHomeTopicFragmentActivity extends HomeTopicFragmentActivity implements MusicConstant{

    /**
     * 回到桌面，不退出App
     */
    private void unExitApp(){
        // Launches the home screen as a new task without finishing this activity.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(home);
    }

    private void killMusicProcess(){
        // Cancels notification 10001 and resets the stored state before killing the process whose
        // name is the fixed prefix plus this package name.
        NotificationManager nm =  (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(10001);
        SharedPreferencesDB.newInstance(getApplicationContext()).setMusicPlayState(0);
        int pid = AppUtil.getPid(getApplicationContext(),
                "com.mobcent.autogen.music.process."+AppUtil.getPackageName(getApplicationContext()));
        android.os.Process.killProcess(pid);
    }

    public void onBackPressed() {
        int state = SharedPreferencesDB.newInstance(getApplicationContext()).getMusicPlayState();
        // Unlike BoardListFragmentActivity, the dialog is always built on this activity and never
        // on a parent.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        if(state == 1){
            dialog.setTitle(resource.getStringId("mc_forum_exit_music_titile"));
            dialog.setPositiveButton(resource.getStringId("mc_forum_exit_music_ok"),
                    new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // Checked in order: checkLoadStatus true lets the offers manager
                            // leave; otherwise isExit true resets ads, logs out and finishes every
                            // activity; otherwise homeExit runs.
                            if(MCOffersManager.checkLoadStatus(MyHomeTopicFragmentActivity.this)){
                                killMusicProcess();
                                MCOffersManager.unExitApp(MyHomeTopicFragmentActivity.this);
                            } else if (MusicDownloadHelper.getInstance(MyHomeTopicFragmentActivity.this).isExit()) {
                                killMusicProcess();
                                MCOffersManager.resetAd(MyHomeTopicFragmentActivity.this, appKey);
                                MCForumHelper.LogoutForum(MyHomeTopicFragmentActivity.this);
                                ((AutogenApplication)getApplication()).finishAllActivity();
                            } else {
                                killMusicProcess();
                                MusicDownloadHelper.getInstance(MyHomeTopicFragmentActivity.this).homeExit();
                            }
                        }
                    });
            // Going home leaves the music process running and just shows the home screen.
            dialog.setNeutralButton(resource.getStringId("mc_forum_exit_home"),new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    unExitApp();
                }
            });
            dialog.setNegativeButton(resource.getStringId("mc_forum_exit_cancel"), null);
        }else{
            dialog.setTitle(resource.getStringId("mc_forum_exit_title"));
            // Same three exit paths as the state-1 branch, without the home option.
            dialog.setPositiveButton(resource.getStringId("mc_forum_exit_ok"),
                    new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            if(MCOffersManager.checkLoadStatus(MyHomeTopicFragmentActivity.this)){
                                killMusicProcess();
                                MCOffersManager.unExitApp(MyHomeTopicFragmentActivity.this);
                            } else if (MusicDownloadHelper.getInstance(MyHomeTopicFragmentActivity.this).isExit()) {
                                killMusicProcess();
                                MCOffersManager.resetAd(MyHomeTopicFragmentActivity.this, appKey);
                                MCForumHelper.LogoutForum(MyHomeTopicFragmentActivity.this);
                                ((AutogenApplication)getApplication()).finishAllActivity();
                            } else {
                                killMusicProcess();
                                MusicDownloadHelper.getInstance(MyHomeTopicFragmentActivity.this).homeExit();
                            }
                        }
                    });
            dialog.setNegativeButton(resource.getStringId("mc_forum_exit_cancel"), null);
        }
        dialog.create().show();
    }
}
