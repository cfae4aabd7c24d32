/*
 * Base for home screens built on BaseFragmentActivity. It reads the mainToFirstMenu flag before
 * the parent's create sequence so the init hooks can see it, adds a cancelable load dialog, and
 * replaces back presses with an exit dialog whose wording and buttons depend on the stored music
 * play state. It also supplies a scroll listener that, once a list stops scrolling, keeps image
 * URLs near the visible rows and recycles the rest through the image loader. Subclasses feed that
 * listener through pageSize, getImageUrls and getHeaderFooterViewCount.
 */
package com.pelmevex.ui.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.widget.AbsListView;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.ui.activity.widget.MCLoadDialog;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.music.activity.MusicListActivity;
import com.pelmevex.ui.video.activity.VideoListActivity;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.forum.android.util.AppUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseHomeFragmentActivity extends BaseFragmentActivity implements
        MusicConstant {
    protected boolean isFirstMenu = false;
    protected MCLoadDialog loadDialog;

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because the parent's onCreate calls the subclass init hooks,
        // which may consult isFirstMenu.
        isFirstMenu = getIntent().getBooleanExtra("mainToFirstMenu", false);
        super.onCreate(savedInstanceState);

        // A second dialog, separate from mcLoadDialog, that the user can dismiss with back.
        loadDialog = new MCLoadDialog(getParent() == null ? this : getParent(),
                mcResource.getStyleId("mc_forum_load_dialog"));
        loadDialog.setCancelable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击Home键时的应用程序退出处理
     */
    private void unExitApp() {
        // Opens the home screen in a new task, which sends the app to the background without
        // finishing any activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    /**
     * 点击退出键时的应用程序退出处理
     */
    private void killMusicProcess() {
        // Cancels the notification posted under id 10001, stores play state 0, then kills the
        // named music process.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(10001);
        SharedPreferencesDB.newInstance(getApplicationContext()).setMusicPlayState(0);
        Process.killProcess(AppUtil.getPid(getApplicationContext(),
                "com.mobcent.autogen.music.process." + AppUtil.getPackageName(getApplicationContext())));
    }

    @Override
    public void onBackPressed() {
        // Music and video list screens keep the default back behaviour; every other subclass gets
        // the exit dialog.
        if (this instanceof MusicListActivity || this instanceof VideoListActivity) {
            super.onBackPressed();
        } else {
            // A stored state of 1 selects the music-specific title and confirm text and adds a
            // neutral go-home button; any other value gives the plain exit dialog.
            int musicStatus = SharedPreferencesDB.newInstance(getApplicationContext())
                    .getMusicPlayState();
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    getParent() == null ? this : getParent());
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            int title = musicStatus == 1 ? mcResource.getStringId("mc_forum_exit_music_titile")
                    : mcResource.getStringId("mc_forum_exit_title");
            int positiveStr = musicStatus == 1 ? mcResource.getStringId("mc_forum_exit_music_ok")
                    : mcResource.getStringId("mc_forum_exit_ok");
            dialog.setTitle(title);
            dialog.setPositiveButton(positiveStr, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both branches stop music first. If the offers manager reports its load
                    // status, it handles the exit; otherwise ads are reset, the forum is logged
                    // out and every activity is finished, which also kills the process.
                    if (MCOffersManager.checkLoadStatus(BaseHomeFragmentActivity.this)) {
                        killMusicProcess();
                        MCOffersManager.unExitApp(BaseHomeFragmentActivity.this);
                    } else {
                        killMusicProcess();
                        MCOffersManager.resetAd(getApplicationContext(), appKey);
                        MCForumHelper.LogoutForum(BaseHomeFragmentActivity.this);
                        baseApplication.finishAllActivity();
                    }
                }
            });
            if (musicStatus == 1) {
                dialog.setNeutralButton(mcResource.getStringId("mc_forum_exit_home"),
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unExitApp();
                            }
                        });
            }
            // A null listener means cancel only dismisses the dialog.
            dialog.setNegativeButton(mcResource.getStringId("mc_forum_exit_cancel"), null);
            dialog.create().show();
        }
    }
    protected PullToRefreshListView.OnScrollListener listOnScrollListener = new PullToRefreshListView.OnScrollListener() {
        // The last values from onScroll, kept so recycling can run later, when scrolling goes
        // idle.
        private int firstVisibleItem;
        private int visibleItemCount;
        private int totalItemCount;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Recycling runs only once scrolling settles, not on every scroll callback.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                recycleUrls();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            // Music and video lists subtract their own header/footer count; every other subclass
            // assumes exactly two extra rows.
            if (BaseHomeFragmentActivity.this instanceof MusicListActivity) {
                int headerCount = getHeaderFooterViewCount();
                this.totalItemCount = totalItemCount - headerCount;
            } else if (BaseHomeFragmentActivity.this instanceof VideoListActivity) {
                int headerCount = getHeaderFooterViewCount();
                this.totalItemCount = totalItemCount - headerCount;
            } else {
                this.totalItemCount = totalItemCount - 2;
            }
        }

        private void recycleUrls() {
            List<String> recycleUrls = new ArrayList<String>();
            int startLen = 0;
            // Keeps two thirds of a page (integer division) on each side of the visible rows.
            // Example: pageSize 30 gives a margin of 20; firstVisibleItem 50 and visibleItemCount
            // 10 give start 30 and end 80, and with totalItemCount 70 the end is capped at 70.
            int endLen = firstVisibleItem + visibleItemCount + pageSize * 2 / 3;
            // The start moves up only when the result is strictly positive, so it never goes below
            // 0.
            if (firstVisibleItem - pageSize * 2 / 3 > 0) {
                startLen = firstVisibleItem - pageSize * 2 / 3;
            }
            if (endLen >= totalItemCount) {
                endLen = totalItemCount;
            }
            // size() is called on the result, so any subclass that uses this listener must
            // override getImageUrls to return a list.
            List<String> imgUrls = getImageUrls(startLen, endLen);
            for (int i = 0, len = imgUrls.size(); i < len; i++) {
                // Removing the kept URLs leaves only those outside the window in the map.
                loaderImageMap.remove(imgUrls.get(i));
            }

            recycleUrls = new ArrayList<String>();
            Iterator<String> iterator = loaderImageMap.keySet().iterator();
            while (iterator.hasNext()) {
                recycleUrls.add(iterator.next());
            }
            // Only URLs outside the window are recycled here.
            AsyncTaskLoaderImage.getInstance(getApplicationContext(), ACTIVITY_TAG)
                    .recycleBitmaps(recycleUrls);
            // The map is rebuilt to hold just the kept window, so the next pass recycles only the
            // URLs that have since left it.
            loaderImageMap.clear();
            for (int i = 0, len = imgUrls.size(); i < len; i++) {
                loaderImageMap.put(imgUrls.get(i), null);
            }
        }

        // Collects URLs more than one full page away on either side of the visible rows, accepting
        // null results from getImageUrls. Example: pageSize 20, firstVisibleItem 50,
        // visibleItemCount 10 and totalItemCount 100 give ranges 0..30 and 81..100.
        private List<String> getRecycleUrls() {
            List<String> recycleUrls = new ArrayList<String>();
            int fromStartIndex = 0;
            int fromLastIndex = firstVisibleItem + visibleItemCount + pageSize;
            int endIndex = 0;
            if (firstVisibleItem - pageSize > 0) {
                endIndex = firstVisibleItem - pageSize;
            }
            List<String> startUrls = getImageUrls(fromStartIndex, endIndex);
            if (fromLastIndex >= totalItemCount) {
                fromLastIndex = totalItemCount;
            }
            // Starts one past the capped end, so the row at fromLastIndex itself is excluded.
            List<String> endUrls = getImageUrls(fromLastIndex + 1, totalItemCount);
            if (startUrls != null) {
                recycleUrls.addAll(startUrls);
            }
            if (endUrls != null) {
                recycleUrls.addAll(endUrls);
            }

            return recycleUrls;
        }
    };

    /**
     * Returns null by default; subclasses return the image URLs for rows from startLen up to
     * endLen.
     */
    protected List<String> getImageUrls(int startLen, int endLen) {
        return null;
    }

    /**
     * Returns 0 by default; list subclasses override it so the scroll listener can leave header
     * and footer rows out of totalItemCount.
     */
    protected int getHeaderFooterViewCount() {
        return 0;
    }

}
