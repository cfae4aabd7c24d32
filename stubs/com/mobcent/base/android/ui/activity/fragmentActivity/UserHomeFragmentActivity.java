package com.mobcent.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.mobcent.base.android.ui.activity.PointImageViewActivity;
import com.mobcent.base.android.ui.activity.ReportActivity;
import com.mobcent.base.android.ui.activity.fragment.UserHomeFragment;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.forum.android.model.UserInfoModel;

import java.util.List;

/**
 * Stand-in for the outside library's user home screen: the user home panel of the user of the
 * "userId" extra (0 or none: the signed-in user). Topic lists and messages go through the app's
 * ForumConfig; the other actions open the library's screens.
 */
public class UserHomeFragmentActivity extends BaseFragmentActivity {
    protected UserHomeFragment userHomeFragment;

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        FrameLayout box = new FrameLayout(this);
        box.setId(View.generateViewId());
        setContentView(box);
        userHomeFragment = new UserHomeFragment();
        userHomeFragment.setUserId(getIntent().getLongExtra("userId", 0));
        getSupportFragmentManager().beginTransaction().add(box.getId(), userHomeFragment).commitNow();
        userHomeFragment.refresh();
    }

    @Override
    protected void initWidgetActions() {
        userHomeFragment.setUserTopicClickListener(new UserHomeFragment.UserTopicClickListener() {
            @Override
            public void onUserTopicClick(View v, UserInfoModel userInfo, long userId) {
                MCForumHelper.onTopicClick(UserHomeFragmentActivity.this, resource, v, 1, userId, userInfo);
            }

            @Override
            public void onUserReplyClick(View v, UserInfoModel userInfo, long userId) {
                MCForumHelper.onTopicClick(UserHomeFragmentActivity.this, resource, v, 0, userId, userInfo);
            }

            @Override
            public void onUserFavoritesClick(View view, UserInfoModel userInfo, long userId) {
                MCForumHelper.onTopicClick(UserHomeFragmentActivity.this, resource, view, 2, userId,
                        userInfo);
            }

            @Override
            public void onUserFanClick(View view, UserInfoModel userInfo) {
                startActivity(intent(FanOrFollowActivity.class).putExtra("userId", userInfo.getUserId())
                        .putExtra("friendType", 1));
            }

            @Override
            public void onUserFollowClick(View view, UserInfoModel userInfo) {
                startActivity(intent(FanOrFollowActivity.class).putExtra("userId", userInfo.getUserId())
                        .putExtra("friendType", 2));
            }

            @Override
            public void onUserFindFriendsClick(View view) {
                startActivity(intent(UserFriendsFragmentActivity.class));
            }

            @Override
            public void onUserFindSurroundClick(View view, UserInfoModel userInfo) {
            }

            @Override
            public void onMessageClick(View view) {
                MCForumHelper.onMessageClick(UserHomeFragmentActivity.this);
            }

            @Override
            public void onReportClick(View view, UserInfoModel userInfo) {
                startActivity(intent(ReportActivity.class).putExtra("reportType", 3)
                        .putExtra("oid", userInfo.getUserId()));
            }

            @Override
            public void onPrivateClick(View view, UserInfoModel userInfo) {
                startActivity(intent(MsgChatRoomFragmentActivity.class)
                        .putExtra("chatUserId", userInfo.getUserId())
                        .putExtra("chatUserNickname", userInfo.getNickname()));
            }

            @Override
            public void onSettingClick(View view) {
                startActivity(intent(SettingFragmentActivity.class));
            }

            @Override
            public void onIconClick(View view, UserInfoModel userInfo) {
                startActivity(intent(PointImageViewActivity.class).putExtra("imageUrl", userInfo.getIcon()));
            }
        });
    }

    private Intent intent(Class<?> screen) {
        return new Intent(this, screen);
    }

    @Override
    protected List<String> getAllImageURL() {
        return null;
    }
}
