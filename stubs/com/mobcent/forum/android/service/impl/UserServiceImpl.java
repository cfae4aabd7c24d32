package com.mobcent.forum.android.service.impl;

import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobcent.forum.android.service.UserService;

/**
 * Stand-in for the outside forum library's account service. Signing in is local: the content
 * server gives the user id of a nickname, and the id and nickname are kept in preferences.
 */
public class UserServiceImpl implements UserService {
    private static final String PREFS = "mc_forum_user";

    private static final String USER_ID = "userId";

    private static final String NICKNAME = "nickname";

    private SharedPreferences prefs;

    public UserServiceImpl(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isLogin() {
        return getLoginUserId() > 0;
    }

    @Override
    public long getLoginUserId() {
        return prefs.getLong(USER_ID, 0);
    }

    @Override
    public void logout() {
        prefs.edit().clear().commit();
    }

    @Override
    public String uploadIcon(String localPath) {
        JSONObject answer = ServerApi.upload("user/icon", localPath, "userId", getLoginUserId());
        String code = ServerApi.errorOf(answer);
        return code == null ? answer.optString("icon") : "#" + code;
    }

    @Override
    public String login(String nickname) {
        JSONObject answer = ServerApi.post("user/login", "nickname", nickname);
        String code = ServerApi.errorOf(answer);
        if (code == null) {
            prefs.edit().putLong(USER_ID, answer.optLong("userId"))
                    .putString(NICKNAME, answer.optString("nickname")).commit();
        }
        return code;
    }
}
