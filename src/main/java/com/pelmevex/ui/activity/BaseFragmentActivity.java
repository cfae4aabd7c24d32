/*
 * Fragment-capable counterpart of BaseActivity with the same create sequence: shared helpers,
 * application registration, the hooks initData, initViews and initWidgetActions, then global
 * delegates. Image URLs are recorded as keys of loaderImageMap, which removes duplicates. On
 * destroy, cleanMemory passes every tracked URL to the image loader registered under ACTIVITY_TAG
 * to recycle their bitmaps, cancels tasks, frees gif views and empties all the collections.
 * onSaveInstanceState is overridden empty, and the forum receiver is registered on every resume
 * without exceptions.
 */
package com.pelmevex.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelmevex.android.service.CommonService;
import com.pelmevex.android.service.impl.CommonServiceImpl;
import com.pelmevex.application.AutogenApplication;
import com.pelmevex.ui.activity.service.ForumConfigImpl;
import com.pelmevex.ui.activity.service.PlazaSearchConfigImpl;
import com.pelmevex.ui.activity.service.SearchConfigImpl;
import com.pelmevex.ui.activity.widget.MCLoadDialog;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.search.activity.delegate.SearchConfig;
import com.mobcent.ad.android.ui.activity.helper.MCAdHelper;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.base.android.ui.activity.receiver.MCForumReceiver;
import com.mobcent.base.android.ui.widget.gifview.GifView;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.model.BaseModel;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;
import com.mobcent.forum.android.util.StringUtil;
import com.mobcent.plaza.android.ui.activity.delegate.PlazaConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseFragmentActivity extends FragmentActivity implements MusicConstant {
    protected Handler mHandler;
    protected LayoutInflater inflater;
    protected MCResource mcResource;
    protected ProgressDialog myDialog;
    protected List<AsyncTask<?, ?, ?>> loadDataAsyncTasks;
    private MCForumReceiver forumReceiver = new MCForumReceiver(this);
    protected AutogenApplication baseApplication;
    protected List<String> loaderImagUrls;
    /**
     * Used as a set: URLs are keys and every value is null, so adding the same URL twice leaves a
     * single entry.
     */
    protected Map<String, String> loaderImageMap;
    protected List<GifView> gifViews;
    /**
     * Set to this activity's toString() in onCreate; it selects this activity's instance in
     * AsyncTaskLoaderImage for both recycling and scroll-time cleanup.
     */
    protected String ACTIVITY_TAG;

    protected Intent intent;

    protected CommonService commonService;
    protected MCAdHelper mcAdHelper;
    protected String appKey;
    protected MCLoadDialog mcLoadDialog;

    /**
     * Not assigned here and defaults to 0; subclasses set it, and the scroll recycling in
     * BaseHomeFragmentActivity sizes its keep-window from it.
     */
    protected int pageSize;
    protected InputMethodManager imm;

    protected abstract void initWidgetActions();

    /**
     * super is not called, so nothing is written to outState, including the view and fragment
     * state the framework would otherwise save.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcResource = MCResource.getInstance(getApplicationContext());
        intent = getIntent();
        mcLoadDialog = new MCLoadDialog(getParent() == null ? this : getParent(),
                mcResource.getStyleId("mc_forum_load_dialog"));
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        appKey = (new ForumServiceImpl()).getForumKey(getApplicationContext());
        mHandler = new Handler();
        baseApplication = (AutogenApplication) getApplication();
        baseApplication.addAcitvity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadDataAsyncTasks = new ArrayList<AsyncTask<?, ?, ?>>();
        loaderImagUrls = new ArrayList<String>();
        loaderImageMap = new HashMap<String, String>();
        gifViews = new ArrayList<GifView>();
        mcAdHelper = new MCAdHelper(this);
        inflater = LayoutInflater.from(this);
        // Must be set before the hooks run, because subclasses and the scroll listener use it to
        // reach the image loader.
        ACTIVITY_TAG = this.toString();
        commonService = new CommonServiceImpl();
        initData();
        initViews();
        initWidgetActions();
        MCForumHelper.setForumConfig(new ForumConfigImpl());
        SearchConfig.getInstance().setOnSearchItemClick(new SearchConfigImpl());
        PlazaConfig.getInstance().setPlazaDelegate(new PlazaSearchConfigImpl());
    }

    /**
     * init Data
     */
    protected abstract void initData();

    /**
     * init widget
     */
    protected abstract void initViews();

    /**
     * clear Bitmap
     */
    protected abstract void clearAllBitmap();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the application context with this activity's toString(), which equals
        // ACTIVITY_TAG, as the key.
        MCOffersManager.resetMemory(getApplicationContext(), this.toString());
        baseApplication.remove(this);
        cleanMemory();
    }

    /**
     * clean Memory
     */
    protected void cleanMemory() {
        // Merges the map keys into the URL list so URLs recorded either way get recycled; a URL
        // held in both appears twice in the list handed over.
        Iterator<String> iterator = loaderImageMap.keySet().iterator();
        while (iterator.hasNext()) {
            loaderImagUrls.add(iterator.next());
        }
        // Bitmaps are recycled before the collections are cleared, because the URL list is the
        // only record of what to release.
        AsyncTaskLoaderImage.getInstance(getApplicationContext(), ACTIVITY_TAG).recycleBitmaps(
                loaderImagUrls);
        Iterator<AsyncTask<?, ?, ?>> it = loadDataAsyncTasks.iterator();
        while (it.hasNext()) {
            it.next().cancel(true);
        }
        Iterator<GifView> it2 = gifViews.iterator();
        while (it2.hasNext()) {
            GifView gifView = it2.next();
            // There is no null check here, unlike BaseActivity, so every gif view added to the
            // list must be non-null.
            gifView.free();
        }

        // All four collections are emptied after release, so nothing is released twice.
        loaderImagUrls.clear();
        loaderImageMap.clear();
        loadDataAsyncTasks.clear();
        gifViews.clear();
    }

    /**
     * remove AsyncTask
     */
    protected void removeAsyncTask() {
        // Cancels and forgets tracked tasks but leaves image and gif tracking untouched, so
        // subclasses can call it mid-life.
        for (AsyncTask<?, ?, ?> asyncTask : loadDataAsyncTasks) {
            asyncTask.cancel(true);
        }
        loadDataAsyncTasks.clear();
    }

    /**
     * add ImageUrl
     * 
     * @param url
     */
    public void addLoaderImageUrl(String url) {
        // Logs the map size before the new URL is inserted.
        Log.e("", "addLoaderImageUrl " + loaderImageMap.size());
        loaderImageMap.put(url, null);
    }

    /**
     * add AsyncTask
     * 
     * @param asyncTask
     */
    public void addAsyncTask(AsyncTask<?, ?, ?> asyncTask) {
        loadDataAsyncTasks.add(asyncTask);
    }

    protected void closeApplication() {
        baseApplication.finishAllActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MCOffersManager.checkAd(this);
        commonService.updateForumUrl();
        // Registered on every resume; onPause unregisters it, so each pause must follow a resume.
        forumReceiver.regBroadcastReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        forumReceiver.unregBroadcastReceiver();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    protected void warnMessageById(String warnMessId) {
        // Uses the application context, so the toast does not depend on this activity's window.
        Toast.makeText(getApplicationContext(), mcResource.getStringId(warnMessId),
                Toast.LENGTH_SHORT).show();
    }

    protected void warnMessageByStr(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    public void hideSoftKeyboard() {
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showSoftKeyboard() {
        imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
    }

    public void showSoftKeyboard(View view) {
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public String getNum(int num) {
        return num > 999 ? "999+" : num + "";
    }

    protected boolean isServerMode(List<? extends BaseModel> modelList) {
        if (modelList == null || modelList.isEmpty()) {
            return false;
        }
        if (StringUtil.isEmpty(modelList.get(0).getErrorCode())) {
            return true;
        }
        return false;
    }
}
