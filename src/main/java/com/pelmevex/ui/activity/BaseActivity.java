/*
 * Abstract base for plain activities. onCreate builds shared helpers (resources, load dialog,
 * handler, ad helper, common service), registers the activity with AutogenApplication, runs the
 * subclass hooks initData, initViews and initWidgetActions in that order, then installs the forum,
 * search and plaza delegates. Subclasses record async tasks, image URLs and gif views in the lists
 * here, and onDestroy cancels, frees and clears them before calling clearAllBitmap. onResume and
 * onPause register and unregister the forum broadcast receiver, except on the splash screen.
 * Toast, soft-keyboard and count-formatting helpers round it out.
 */
package com.pelmevex.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.pelmevex.ui.search.activity.delegate.SearchConfig;
import com.mobcent.ad.android.ui.activity.helper.MCAdHelper;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.base.android.ui.activity.receiver.MCForumReceiver;
import com.mobcent.base.android.ui.widget.gifview.GifView;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.model.BaseModel;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;
import com.mobcent.forum.android.util.StringUtil;
import com.mobcent.plaza.android.ui.activity.delegate.PlazaConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {

    protected Handler mHandler;
    protected LayoutInflater inflater;
    public MCResource mcResource;
    protected ProgressDialog myDialog;
    protected List<AsyncTask<?, ?, ?>> loadDataAsyncTasks;
    public AutogenApplication application;
    protected List<String> loaderImagUrls;
    protected List<GifView> gifViews;
    protected MCAdHelper mcAdHelper;
    protected CommonService commonService;
    protected String appKey;
    protected MCLoadDialog mcLoadDialog;
    /**
     * Built at field initialisation with this activity; registered in onResume and unregistered in
     * onPause, so the two calls stay paired.
     */
    private MCForumReceiver forumReceiver = new MCForumReceiver(this);
    private InputMethodManager imm;
    protected Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcResource = MCResource.getInstance(getApplicationContext());
        // When this activity runs inside a parent activity, the dialog is attached to the parent
        // instead of to this one.
        mcLoadDialog = new MCLoadDialog(getParent() == null ? this : getParent(),
                mcResource.getStyleId("mc_forum_load_dialog"));
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        intent = getIntent();
        appKey = (new ForumServiceImpl()).getForumKey(this);
        mHandler = new Handler();
        application = (AutogenApplication) getApplication();
        application.addAcitvity(this);
        // Android requires window features to be requested before content is set, so this stays
        // ahead of the init hooks where subclasses may set their layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The tracking lists are created before the hooks run, so subclasses can add tasks, URLs
        // and gif views during initData or initViews.
        loadDataAsyncTasks = new ArrayList<AsyncTask<?, ?, ?>>();
        loaderImagUrls = new ArrayList<String>();
        gifViews = new ArrayList<GifView>();
        mcAdHelper = new MCAdHelper(this);
        inflater = LayoutInflater.from(this);
        commonService = new CommonServiceImpl();
        initData();
        initViews();
        initWidgetActions();
        // These global delegates are replaced with fresh instances each time any subclass is
        // created.
        MCForumHelper.setForumConfig(new ForumConfigImpl());

        SearchConfig.getInstance().setOnSearchItemClick(new SearchConfigImpl());
        PlazaConfig.getInstance().setPlazaDelegate(new PlazaSearchConfigImpl());

    }

    /**
     * init data
     */
    protected abstract void initData();

    /**
     * init widget
     */
    protected abstract void initViews();

    /**
     * set widget listener and data
     */
    protected abstract void initWidgetActions();

    /**
     * clear Bitmap
     */
    protected abstract void clearAllBitmap();

    /**
     * Returns true only when the list is non-empty and its first model has an empty error code;
     * for example, null gives false, and a list whose first model has error code "x" gives false.
     * Later elements are never checked.
     */
    protected boolean isServerMode(List<? extends BaseModel> modelList) {
        if (modelList == null || modelList.isEmpty()) {
            return false;
        }
        if (StringUtil.isEmpty(modelList.get(0).getErrorCode())) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is unregistered from the application list before its resources are
        // released, so finishAllActivity will not reach it afterwards.
        MCOffersManager.resetMemory(this, this.toString());
        application.remove(this);
        clearAsyncTask();
        clearGifViews();
        clearImageUrls();
        // The subclass bitmap cleanup runs last, after the tasks, gif views and URLs are cleared.
        clearAllBitmap();
    }

    /**
     * remove AsyncTask
     */
    private void clearAsyncTask() {
        // cancel(true) also interrupts tasks that are already running; the list is then emptied so
        // no task is cancelled twice.
        int len = loadDataAsyncTasks.size();
        for (int i = 0; i < len; i++) {
            loadDataAsyncTasks.get(i).cancel(true);
        }
        loadDataAsyncTasks.clear();
    }

    /**
     * clearGifViews
     */
    private void clearGifViews() {
        // Null entries are skipped; each remaining gif view is freed before the list is emptied.
        for (GifView gifView : gifViews) {
            if (gifView != null) {
                gifView.free();
            }
        }
        gifViews.clear();
    }

    /**
     * clearImageUrls
     */
    private void clearImageUrls() {
        if (loaderImagUrls != null && !loaderImagUrls.isEmpty()) {
            loaderImagUrls.clear();
        }
    }

    /**
     * add Image Url
     * 
     * @param url
     */
    public void addLoaderImageUrl(String url) {
        loaderImagUrls.add(url);

    }

    /**
     * add AsyncTask
     * 
     * @param asyncTask
     */
    public void addAsyncTask(AsyncTask<?, ?, ?> asyncTask) {
        loadDataAsyncTasks.add(asyncTask);
    }

    /**
     * Ends every registered activity and then the process itself, so no code after this call
     * should be expected to run.
     */
    protected void closeApplication() {
        application.finishAllActivity();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MCOffersManager.checkAd(this);
        commonService.updateForumUrl();
        // The splash screen is excluded here and in onPause by the same check, so it neither
        // registers nor unregisters the receiver.
        if (!(this instanceof SplashScreenActivity)) {
            forumReceiver.regBroadcastReceiver();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!(this instanceof SplashScreenActivity)) {
            forumReceiver.unregBroadcastReceiver();
        }
    }

    protected void warnMessageById(String warnMessId) {
        Toast.makeText(this, mcResource.getStringId(warnMessId), Toast.LENGTH_SHORT).show();
    }

    protected void warnMessageByStr(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects a view in the window to hold focus, because that view's window token is what gets
     * passed in.
     */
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

    /**
     * Caps the display at three digits: 1000 gives "999+", 999 gives "999", and values at or below
     * 999 (negatives included) are printed as they are.
     */
    public String getNum(int num) {
        return num > 999 ? "999+" : num + "";
    }

}
