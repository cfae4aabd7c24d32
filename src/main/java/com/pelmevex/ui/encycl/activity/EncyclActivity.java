/*
 * Shows a pull-to-refresh, paged list of encyclopedia entries for the category chosen in the
 * inherited picker, with an optional filter screen for leaf categories. A pick goes through
 * clickBoardEvent, which resets filters and has GetDataTask reload page one. Scrolling to the
 * bottom, or a loadMore request from EncyclListDelegate, runs GetMoreTask for the next page. Both
 * tasks share page, isHasNext, categoryId and queryFilterList, and the first successful load after
 * a category change supplies the filter choices that selectBtn hands to FilterActivity.
 */
package com.pelmevex.ui.encycl.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.android.encycl.model.EncyclCategoryModel;
import com.pelmevex.android.encycl.model.EncyclListModel;
import com.pelmevex.android.encycl.model.FilterModel;
import com.pelmevex.android.service.EncyclService;
import com.pelmevex.android.service.impl.EncyclServiceImpl;
import com.pelmevex.ui.encycl.activity.adapter.EncyclListAdapter;
import com.pelmevex.ui.encycl.activity.delegate.EncyclListDelegate;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.util.MCLogUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EncyclActivity extends BaseEncyclActivity {

    protected List<EncyclListModel> encyclList;

    private ImageButton categoryBtn;

    private ImageButton selectBtn;

    /**
     * Hides the base class field of the same name: this one is the page title, while the base
     * field is the picker's title.
     */
    private TextView titleText;

    protected EncyclListAdapter adapter;

    /**
     * Separate from the base class's service instance; the list tasks use this one.
     */
    private EncyclService encyclService;

    protected PullToRefreshListView pullToRefreshListView;

    private ImageView backToTop;

    private final int REQUEST_CODE = 1;

    public static final String INTENT_FILTER = "filter";

    /**
     * Filter choices offered to FilterActivity, set by the first load after a category change or
     * by the filter screen's result.
     */
    private ArrayList<FilterModel> filterList = null;

    /**
     * Filters sent with every request, refilled from filterList when the filter screen returns.
     */
    private ArrayList<FilterModel> queryFilterList = new ArrayList<FilterModel>();

    /**
     * One-based number of the last requested page.
     */
    private int page = 1;

    private AsyncTask currentTask = null;

    /**
     * True until the first load after creation or a category change finishes; only that load may
     * set filterList.
     */
    private boolean isBoardChange;

    /**
     * Whether the server reported more pages; gates loadMore requests from the delegate.
     */
    private boolean isHasNext = false;

    @Override
    protected void initData() {
        super.initData();

        encyclList = new ArrayList<EncyclListModel>();

        adapter = new EncyclListAdapter(this, inflater, encyclList, false);
        encyclService = new EncyclServiceImpl(this);
    }

    @Override
    protected void initViews() {
        // The layout must be set before super.initViews, which looks up the picker views in it.
        setContentView(mcResource.getLayoutId("encycl_list_activity"));
        super.initViews();
        titleText = (TextView) findViewById(mcResource.getViewId("title_text"));
        backToTop = (ImageView) findViewById(mcResource.getViewId("lv_backtotop"));
        categoryBtn = (ImageButton) findViewById(mcResource.getViewId("board_btn"));
        selectBtn = (ImageButton) findViewById(mcResource.getViewId("select_btn"));
        // Hidden until a leaf category is picked.
        selectBtn.setVisibility(View.GONE);
        pullToRefreshListView = (PullToRefreshListView) findViewById(mcResource
                .getViewId("pull_refresh_list"));
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setBackToTopView(backToTop);

    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        categoryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCategoryBox();

            }
        });

        selectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing to filter by until a load has supplied filter choices.
                if (filterList == null || filterList.size() == 0)
                    return;
                Intent intent = new Intent(EncyclActivity.this, FilterActivity.class);
                intent.putExtra(EncyclActivity.INTENT_FILTER, filterList);
                startActivityForResult(intent, REQUEST_CODE);

            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                currentTask = new GetDataTask().execute();
            }
        });

        pullToRefreshListView
                .setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

                    @Override
                    public void onRefresh() {
                        currentTask = new GetMoreTask().execute();
                    }
                });
        
        // The delegate is a shared singleton, so this listener keeps a reference to the activity
        // until onDestroy clears it.
        EncyclListDelegate.getInstance().setEncyclListListener(new EncyclListDelegate.EncyclListListener() {

            @Override
            public void loadMore() {
                if (isHasNext) {
                    pullToRefreshListView.onBottomRefreshExt();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set so the first load records the filter choices.
        isBoardChange = true;
        // isReq is set in the base initViews; this check relies on that having run by the time
        // super.onCreate returns. Without a single root category nothing loads until the user
        // picks one.
        if (isReq) {
            pullToRefreshListView.onRefresh();
        } else {
            pullToRefreshListView.hideBottom();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops the delegate from calling into this destroyed activity.
        EncyclListDelegate.getInstance().setEncyclListListener(null);
        if (currentTask != null && !currentTask.isCancelled()) {
            currentTask.cancel(true);
        }
    }

    @Override
    protected void clearAllBitmap() {

    }

    @Override
    protected List<String> getImageUrls(int startLen, int endLen) {
        return super.getImageUrls(startLen, endLen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; on success the returned filters replace the offered
        // ones, are copied into the query list, and the list reloads from page one.
        switch (resultCode) {
            case RESULT_OK:
                if (data != null) {
                    filterList = (ArrayList<FilterModel>) data
                            .getSerializableExtra(EncyclActivity.INTENT_FILTER);
                    queryFilterList.clear();
                    queryFilterList.addAll(filterList);
                    pullToRefreshListView.onRefresh();
                }
                break;
        }
    }

    @Override
    protected void clickBoardEvent(EncyclCategoryModel encyclCategoryModel, boolean isLeaf) {

        categoryId = encyclCategoryModel.getCategoryId();
        if (isLeaf) {
            selectBtn.setVisibility(View.VISIBLE);
        } else {
            selectBtn.setVisibility(View.GONE);
        }
        // Filters belong to the previous category, so both lists are emptied and isBoardChange
        // lets the coming load supply new ones.
        if (filterList != null) {
            filterList.clear();
        }
        if (queryFilterList != null) {
            queryFilterList.clear();
        }
        isBoardChange = true;

        titleText.setText(encyclCategoryModel.getCategoryName().toString());
        pullToRefreshListView.onRefresh();
    }

    /**
     * Loads the next page and appends it. page is raised on the UI thread before the request and
     * lowered again on an error code or null result, so a retry asks for the same page: with page
     * 2 shown, a failed load moves page to 3 and back to 2, and the next attempt requests 3 again.
     */
    class GetMoreTask extends AsyncTask<Void, Void, List<EncyclListModel>> {
        @Override
        protected void onPreExecute() {
            page++;
        }

        @Override
        protected List<EncyclListModel> doInBackground(Void... params) {
            return encyclService.getEncyclListModels(categoryId, queryFilterList, page, 20);
        }

        @Override
        protected void onPostExecute(List<EncyclListModel> result) {
            pullToRefreshListView.onRefreshComplete();
            if (result != null) {
                if (!result.isEmpty()) {
                    // Errors arrive as an error code on the first element rather than as an
                    // exception.
                    if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                        warnMessageByStr(MCForumErrorUtil.convertErrorCode(EncyclActivity.this,
                                result.get(0).getErrorCode()));
                        page--;
                        pullToRefreshListView.onBottomRefreshComplete(4);
                        isHasNext = false;
                    } else {
                        encyclList.addAll(result);
                        adapter.notifyDataSetChanged();
                        // Passes the grown list to the delegate's detail-more listener when one is
                        // registered.
                        if (EncyclListDelegate.getInstance().getEncyclDetailMoreListener() != null) {
                            EncyclListDelegate.getInstance()
                                    .getEncyclDetailMoreListener().onMoreLoaded(encyclList);
                        }

                        // Whether more pages exist is read from the first element of the page.
                        isHasNext = result.get(0).isHasNext();
                        if (result.get(0).isHasNext()) {
                            pullToRefreshListView.onBottomRefreshComplete(0);
                        } else {
                            pullToRefreshListView.onBottomRefreshComplete(3);
                        }
                    }
                } else {
                    pullToRefreshListView.onBottomRefreshComplete(3);
                    isHasNext = false;
                }
            } else {
                page--;
                pullToRefreshListView.onBottomRefreshComplete(0);
                isHasNext = false;
            }
        }
    }

    /**
     * Reloads from page one and replaces the whole list.
     */
    class GetDataTask extends AsyncTask<Void, Void, List<EncyclListModel>> {

        @Override
        protected void onPreExecute() {
            // Reset before the request so a loadMore during the reload is ignored and the fetch
            // asks for page 1.
            isHasNext = false;
            page = 1;
        }

        @Override
        protected List<EncyclListModel> doInBackground(Void... params) {
            return encyclService.getEncyclListModels(categoryId, queryFilterList, page, 20);
        }

        @Override
        protected void onPostExecute(List<EncyclListModel> result) {
            pullToRefreshListView.onRefreshComplete();
            // Cleared whatever the outcome, so an error or empty result leaves the list empty
            // rather than stale.
            encyclList.clear();
            if (result != null) {
                if (!result.isEmpty()) {
                    if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                        warnMessageByStr(MCForumErrorUtil.convertErrorCode(EncyclActivity.this,
                                result.get(0).getErrorCode()));
                        pullToRefreshListView.onBottomRefreshComplete(4);
                    } else {
                        isHasNext = result.get(0).isHasNext();
                        if (result.get(0).isHasNext()) {
                            pullToRefreshListView.onBottomRefreshComplete(0);
                        } else {
                            pullToRefreshListView.onBottomRefreshComplete(3);
                        }
                        // Filter choices are taken only on the first load after creation or a
                        // category change, and only when non-empty; reloads after filtering keep
                        // the choices already shown in FilterActivity.
                        if (isBoardChange && result.get(0).getFilterModels().size() > 0) {
                            filterList = (ArrayList<FilterModel>) result.get(0).getFilterModels();
                            MCLogUtil.e(this.toString(), "filter size == " + filterList.size());
                        } else {
                            MCLogUtil.e(this.toString(),
                                    "isBoardChange == " + isBoardChange + ",result filter size == "
                                            + result.get(0).getFilterModels());
                        }
                        encyclList.addAll(result);
                    }
                } else {
                    pullToRefreshListView.onBottomRefreshComplete(2);
                }
            } else {
                pullToRefreshListView.onBottomRefreshComplete(4);
                // With no response there are no filters to offer, so the filter button is hidden.
                selectBtn.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            // Cleared after every outcome, so a failed first load does not get another chance to
            // set filterList until the next category change.
            isBoardChange = false;
        }

    }

}
