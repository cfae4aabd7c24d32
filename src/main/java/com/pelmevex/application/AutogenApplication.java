/*
 * Installs a crash handler at startup and keeps a list of live activities, which the base
 * activities add themselves to on create and remove on destroy. finishAllActivity walks that list
 * to finish each activity, resets the content cache, then kills a separate music process and
 * finally its own process. The list is created in onCreate, so add, remove and finish calls depend
 * on onCreate having run first.
 */
package com.pelmevex.application;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import com.pelmevex.android.base.db.ContentCacheDB;
import com.pelmevex.exception.CrashHandler;
import com.mobcent.forum.android.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class AutogenApplication extends Application {
    /**
     * Holds activities in registration order; duplicates are not filtered, so an activity added
     * twice stays listed until removed twice.
     */
    private List<Activity> listActivities;

    @Override
    public void onCreate() {
        super.onCreate();

        CrashHandler catchHandler = CrashHandler.getInstance();
        catchHandler.init(getApplicationContext());

        listActivities = new ArrayList<Activity>();
    }

    public List<Activity> getList() {
        return listActivities;
    }

    /**
     * add Activity
     * 
     * @param activity
     */
    public void addAcitvity(Activity activity) {
        listActivities.add(activity);
    }

    /**
     * remove activity
     */
    public void remove(Activity activity) {
        listActivities.remove(activity);
    }

    /**
     * 关闭所有的activity
     */
    public void finishAllActivity() {
        for (Activity activity : listActivities) {
            activity.finish();
        }
        ContentCacheDB.getInstance(getApplicationContext()).resetCache();
        // The music process is found by name: a fixed prefix followed by this app's package name,
        // with the pid lookup done by AppUtil.
        Process.killProcess(AppUtil.getPid(getApplicationContext(),
                "com.mobcent.autogen.music.process." + AppUtil.getPackageName(getApplicationContext())));
        // Killing its own process comes last because nothing after this call runs.
        Process.killProcess(Process.myPid());
    }

}
