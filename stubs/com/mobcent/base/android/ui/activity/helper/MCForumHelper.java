package com.mobcent.base.android.ui.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.model.UserInfoModel;
import com.mobcent.forum.android.service.impl.UserServiceImpl;

/**
 * Stand-in for the outside library's forum front: keeps the app's ForumConfig and hands the forum
 * screens' clicks to it. The stand-in forum keeps no session or background work of its own, so
 * launching the forum needs nothing done; leaving it (the app's full exit) signs the user out.
 */
public class MCForumHelper {
    private static ForumConfig forumConfig;

    public static void setForumConfig(ForumConfig forumConfig) {
        MCForumHelper.forumConfig = forumConfig;
    }

    /** The app's delegate, for the library's own screens. */
    public static ForumConfig getForumConfig() {
        return forumConfig;
    }

    public static void prepareToLaunchForum(Context context) {
    }

    public static void LogoutForum(Context context) {
        new UserServiceImpl(context).logout();
    }

    public static void onTopicClick(Activity activity, MCResource resource, View v, int topicTab, long userId,
            UserInfoModel userInfo) {
        forumConfig.onTopicClick(activity, resource, v, topicTab, userId, userInfo);
    }

    public static void onMessageClick(Activity activity) {
        forumConfig.onMessageClick(activity);
    }
}
