package com.mobcent.base.android.ui.activity.fragmentActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;

import java.util.List;

/**
 * Stand-in for the outside library's screen base: sets resource and appKey, then runs initData,
 * initViews and initWidgetActions, and recycles the screen's images when it goes.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    protected MCResource resource;
    protected String appKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resource = MCResource.getInstance(this);
        appKey = new ForumServiceImpl().getForumKey(this);
        initData();
        initViews();
        initWidgetActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        List<String> urls = getAllImageURL();
        if (urls != null) {
            AsyncTaskLoaderImage.getInstance(this).recycleBitmaps(urls);
        }
    }

    protected abstract void initData();

    /** Sets the screen's content. */
    protected abstract void initViews();

    protected abstract void initWidgetActions();

    /** The URLs of the images to recycle when the screen goes; null for none. */
    protected abstract List<String> getAllImageURL();
}
