package com.mobcent.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Stand-in for the outside library's loader base: starts loading in the background as soon as the
 * loader is started.
 */
public abstract class BaseAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

    public BaseAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
