/*
 * Shows one board's recommended topics in a pull-to-refresh list, loading pages of 20 from
 * InfoService and requesting ad data for each page. Pulling down or reaching the bottom starts a
 * LoadDataAsyncTask, which takes a loading mode from checkGetData, fetches on a background thread
 * and hands the result to onRefreshPostExecute or onMorePostExecute. Those two methods own the
 * shared state: infoTopicList, the inherited page counter and the adapter's content counts. After
 * each successful bottom load, the whole list is also pushed to a static delegate.
 */
package com.pelmevex.ui.info.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.activity.helper.InfoCacheHelper;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.info.activity.adapter.InfoListAdapter;
import com.pelmevex.ui.info.activity.delegate.InfoDetailActivityDelegate;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataInterface;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.ad.android.util.MCPositionUtil;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements AutogenIntentConstant, MCUIRequestDataInterface {

    /**
     * onCreate appends the board id, so each board's fragment uses its own tag for the adapter and
     * for the image loader whose bitmaps cleanBitmapByUrl recycles; board 12 gives
     * InfoRecommendFragment12.
     */
    private String TAG = "InfoRecommendFragment";

    /**
     * Null until the first successful refresh; initViews uses that null to choose the refresh
     * argument, and onMorePostExecute appends to this list, so a bottom load relies on an earlier
     * refresh having created it.
     */
    private ArrayList<InfoTopicModel> infoTopicList;

    private long boardCategoryId;

    private InfoService infoService;

    private InfoListAdapter infoFragmentAdapter;

    private PullToRefreshListView mPullRefreshListView;

    private ImageView mTopImageView;

    /**
     * Static, so one delegate is shared by every instance of this fragment.
     */
    private static InfoDetailActivityDelegate infoDetailDelegate;

    private int position;

    private Context context;

    private BoardModel boardModel;

    public RecommendFragment(Context context, BoardModel boardModel,int position) {
        this.context = context;
        this.boardModel = boardModel;
        this.position = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG += boardModel.getBoardId();
        // page and pageSize are inherited; starting at page 1 with 20 items per request feeds both
        // the service calls and the ad positions.
        page = 1;
        pageSize = 20;
        infoTopicList = null;
        boardCategoryId =  InfoCacheHelper.getInstance(context).getBoardCategoryId();
        infoService = new InfoServiceImpl(context);
        infoFragmentAdapter = new InfoListAdapter(TAG, context, new ArrayList<InfoTopicModel>());
        infoFragmentAdapter.setRecommendFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the base view is built so that LoadDataAsyncTask reads it through
        // getCreateView() when choosing its type; type 1 and type 2 loads clear it again.
        setCreateView(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initData() {
        infoFragmentAdapter.setInfoTopicList(new ArrayList<InfoTopicModel>());
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(mcResource.getLayoutId("info_list_activity_fragment"), container, false);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("pull_refresh_list"));
        mTopImageView = (ImageView) view.findViewById(mcResource.getViewId("lv_backtotop"));
        mPullRefreshListView.setBackToTopView(mTopImageView);
        mPullRefreshListView.setAdapter(infoFragmentAdapter);
        mPullRefreshListView.setScrollListener(listOnScrollListener);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshClick();
            }
        });
        mPullRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

            @Override
            public void onRefresh() {
                onBottomClick();
            }
        });
        // Calls onRefresh with false when a list is already held and with true when nothing has
        // been loaded yet.
        if (infoTopicList != null) {
            mPullRefreshListView.onRefresh(false);
        } else {
            mPullRefreshListView.onRefresh(true);
        }
        return view;
    }

    @Override
    protected void initWidgetActions() {

    }

    private void onRefreshClick() {
        LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask(boardModel.getBoardId(), true);
        addAsyncTask(loadDataAsyncTask);

        loadDataAsyncTask.execute();
    }

    public void onBottomClick() {
        LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask(boardModel.getBoardId(), false);
        addAsyncTask(loadDataAsyncTask);

        loadDataAsyncTask.execute();
    }

    private class LoadDataAsyncTask extends AsyncTask<Void, Void, List<InfoTopicModel>> {

        private boolean isRefresh;

        private long boardId;

        private int type;

        public LoadDataAsyncTask(long boardId, boolean isRefresh) {
            // Memory mode is reset for every new task; only a type 2 load turns it back on, which
            // makes onRefreshPostExecute keep the held list as it is.
            setMemoryMode(false);
            this.boardId = boardId;
            this.isRefresh = isRefresh;
            // The type is fixed on the UI thread when the task is built, from the refresh flag,
            // the currently held list and the create-view flag.
            this.type = checkGetData(isRefresh, infoTopicList, getCreateView());
        }

        @Override
        protected List<InfoTopicModel> doInBackground(Void... params) {
            List<InfoTopicModel> infoTopicList = null;
            // Type 1 restarts paging: page is set to 1 before the network call, so the ad
            // positions and the later updateDataOnPostExecute are computed for page 1.
            if (type == 1) {
                page = 1;
                setCreateView(false);
                infoTopicList = infoService.getInfoRecommendByNet(boardCategoryId,boardId, page, pageSize, 3);
                getDataDoInBackground(page, infoTopicList);
            } else if (type == 2) {
                setCreateView(false);
                setMemoryMode(true);
                infoTopicList = RecommendFragment.this.infoTopicList;
            } else if (type == 3) {
                isRefresh = true;
                infoTopicList = infoService.getInfoRecommendByNet(boardCategoryId,boardId, 1, pageSize, 3);
                getDataDoInBackground(1, infoTopicList);
            } else if (type == 4) {
                isRefresh = false;
                infoTopicList = infoService.getInfoRecommendByNet(boardCategoryId,boardId, page, pageSize, 3);
                getDataDoInBackground(page, infoTopicList);
            }

            // Any other type returns null, which both post-execute methods handle like a failed
            // load.
            return infoTopicList;
        }

        @Override
        protected void onPostExecute(List<InfoTopicModel> result) {
            // Tests isRefresh after type 3 or 4 may have overwritten the constructor argument.
            if (isRefresh) {
                onRefreshPostExecute(result);
            } else {
                onMorePostExecute(result);
            }
        }
    }

    private void onRefreshPostExecute(List<InfoTopicModel> result) {
        // The top refresh indicator is stopped first, so it ends on every outcome, including null,
        // empty and error results.
        mPullRefreshListView.onRefreshComplete();
        if (result != null) {
            if (result.isEmpty()) {
                mPullRefreshListView.onBottomRefreshComplete(2);
            } else {
                // An error comes in the first element's error code; the message is shown and the
                // rest of the result is ignored.
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(context, result.get(0).getErrorCode()));
                    mPullRefreshListView.onBottomRefreshComplete(0);
                } else {
                    int totalNum = result.get(0).getTotalNum();
                    if (!getMemory()) {
                        // page is set to 1 so updateDataOnPostExecute records this result as page
                        // 1, then advanced to 2 so the next bottom load asks for the second page.
                        page = 1;
                        updateDataOnPostExecute(result);
                        page++;
                        if (infoTopicList == null) {
                            infoTopicList = new ArrayList<InfoTopicModel>();
                        }
                        infoTopicList.clear();
                        infoTopicList.addAll(result);
                    }
                    infoFragmentAdapter.setInfoTopicList(infoTopicList);
                    infoFragmentAdapter.notifyDataSetChanged();
                    infoFragmentAdapter.notifyDataSetInvalidated();
                    // With a total of 15, holding 15 items passes 3; with a total of 45, holding
                    // 20 passes 0.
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

    private void onMorePostExecute(List<InfoTopicModel> result) {

        if (result != null) {
            if (result.isEmpty()) {
                mPullRefreshListView.onBottomRefreshComplete(3);
            } else {
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(context, result.get(0).getErrorCode()));
                    mPullRefreshListView.onBottomRefreshComplete(0);
                } else {
                    int totalNum = result.get(0).getTotalNum();
                    // Called before page++, so the adapter gets the page number just fetched; with
                    // page 2 and 20 items it receives 2 and 20.
                    updateDataOnPostExecute(result);
                    infoTopicList.addAll(result);
                    page++;
                    infoFragmentAdapter.setInfoTopicList(infoTopicList);
                    infoFragmentAdapter.notifyDataSetChanged();
                    infoFragmentAdapter.notifyDataSetInvalidated();
                    if (infoTopicList.size() >= totalNum) {
                        mPullRefreshListView.onBottomRefreshComplete(3);
                    } else {
                        mPullRefreshListView.onBottomRefreshComplete(0);
                    }
                    if (infoDetailDelegate != null) {
                        // Receives the whole accumulated list, not just the new page.
                        infoDetailDelegate.loadMoreData(infoTopicList);
                    }
                }
            }
        } else {
            mPullRefreshListView.onBottomRefreshComplete(0);
        }
    }

    public static InfoDetailActivityDelegate getInfoDetailDelegate() {
        return infoDetailDelegate;
    }

    public static void setInfoDetailDelegate(InfoDetailActivityDelegate infoDetailDelegate) {
        RecommendFragment.infoDetailDelegate = infoDetailDelegate;
    }

    @Override
    public void initDataOnPreExecute() {
        infoFragmentAdapter.initAdAdapter();
    }

    @Override
    public void getDataDoInBackground(int page, List currentPageContentList) {
        // isServerMode decides whether ads are requested; the positions are built from the page
        // number, the page size and this page's item count.
        if (isServerMode(currentPageContentList)) {
            List<Integer> adPositions = MCPositionUtil.create2Positions(8001, page, pageSize, currentPageContentList.size());
            boolean isRefresh = (page == 1) ? true : false;
            MCRequestDataManager.getAdData(context, this.toString(),
                    isRefresh, adPositions, mcAdHelper, null, new MCUIRequestDataMemory() {
                        @Override
                        public void saveAdToMemory(List<AdModel> adList) {
                            // Uses the page parameter captured by this callback, not the field, so
                            // a type 3 load passes 1 whatever the field holds.
                            infoFragmentAdapter.updateAdAdapter(page, adList);
                        }
                    });
        }
    }

    @Override
    public void updateDataOnPostExecute(List currentPageContentList) {
        // Reads the page field, so callers must set it to the page just loaded before calling.
        infoFragmentAdapter.updateContentAdapter(page, currentPageContentList.size());
    }

    @Override
    protected void cleanBitmapByUrl(List<String> urlStrs) {
        AsyncTaskLoaderImage.getInstance(context, TAG).recycleBitmaps(urlStrs);
    }

    @Override
    protected List<String> getImageUrls(int startLen, int endLen) {
        // Covers indices from startLen up to but excluding endLen, so endLen must not exceed the
        // held list's size; each URL joins the base URL and the image URL, formatted with the
        // 100x100 size.
        List<String> imgUrls = new ArrayList<String>();

        for (int i = startLen; i < endLen; i++) {
            InfoTopicModel infoTopicModel = infoTopicList.get(i);
            String imageUrl =
                    AsyncTaskLoaderImage.formatUrl(infoTopicModel.getBaseUrl() + infoTopicModel.getImageUrl(),
                            "100x100");
            imgUrls.add(imageUrl);
        }
        return imgUrls;
    }
}
