/*
 * Personal home screen that shows either a login box or an embedded user home fragment, depending
 * on login state. initData sets up the user service and fragment manager. initViews inflates the
 * layout, finds the fragment and both boxes, and attaches the click listener. onResume and
 * loginSuccEvent then keep the visible box and the fragment's data in step with login state.
 * loginFlag makes the fragment reload once per login rather than on every resume. The listener
 * turns profile actions into screen launches, and back opens an exit dialog driven by the music
 * play state.
 */
package com.pelmevex.ui.personal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.ui.music.activity.os.service.MusicService;
import com.pelmevex.application.AutogenApplication;
import com.pelmevex.ui.activity.service.ForumConfigImpl;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.music.activity.service.helper.MusicDownloadHelper;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.PointImageViewActivity;
import com.mobcent.base.android.ui.activity.ReportActivity;
import com.mobcent.base.android.ui.activity.fragment.UserHomeFragment;
import com.mobcent.base.android.ui.activity.fragment.UserHomeFragment.UserTopicClickListener;
import com.mobcent.base.android.ui.activity.fragmentActivity.BaseLoginActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.FanOrFollowActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.SettingFragmentActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.UserFriendsFragmentActivity;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.forum.android.model.UserInfoModel;
import com.mobcent.forum.android.service.UserService;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.mobcent.forum.android.util.AppUtil;

import java.util.List;

