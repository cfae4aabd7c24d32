package com.pelmevex.android.service.impl;

import android.app.ActivityThread;
import android.app.Application;

import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.service.impl.ServerApi;
import com.pelmevex.android.service.CommonService;

/**
 * Applies the base URL of the string resource "content_server_url" to every HTTP call of the app
 * and of the forum library.
 */
public class CommonServiceImpl implements CommonService {

    @Override
    public void updateForumUrl() {
        // Created without a Context by the base activities, so the setting is read through the
        // running application.
        Application application = ActivityThread.currentApplication();
        ServerApi.setBaseUrl(application.getString(MCResource.getInstance(application)
                .getStringId("content_server_url")));
    }
}
