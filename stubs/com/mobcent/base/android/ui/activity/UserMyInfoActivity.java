package com.mobcent.base.android.ui.activity;

import android.os.AsyncTask;

import com.mobcent.base.android.ui.activity.fragmentActivity.StandInActivity;

/**
 * Stand-in for the outside library's profile screen: shows its name and the extras it was given.
 */
public class UserMyInfoActivity extends StandInActivity {

    /** The profile screen's loading task; the stand-in runs none. */
    public static class LoadAsyncTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }
    }
}
