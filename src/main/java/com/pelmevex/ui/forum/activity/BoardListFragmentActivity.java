/*
 * Hosts the forum board list fragment and decides what leaving the screen does. initData prepares
 * the fragment manager, a transaction and a new BoardListFragment, and initViews adds that
 * fragment to the layout container unless one is already there. On a back key, onKeyDown first
 * hides the fragment's publish-type box if it is visible and otherwise passes the key to the base
 * class. onBackPressed shows an exit dialog whose buttons depend on the stored music play state.
 * Each exit branch stops the separate music process and resets the stored state before leaving
 * along one of three paths chosen by the offers manager and the music download helper.
 */
package com.pelmevex.ui.forum.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.application.AutogenApplication;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.music.activity.service.helper.MusicDownloadHelper;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.fragment.BoardListFragment;
import com.mobcent.base.android.ui.activity.fragmentActivity.BaseFragmentActivity;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.forum.android.util.AppUtil;

import java.util.List;

public class BoardListFragmentActivity extends BaseFragmentActivity implements MusicConstant{
    private FragmentManager fragmentManager;
    /**
     * Begun in initData and committed in initViews only when the new fragment is added.
     */
    private FragmentTransaction fragmentTransaction;
    private BoardListFragment boardListFragment;

    @Override
    protected void initData() {
        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        boardListFragment = new BoardListFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * 回到桌面，不退出App
     */
    private void unExitApp(){
        // Sends the user to the home screen with a launcher intent and does not finish this
        // activity.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(home);
    }

    private void killMusicProcess(){
        // Removes the notification with id 10001 and records state 0, so the next back press shows
        // the plain exit dialog.
        NotificationManager nm =  (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(10001);
        SharedPreferencesDB.newInstance(getApplicationContext()).setMusicPlayState(0);
        // The music process name is a fixed prefix plus this app's package name; its pid is looked
        // up and that process is killed.
        int pid = AppUtil.getPid(getApplicationContext(),
                "com.mobcent.autogen.music.process."+AppUtil.getPackageName(getApplicationContext()));
        android.os.Process.killProcess(pid);
    }

    public void onBackPressed() {
        int state = SharedPreferencesDB.newInstance(getApplicationContext()).getMusicPlayState();
        // When this activity is embedded under a parent activity, the dialog is built on the
        // parent.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this.getParent() == null?this:getParent());
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        // State 1 adds a neutral button that only goes to the home screen and leaves the music
        // process running.
        if(state == 1){
            dialog.setTitle(resource.getStringId("mc_forum_exit_music_titile"));
            dialog.setPositiveButton(resource.getStringId("mc_forum_exit_music_ok"),
                    new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // All three paths stop music first. If checkLoadStatus is true the
                            // offers manager handles leaving; else if isExit is true, ads are
                            // reset, the forum user is logged out and every activity is finished;
                            // otherwise the helper's homeExit runs.
                            if(MCOffersManager.checkLoadStatus(BoardListFragmentActivity.this)){
                                killMusicProcess();
                                MCOffersManager.unExitApp(BoardListFragmentActivity.this);
                            } else if (MusicDownloadHelper.getInstance(BoardListFragmentActivity.this).isExit()) {
                                killMusicProcess();
                                MCOffersManager.resetAd(BoardListFragmentActivity.this, appKey);
                                MCForumHelper.LogoutForum(BoardListFragmentActivity.this);
                                ((AutogenApplication)getApplication()).finishAllActivity();
                            } else {
                                killMusicProcess();
                                MusicDownloadHelper.getInstance(BoardListFragmentActivity.this).homeExit();
                            }
                        }
                    });
            dialog.setNeutralButton(resource.getStringId("mc_forum_exit_home"),new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    unExitApp();
                }
            });
            // A null listener makes cancel just close the dialog.
            dialog.setNegativeButton(resource.getStringId("mc_forum_exit_cancel"), null);
        }else{
            // Any other state gets only exit and cancel, and the exit button runs the same three
            // paths as the music branch.
            dialog.setTitle(resource.getStringId("mc_forum_exit_title"));
            dialog.setPositiveButton(resource.getStringId("mc_forum_exit_ok"),
                    new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            if(MCOffersManager.checkLoadStatus(BoardListFragmentActivity.this)){
                                killMusicProcess();
                                MCOffersManager.unExitApp(BoardListFragmentActivity.this);
                            } else if (MusicDownloadHelper.getInstance(BoardListFragmentActivity.this).isExit()) {
                                killMusicProcess();
                                MCOffersManager.resetAd(BoardListFragmentActivity.this, appKey);
                                MCForumHelper.LogoutForum(BoardListFragmentActivity.this);
                                ((AutogenApplication)getApplication()).finishAllActivity();
                            } else {
                                killMusicProcess();
                                MusicDownloadHelper.getInstance(BoardListFragmentActivity.this).homeExit();
                            }
                        }
                    });
            dialog.setNegativeButton(resource.getStringId("mc_forum_exit_cancel"), null);
        }
        dialog.create().show();
    }

    @Override
    protected void initViews() {
        this.setContentView(resource.getLayoutId("mc_forum_board_list_fragment_activity"));
        // Reusing a fragment already in the container avoids adding a second copy, and keeps
        // boardListFragment pointing at the one on screen, which onKeyDown reads.
        if (fragmentManager.findFragmentById(resource.getViewId("mc_forum_fragment")) == null) {
            fragmentTransaction.add(resource.getViewId("mc_forum_fragment"),boardListFragment);
            fragmentTransaction.commit();
        } else {
            boardListFragment = (BoardListFragment) fragmentManager.findFragmentById(resource.getViewId("mc_forum_fragment"));
        }
    }

    @Override
    protected void initWidgetActions() {
    }

    @Override
    protected List<String> getAllImageURL() {
        return null;
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = true;
        // Back while the publish-type box is visible only hides the box and reports the key as
        // handled.
        if((keyCode == KeyEvent.KEYCODE_BACK)
                && boardListFragment.publishTypeBox != null
                && boardListFragment.publishTypeBox.getVisibility() == View.VISIBLE){
            boardListFragment.publishTypeBox.setVisibility(View.GONE);
        }else{
            isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }
}
