package com.mobcent.forum.android.service;

/**
 * Stand-in for the outside forum library's account service: the signed-in user (kept on this
 * device) and the user's icon.
 */
public interface UserService {
    boolean isLogin();

    long getLoginUserId();

    void logout();

    /**
     * Uploads the image file as the signed-in user's icon; returns the icon's URL, or "#" and the
     * error code.
     */
    String uploadIcon(String localPath);

    /**
     * Signs in under the nickname (no password; an unknown nickname becomes a new user); returns
     * null on success, otherwise the error code.
     */
    String login(String nickname);
}