public class PersonalHomeActivity2 extends BaseLoginActivity implements
        MusicConstant {
    /**
     * Containers switched by visibility; every path that sets them shows exactly one and hides the
     * other.
     */
    private RelativeLayout loginFragmentBox;
    private RelativeLayout userHomeFragmentBox;

    private FragmentManager fm;
    private UserHomeFragment userHomeFragment;
    private UserService userService;
    /**
     * True once the home fragment has been loaded for the current login. A resume without a login
     * clears it, so the next login triggers a fresh load.
     */
    private boolean loginFlag = false;

    /**
     * Routes each action from the home fragment to a helper call or a new activity. The int passed
     * to MCForumHelper.onTopicClick is 1 in the topic handler, 0 in the reply handler and 2 in the
     * favorites handler. Handlers that read userInfo dereference it without a null check.
     */
    private UserTopicClickListener userTopicClickListener = new UserTopicClickListener() {

        @Override
        public void onUserTopicClick(View v, UserInfoModel userInfo, long userId) {
            MCForumHelper.onTopicClick(PersonalHomeActivity2.this, resource, v,
                    1, userId, userInfo);
        }

        @Override
        public void onUserReplyClick(View v, UserInfoModel userInfo, long userId) {
            MCForumHelper.onTopicClick(PersonalHomeActivity2.this, resource, v,
                    0, userId, userInfo);
        }

        @Override
        public void onUserFanClick(View view, UserInfoModel userInfo) {
            Intent intent = new Intent(PersonalHomeActivity2.this,
                    FanOrFollowActivity.class);
            // The fan and follow handlers both open FanOrFollowActivity for the tapped profile's
            // user id; only friendType differs between them.
            intent.putExtra("userId", userInfo.getUserId());
            // 1: fans
            intent.putExtra("friendType", 1);
            startActivity(intent);
        }

        @Override
        public void onUserFollowClick(View view, UserInfoModel userInfo) {
            Intent intent = new Intent(PersonalHomeActivity2.this,
                    FanOrFollowActivity.class);
            intent.putExtra("userId", userInfo.getUserId());
            // 2: follows
            intent.putExtra("friendType", 2);
            startActivity(intent);
        }

        @Override
        public void onUserFavoritesClick(View view, UserInfoModel userInfo,
                long userId) {
            MCForumHelper.onTopicClick(PersonalHomeActivity2.this, resource,
                    view, 2, userId, userInfo);
        }

        @Override
        public void onUserFindFriendsClick(View view) {
            Intent intent = new Intent(PersonalHomeActivity2.this,
                    UserFriendsFragmentActivity.class);
            // The extra is sent as false, so the friends screen is not opened in its own-friends
            // form.
            intent.putExtra("my_friedns", false);
            startActivity(intent);
        }

        // Empty, so the surroundings action has no effect on this screen.
        @Override
        public void onUserFindSurroundClick(View view, UserInfoModel userInfo) {
        }

        @Override
        public void onMessageClick(View view) {
            MCForumHelper.onMessageClick(PersonalHomeActivity2.this);
        }

        @Override
        public void onReportClick(View view, UserInfoModel userInfoModel) {
            Intent intent = new Intent(PersonalHomeActivity2.this,
                    ReportActivity.class);
            // 3: report a user
            intent.putExtra("reportType", 3);
            // The reported object's id is the tapped user's id.
            intent.putExtra("oid", userInfoModel.getUserId());
            startActivity(intent);
        }

        @Override
        public void onPrivateClick(View view, UserInfoModel userInfo) {
            Intent intent = new Intent(PersonalHomeActivity2.this,
                    MsgChatRoomFragmentActivity.class);
            // The chat screen gets the partner's id, nickname and block status straight from the
            // tapped profile model.
            intent.putExtra("chatUserId", userInfo.getUserId());
            intent.putExtra("chatUserNickname", userInfo.getNickname());
            intent.putExtra("blackUserStatus", userInfo.getBlackStatus());
            startActivity(intent);
        }

        @Override
        public void onSettingClick(View view) {
            startActivity(new Intent(PersonalHomeActivity2.this,
                    SettingFragmentActivity.class));
        }

        @Override
        public void onIconClick(View view, UserInfoModel userInfoModel) {
            Intent intent = new Intent(PersonalHomeActivity2.this,
                    PointImageViewActivity.class);
            // Opens the image viewer on the profile icon's URL.
            intent.putExtra("imageUrl", userInfoModel.getIcon());
            startActivity(intent);

        }
    };

    /**
     * Re-checks login on each resume, because login or logout can happen on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (userService.isLogin()) {
            loginFragmentBox.setVisibility(View.GONE);
            userHomeFragmentBox.setVisibility(View.VISIBLE);
            // The fragment reloads only on the first resume after a login. For example, logging
            // in, leaving and returning reloads once; a later return with loginFlag still true
            // does not reload.
            if (!loginFlag) {
                // User id 0 is passed here and in loginSuccEvent rather than a stored user id.
                userHomeFragment.setUserId(0);
                userHomeFragment.refresh();
            }
            loginFlag = true;
        } else {
            // Clearing the flag makes the next login reload the fragment, whether the resume or
            // loginSuccEvent sees it first.
            loginFlag = false;
            loginFragmentBox.setVisibility(View.VISIBLE);
            userHomeFragmentBox.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        userService = new UserServiceImpl(this);
        // initViews needs fm to find the home fragment, so it is obtained here first.
        fm = getSupportFragmentManager();
    }

    @Override
    protected void initViews() {
        // Set before the lookups below, which search this layout for the fragment and both boxes.
        setContentView(resource.getLayoutId("personal_home_activity"));
        super.initViews();
        // The fragment is declared in the layout, so it is looked up by view id rather than
        // created and added here.
        userHomeFragment = (UserHomeFragment) fm.findFragmentById(resource
                .getViewId("user_home_fragment"));
        // The listener must be attached before any profile action can fire, or the taps would have
        // no handler.
        userHomeFragment.setUserTopicClickListener(userTopicClickListener);

        userHomeFragmentBox = (RelativeLayout) findViewById(resource
                .getViewId("user_home_fragment_box"));
        loginFragmentBox = (RelativeLayout) findViewById(resource
                .getViewId("mc_forum_user_login_register_login_box"));
        // Sets the first visible box from login state at creation; onResume applies the same rule
        // each time the screen returns.
        if (userService.isLogin()) {
            loginFragmentBox.setVisibility(View.GONE);
            userHomeFragmentBox.setVisibility(View.VISIBLE);
        } else {
            loginFragmentBox.setVisibility(View.VISIBLE);
            userHomeFragmentBox.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

    }

    /**
     * Runs after a successful login. It shows the home box, reloads the fragment and sets
     * loginFlag so the following onResume does not load it a second time.
     */
    @Override
    protected void loginSuccEvent() {
        loginFragmentBox.setVisibility(View.GONE);
        userHomeFragmentBox.setVisibility(View.VISIBLE);
        userHomeFragment.setUserId(0);
        userHomeFragment.refresh();
        loginFlag = true;

    }

    @Override
    protected List<String> getAllImageURL() {
        // No image URLs are supplied; the method returns null rather than an empty list.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a new forum configuration on MCForumHelper each time this activity is created,
        // after the base onCreate.
        MCForumHelper.setForumConfig(new ForumConfigImpl());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Starts the launcher home screen as a new task, which backgrounds the app without finishing
     * anything.
     */
    private void unExitApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    /**
     * Stops the music service, then kills the process whose name is a fixed prefix plus this app's
     * package name.
     */
    private void killMusicProcess() {
        Intent serviceIntent = new Intent(this, MusicService.class);
        stopService(serviceIntent);
        Process.killProcess(AppUtil.getPid(getApplicationContext(),
                "com.mobcent.autogen.music.process." + AppUtil.getPackageName(getApplicationContext())));
    }

    @Override
    public void onBackPressed() {
        // The stored play state chooses the dialog texts and whether a go-home button appears.
        final int state = SharedPreferencesDB.newInstance(
                getApplicationContext()).getMusicPlayState();
        // Uses the parent activity's context when this screen is embedded in one.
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
                        // The exit paths are checked in order and only one runs. Either the offers
                        // manager exits, the download helper runs homeExit, or the app fully shuts
                        // down by resetting the play state to 0, resetting the ad, logging out of
                        // the forum and finishing all activities. Every path kills the music
                        // process first.
                        if (MCOffersManager.checkLoadStatus((PersonalHomeActivity2.this))) {
                            killMusicProcess();
                            MCOffersManager
                                    .unExitApp((PersonalHomeActivity2.this));
                        } else if (!MusicDownloadHelper.getInstance(
                                (PersonalHomeActivity2.this)).isExit()) {
                            killMusicProcess();
                            MusicDownloadHelper.getInstance(
                                    (PersonalHomeActivity2.this)).homeExit();
                        } else {
                            SharedPreferencesDB.getInstance(
                                    getApplicationContext())
                                    .setMusicPlayState(0);
                            killMusicProcess();
                            MCOffersManager.resetAd((PersonalHomeActivity2.this),
                                    appKey);
                            MCForumHelper
                                    .LogoutForum((PersonalHomeActivity2.this));
                            ((AutogenApplication) getApplication())
                                    .finishAllActivity();
                        }
                    }
                });
        // The go-home button appears only while music plays, so the user can leave without
        // stopping playback.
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
        // A null listener means cancel only closes the dialog.
        dialog.setNegativeButton(resource.getStringId("mc_forum_exit_cancel"),
                null);
        dialog.create().show();
    }

}
