/*
 * Shows a pull-to-refresh list of recommended info topics, fetched page by page from InfoService,
 * with one ad box above the list and one below it. A top or bottom refresh starts
 * LoadDataAsyncTask, which fetches in the background and passes the result to onRefreshPostExecute
 * or onMorePostExecute on the UI thread. The shared page counter advances only after a successful
 * load. Rows register their ImageViews through loadImageByUrl, and during a drag, loading waits
 * for the idle pass. This activity and InfoDetailActivity hold each other as delegates, so the
 * detail screen can request more pages and receive the grown list.
 */
package com.pelmevex.ui.recommend.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.ui.activity.BaseHomeFragmentActivity;
import com.pelmevex.ui.activity.helper.InfoCacheHelper;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.info.activity.InfoDetailActivity;
import com.pelmevex.ui.info.activity.adapter.InfoListAdapter;
import com.pelmevex.ui.info.activity.delegate.InfoDetailActivityDelegate;
import com.pelmevex.ui.recommend.activity.delegate.RecommendActivityDelegate;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendActivity extends BaseHomeFragmentActivity implements RecommendActivityDelegate, AutogenFinalConstant,
        PullToRefreshListView.OnScrollListener {

    /**
     * Built in initData from the board id. The same value names the adapter and selects the
     * AsyncTaskLoaderImage instance used for both loading and recycling.
     */
    private String                    TAG;

    /**
     * Holds the next page number to request, starting at 1. It is reset on refresh and incremented
     * only after a successful, error-free result, so a failed load asks for the same page again.
     */
    private int                       page;
    private BoardModel                boardModel;

    private TextView                  titleText;
    private RelativeLayout            topBarBox;

    private ImageView                 mTopImageView;
    private PullToRefreshListView     mPullRefreshListView;

    /**
     * When true, loadImageByUrl starts loading at once. A touch scroll sets it false, so rows
     * bound mid-drag wait for the idle pass in onScrollStateChanged.
     */
    private boolean                   isRefreshListView = false;
    /**
     * Number of topics that the scroll and recycle code maps to one list position: position p
     * covers topics 4p to 4p+3.
     */
    private int                       spliteSize        = 4;
    /**
     * Set by the ad request callback in getDataDoInBackground and read by updateDataOnPostExecute
     * for both ad boxes.
     */
    private List<AdModel>             adList            = null;
    private RelativeLayout            adHeadView;
    private RelativeLayout            adBottomView;
    private RelativeLayout            adHeadBox;
    private RelativeLayout            adBottomBox;

    private InfoListAdapter       infoFragmentAdapter;
    /**
     * Shared with infoFragmentAdapter and, after each append, handed to the detail delegate. A
     * refresh clears and refills this same list object rather than replacing it.
     */
    private ArrayList<InfoTopicModel> infoTopicList;

    private InfoService           infoService;

    private long                      boardCategoryId;

    /**
     * Static, so a detail screen set through the setter receives each appended list from
     * onMorePostExecute. While it is null, that push is skipped.
     */
    private static InfoDetailActivityDelegate infoDetailActivityDelegate;

    public static InfoDetailActivityDelegate getInfoDetailActivityDelegate() {
        return infoDetailActivityDelegate;
    }

    public static void setInfoDetailActivityDelegate(InfoDetailActivityDelegate infoDetailActivityDelegate) {
        RecommendActivity.infoDetailActivityDelegate = infoDetailActivityDelegate;
    }

    /**
     * Maps a formatted image url to the ImageView that showed it. loadImageByUrl keeps each view
     * under at most one url, and the idle scroll pass clears the map after loading.
     */
    private Map<String, ImageView> imageViewMap;

    /**
     * Sets up state that needs no views: board id -1, paging from page 1 with 20 items, the
     * category id from the cache, and an adapter bound to the shared topic list. It also registers
     * this activity with InfoDetailActivity so the detail screen can call loadMoreData.
     */
    @Override
    protected void initData() {
        boardModel = new BoardModel();
        boardModel.setBoardId(-1);
        InfoDetailActivity.setRecommendActivityDelegate(this);

        TAG = "InfoRecommendFragment" + boardModel.getBoardId();
        page = 1;
        pageSize = 20;
        infoTopicList = new ArrayList<InfoTopicModel>();
        boardCategoryId = InfoCacheHelper.getInstance(this)
                .getBoardCategoryId();
        infoService = new InfoServiceImpl(this);
        infoFragmentAdapter = new InfoListAdapter(TAG, this, infoTopicList);
        imageViewMap = new HashMap<String, ImageView>();

    }

    @Override
    protected void initViews() {

        setContentView(mcResource.getLayoutId("recommend_activity"));

        titleText = (TextView) findViewById(mcResource
                .getViewId("recommend_title_txt"));
        topBarBox = (RelativeLayout) findViewById(mcResource
                .getViewId("recommend_top_box"));
        // The top bar stays as the layout defines it unless this is the first menu, in which case
        // it is shown.
        if (isFirstMenu) {
            topBarBox.setVisibility(View.VISIBLE);
        }

        mPullRefreshListView = (PullToRefreshListView) findViewById(mcResource
                .getViewId("pull_refresh_list"));
        initAdView();
        mTopImageView = (ImageView) findViewById(mcResource
                .getViewId("lv_backtotop"));
        mPullRefreshListView.setBackToTopView(mTopImageView);
        mPullRefreshListView.setAdapter(infoFragmentAdapter);
        mPullRefreshListView.setScrollListener(this);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    public void onRefresh() {
                        onRefreshClick();
                    }
                });
        // A bottom refresh turns immediate image loading back on before asking for the next page.
        mPullRefreshListView
                .setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
                    @Override
                    public void onRefresh() {
                        isRefreshListView = true;
                        onBottomClick();
                    }
                });

        // Starts the first load through the list's refresh. The flag is set first so images bound
        // during the first fill load at once.
        isRefreshListView = true;
        mPullRefreshListView.onRefresh();
    }

    /**
     * Inflates the ad layout twice, because one view cannot be both header and footer.
     * updateDataOnPostExecute fills the inner mc_ad_box of each copy, and passing false makes
     * neither row selectable.
     */
    private void initAdView() {
        adHeadBox = (RelativeLayout) inflater.inflate(
                mcResource.getLayoutId("list_ad_layout"), null);
        adHeadView = (RelativeLayout) adHeadBox.findViewById(mcResource
                .getViewId("mc_ad_box"));
        mPullRefreshListView.addHeaderView(adHeadBox, null, false);

        adBottomBox = (RelativeLayout) inflater.inflate(
                mcResource.getLayoutId("list_ad_layout"), null);
        adBottomView = (RelativeLayout) adBottomBox.findViewById(mcResource
                .getViewId("mc_ad_box"));
        mPullRefreshListView.addFooterView(adBottomBox, null, false);
    }

    @Override
    protected void initWidgetActions() {

    }

    /**
     * Reloads from page 1 and replaces the list contents. The task is registered through
     * addAsyncTask before it runs.
     */
    private void onRefreshClick() {
        LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask(
                boardModel.getBoardId(), true);
        addAsyncTask(loadDataAsyncTask);
        loadDataAsyncTask.execute();
    }

    /**
     * Loads the next page and appends it. It is also reached from loadMoreData when the detail
     * screen asks for more.
     */
    public void onBottomClick() {
        LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask(
                boardModel.getBoardId(), false);
        addAsyncTask(loadDataAsyncTask);
        loadDataAsyncTask.execute();
    }

    /**
     * Uses the activity's page field rather than its own counter, and resets that field only for a
     * refresh.
     */
    private class LoadDataAsyncTask extends
            AsyncTask<Void, Void, List<InfoTopicModel>> {

        private boolean isRefresh;
        private long    boardId;

        public LoadDataAsyncTask(long boardId, boolean isRefresh) {
            this.boardId = boardId;
            this.isRefresh = isRefresh;
        }

        @Override
        protected List<InfoTopicModel> doInBackground(Void... params) {

            // Reset here so the request below always asks for page 1 on a refresh, whatever
            // earlier loads left in the field.
            if (isRefresh) {
                page = 1;
            }
            List<InfoTopicModel> result = infoService.getInfoRecommendByNet(
                    boardCategoryId, boardId, page, pageSize, 3);
            // Also runs on the background thread, after the topic fetch, so the ad request can
            // depend on the fetched result.
            getDataDoInBackground(result);
            return result;
        }

        @Override
        protected void onPostExecute(List<InfoTopicModel> result) {
            // onPostExecute runs on the UI thread, so both handlers may touch the list view and
            // adapter directly.
            if (isRefresh) {
                onRefreshPostExecute(result);
            } else {
                onMorePostExecute(result);
            }
        }

    }

    /**
     * Requests ads for the two positions that updateDataOnPostExecute shows, 8001 in the header
     * box and 8002 in the footer box, but only when isServerMode accepts the result. The callback
     * stores the ads and then displays them.
     */
    private void getDataDoInBackground(List result) {
        if (isServerMode(result)) {
            List<Integer> adPositons = new ArrayList<Integer>();
            adPositons.add(8001);
            adPositons.add(8002);
            MCRequestDataManager.getAdData(this, toString(), true, adPositons,
                    mcAdHelper, null, new MCUIRequestDataMemory() {

                        @Override
                        public void saveAdToMemory(List<AdModel> adList) {

                            RecommendActivity.this.adList = adList;
                            updateDataOnPostExecute();
                        }

                    });
        }
    }

    /**
     * Handles a page-1 result. A null result leaves bottom state 0, an empty list sets 2, and an
     * error code on the first element is shown and sets 0. Otherwise the list is replaced. Example
     * with totalNum 45 and page size 20: the refresh leaves 20 topics and page 2, and 20 < 45
     * gives state 0; appends then reach 40 and 45, where state 3 is set.
     */
    private void onRefreshPostExecute(List<InfoTopicModel> result) {
        // Closes the top indicator first, whatever the outcome below.
        mPullRefreshListView.onRefreshComplete();
        if (result != null) {
            if (result.isEmpty()) {
                mPullRefreshListView.onBottomRefreshComplete(2);
            } else {
                // Errors arrive as a first element carrying an error code, not as an exception.
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(
                            getApplicationContext(), result.get(0)
                                    .getErrorCode()));
                    mPullRefreshListView.onBottomRefreshComplete(0);
                } else {

                    int totalNum = result.get(0).getTotalNum();
                    page++;
                    if (infoTopicList == null) {
                        infoTopicList = new ArrayList<InfoTopicModel>();
                    }
                    // Cleared and refilled in place, so every holder of this list object sees the
                    // new contents.
                    infoTopicList.clear();
                    infoTopicList.addAll(result);
                    infoFragmentAdapter.setInfoTopicList(infoTopicList);
                    isRefreshListView = true;
                    infoFragmentAdapter.notifyDataSetChanged();
                    // State 3 is set whenever the loaded count has reached the server total. The
                    // same state also ends an empty append.
                    if (infoTopicList.size() >= totalNum) {
                        mPullRefreshListView.onBottomRefreshComplete(3);
                    } else {
                        mPullRefreshListView.onBottomRefreshComplete(0);
                    }
                    
                }

            }
        } else {
            mPullRefreshListView.onBottomRefreshComplete(0);
        }

    }

    /**
     * Differs from onRefreshPostExecute in three ways: it leaves the top indicator alone, an empty
     * page sets state 3 instead of 2, and on success it passes the grown list to the detail
     * delegate.
     */
    private void onMorePostExecute(List<InfoTopicModel> result) {
        if (result != null) {
            if (result.isEmpty()) {
                mPullRefreshListView.onBottomRefreshComplete(3);
            } else {
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(
                            getApplicationContext(), result.get(0)
                                    .getErrorCode()));
                    mPullRefreshListView.onBottomRefreshComplete(0);
                } else {
                   

                    int totalNum = result.get(0).getTotalNum();
                    // Increments after the append, so page always names the next unfetched page;
                    // after two 20-item pages it is 3.
                    infoTopicList.addAll(result);
                    page++;
                    infoFragmentAdapter.setInfoTopicList(infoTopicList);
                    isRefreshListView = true;
                    infoFragmentAdapter.notifyDataSetChanged();
                  
                    if (infoTopicList.size() >= totalNum) {
                        mPullRefreshListView.onBottomRefreshComplete(3);
                    } else {
                        mPullRefreshListView.onBottomRefreshComplete(0);
                    }
                
                    if (infoDetailActivityDelegate != null) {
                        infoDetailActivityDelegate
                                .loadMoreData(infoTopicList);
                    }
                }
            }
        } else {
            mPullRefreshListView.onBottomRefreshComplete(0);
        }
    }

    /**
     * Window of list positions from the last idle scroll, which onPause uses for recycling. Both
     * stay 0 until the first idle pass.
     */
    private int start = 0;
    private int end   = 0;

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped while end is 0. The window end is widened by two positions; with start 1 and end
        // 3, getRecyleUrls(1, 5) recycles topics 0 to 3 and those from 24 on.
        if (end > 0) {
            recyleBitmap(getRecyleUrls(start, end + 2));
        }
    }

    /**
     * Called by InfoDetailActivity through the delegate registered in initData. The position is
     * ignored, and the next page is simply requested.
     */
    @Override
    public void loadMoreData(int currPosition) {
        onBottomClick();
    }

    /**
     * Does nothing; bitmaps are recycled only in onPause.
     */
    @Override
    protected void clearAllBitmap() {

    }

    /**
     * Header images use the 240x320 format and all others 100x100. The formatted url becomes the
     * key that loadBitmap(int, int) and recyleBitmap look up later.
     */
    public void loadImageByUrl(String url, ImageView img, boolean isHeader) {
        final String s;
        if (isHeader) {
            s = AsyncTaskLoaderImage.formatUrl(url, "240x320");
        } else {
            s = AsyncTaskLoaderImage.formatUrl(url, "100x100");
        }

        // A reused ImageView is first removed from its old url, so each view is mapped once. If
        // two views share a url, the later put replaces the earlier one.
        if (imageViewMap != null) {
            if (imageViewMap.containsValue(img)) {
                imageViewMap.values().remove(img);
            }
            imageViewMap.put(s, img);
        }
        final ImageView img1 = img;
        // During a touch scroll the view is only registered, and the idle pass loads it.
        if (isRefreshListView) {
            loadBitmap(s, img1);
        }
    }

    @Override
    public void onScroll(AbsListView arg0, int firstVisiableItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            isRefreshListView = false;
        }

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int firstVisibleItem = view.getFirstVisiblePosition();
            int viewCount = view.getChildCount();

            int count;
            // count is the number of positions the topics fill, rounded up: 10 topics give 10/4 +
            // 1 = 3.
            if (infoTopicList.size() % spliteSize == 0) {
                count = infoTopicList.size() / spliteSize;
            } else {
                count = infoTopicList.size() / spliteSize + 1;
            }

            // Example with 20 topics (count 5), first visible position 1 and 4 children: start is
            // max(0, -1) = 0 and end is 0 + 4 - 1 = 3, below 5, so topics 0 to 15 are loaded.
            start = firstVisibleItem - 2 < 0 ? 0 : firstVisibleItem - 2;
            end = start + viewCount - 1;
            end = (end >= count) ? count - 1 : end;

            loadBitmap(start, end);

            // After this, only views bound since the idle pass are in the map, and recyleBitmap
            // treats any url without an entry as free to recycle.
            imageViewMap.clear();
        }

    }

    /**
     * Builds the urls, in both sizes, for items before block start and for items from block end +
     * 1 to the list end. Both stop at the list end, as a refresh may have shortened the list since
     * the window was taken. Topics with no image url are skipped.
     */
    private List<String> getRecyleUrls(int start, int end) {
        List<String> recyleUrls = new ArrayList<String>();

        // Each topic image yields two urls, formatted exactly as in loadImageByUrl so that they
        // match the map keys.
        for (int i = 0; i < (spliteSize * start > infoTopicList.size() ? infoTopicList
                .size() : spliteSize * start); i++) {
            InfoTopicModel infoModel = infoTopicList.get(i);
            if (!StringUtil.isEmpty(infoModel.getImageUrl())) {
                String url = infoModel.getBaseUrl() + infoModel.getImageUrl();
                String urlReal100 = AsyncTaskLoaderImage.formatUrl(url,
                        "100x100");
                recyleUrls.add(urlReal100);

                String urlReal200 = AsyncTaskLoaderImage.formatUrl(url,
                        "240x320");
                recyleUrls.add(urlReal200);
            }
        }

        for (int i = (end + 1) * spliteSize; i < infoTopicList.size(); i++) {
            InfoTopicModel infoModel = infoTopicList.get(i);

            if (!StringUtil.isEmpty(infoModel.getImageUrl())) {
                String url = infoModel.getBaseUrl() + infoModel.getImageUrl();
                String urlReal100 = AsyncTaskLoaderImage.formatUrl(url,
                        "100x100");
                recyleUrls.add(urlReal100);

                String urlReal200 = AsyncTaskLoaderImage.formatUrl(url,
                        "240x320");
                recyleUrls.add(urlReal200);
            }
        }

        return recyleUrls;

    }

    /**
     * Walks topics from start*4 up to (end+1)*4, capped at the list size, and loads only urls that
     * currently have a registered view. If clamping left start above end, the loop runs zero
     * times.
     */
    private void loadBitmap(int start, int end) {
        for (int i = start * spliteSize; i < ((end + 1) * spliteSize > infoTopicList
                .size() ? infoTopicList.size() : (end + 1) * spliteSize); i++) {
            InfoTopicModel infoModel = infoTopicList.get(i);
            if (!StringUtil.isEmpty(infoModel.getImageUrl())) {
                String url = infoModel.getBaseUrl() + infoModel.getImageUrl();
                String urlReal100 = AsyncTaskLoaderImage.formatUrl(url,
                        "100x100");
                String urlReal200 = AsyncTaskLoaderImage.formatUrl(url,
                        "240x320");

                // Both sizes are tried because the key depends on whether the row bound the image
                // as a header.
                if (imageViewMap != null) {
                    if (imageViewMap.containsKey(urlReal100)) {
                        loadBitmap(urlReal100, imageViewMap.get(urlReal100));
                    }
                    if (imageViewMap.containsKey(urlReal200)) {
                        loadBitmap(urlReal200, imageViewMap.get(urlReal200));
                    }
                }
            }
        }
    }

    /**
     * The loader reports on its own callback, so the result is posted through mHandler before the
     * view is touched. It is dropped if the view is no longer shown or the bitmap is null or
     * already recycled.
     */
    private void loadBitmap(final String url, final ImageView img) {
        AsyncTaskLoaderImage.getInstance(this, TAG).loadAsync(url,
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    @Override
                    public void onImageLoaded(final Bitmap bitmap,
                                              final String url) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (img.isShown() && bitmap != null
                                        && !bitmap.isRecycled()) {
                                    img.setImageBitmap(bitmap);
                                }
                            }

                        });

                    }
                });
    }

    /**
     * Recycles the given urls except those whose mapped view is still shown; those urls are
     * removed so their bitmaps survive. The list is emptied at the end, so callers must pass one
     * they no longer need.
     */
    private void recyleBitmap(List<String> urls) {
        for (int i = 0; i < urls.size(); i++) {
            ImageView iv = imageViewMap.get(urls.get(i));
            if (iv != null) {
                if (iv.isShown()) {
                    urls.remove(i);
                    // stay on this index, the next url has moved into it
                    i--;
                } else {
                    // Cleared first so this hidden view does not keep the bitmap that is about to
                    // be recycled.
                    iv.setImageBitmap(null);
                }
            }
        }
        AsyncTaskLoaderImage.getInstance(this, TAG).recycleBitmaps(urls);
        urls.clear();
    }

    /**
     * Fills the two ad boxes from adList, which saveAdToMemory sets just before calling this.
     */
    private void updateDataOnPostExecute() {

        MCExhibitionManager.showAd(toString(), adHeadView, 8001,
                inflater, adList, "list", mcAdHelper);
        MCExhibitionManager.showAd(toString(), adBottomView,
                8002, inflater, adList, "list", mcAdHelper);

    }

}
