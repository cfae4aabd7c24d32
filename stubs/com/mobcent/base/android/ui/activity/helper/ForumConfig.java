package com.mobcent.base.android.ui.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.base.forum.android.util.MCThemeResource;
import com.mobcent.forum.android.model.PostsNoticeModel;
import com.mobcent.forum.android.model.TopicModel;
import com.mobcent.forum.android.model.UserInfoModel;

/**
 * Stand-in for the outside library's forum delegate: the app's answers to the forum screens'
 * navigation and display questions, set through MCForumHelper.setForumConfig.
 */
public abstract class ForumConfig {

    public abstract void initNav(Activity activity, MCResource resource);

    public abstract void initNav(Activity activity, MCResource resource, MCThemeResource themeResource);

    public abstract void gotoUserInfo(Activity activity, MCResource resource, long userId);

    public abstract void onPostsClick(Activity activity, MCResource resource, View v, TopicModel topicModel,
            String boardName);

    public abstract void onPostsClick(Activity activity, MCResource resource, View v, PostsNoticeModel model);

    public abstract void onReplyClick(Activity activity, MCResource resource, View v, PostsNoticeModel model,
            long pageFrom);

    public abstract void onMessageClick(Activity activity);

    public abstract Intent onBeatClickListener(Activity activity, int messageTab);

    public abstract void onTopicClick(Activity activity, MCResource resource, View v, int topicTab,
            long userId, UserInfoModel infoModel);

    public abstract void onLogoutClick(Activity activity);

    public abstract boolean setUserHomeRefreshBtn();

    public abstract boolean setUserHomePublishText(Activity activity);

    public abstract boolean onUserHomeSurroundTopic(Activity activity);

    public abstract boolean onUserHomeFindFriend(Activity activity);

    public abstract boolean setAtReplyMessageFragment(Activity activity);

    public abstract boolean setNoPicModel(Activity activity);

    public abstract void changeFavoritText(Activity activity, TextView textView);
}
