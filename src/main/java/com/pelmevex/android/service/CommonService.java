package com.pelmevex.android.service;

/**
 * Settings shared by every service.
 */
public interface CommonService {
    /**
     * Points the app's services and the forum library at the content server of the app's setting.
     */
    void updateForumUrl();
}
