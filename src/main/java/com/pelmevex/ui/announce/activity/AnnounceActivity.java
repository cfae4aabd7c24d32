/*
 * Screen that lists announcements for one board at a time, with a drop-down grid for switching
 * among boards read from the cache. initData loads the board list and initViews builds the views.
 * onCreate takes the first board and fires a pull-to-refresh, whose listener starts either an
 * initial load or a refresh, and the bottom listener loads more. Each load runs LoadDataAsyncTask
 * with a request id (3 for initial, 1 for refresh, 2 for more), and onPostExecute routes the
 * result by that id. getAnnounceList takes no arguments, so the board and page size reach it only
 * through initCacheDB, which the initial and refresh paths call first.
 */
package com.pelmevex.ui.announce.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.announce.model.AnnounceListModel;
import com.pelmevex.android.service.AnnounceService;
import com.pelmevex.android.service.impl.AnnounceServiceImpl2;
import com.pelmevex.ui.activity.BaseHomeFragmentActivity;
import com.pelmevex.ui.activity.helper.AnnounceCacheHelper;
import com.pelmevex.ui.announce.activity.fragment.adapter.AnnounceListFragmentAdapter;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.gallery.activity.adaper.BoardAdapter;
import com.pelmevex.ui.gallery.activity.delegate.BoardDelegate;
import com.pelmevex.ui.index.activity.delegate.BoardCallBack;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AnnounceActivity extends BaseHomeFragmentActivity implements BoardDelegate, AutogenFinalConstant{
    
    private String TAG = "AnnounceActivity";
    private PullToRefreshListView mPullRefreshListView;
    private TextView boardTitle;
    private Button boardBtn;
    private RelativeLayout topBox;
    private RelativeLayout boardBox;
    private GridView boardGrid;
    private BoardAdapter gridAdapter;
    private List<BoardModel> boardList = new ArrayList<BoardModel>();
    private AnnounceListFragmentAdapter adapter;
    private ArrayList<AnnounceListModel> announceModels = new ArrayList<AnnounceListModel>();
    private Handler handler = new Handler();
    private Animation animation;
    /**
     * Never assigned in this class, so it stays 0 and onCreate takes the first board, the same one
     * initViews marks as selected.
     */
    private int currentItem;
    private int page = 1;
    /**
     * Initial value until onCreate copies the first board's id; with no boards it keeps this value
     * and no load is started.
     */
    private long boardId = -100000L;
    private BoardCallBack boardCallBack;
    private ImageView mTopImageView;
    private AnnounceService announceService;

    @Override
    protected void initData() {
        announceService = new AnnounceServiceImpl2(getApplicationContext());
        // initViews and onCreate both read boardList, so it has to be filled from the cache here
        // before they run.
        boardList.addAll(AnnounceCacheHelper.getInstance(getApplicationContext()).getBoardList());
        pageSize = 20;
    }
    
    @Override
    protected void initViews() {
        setContentView(mcResource.getLayoutId("announce_list_activity"));

        topBox = (RelativeLayout) findViewById(mcResource.getViewId("announce_list_top_box"));
        if(isFirstMenu){
            topBox.setVisibility(View.VISIBLE);
        }
        boardTitle = (TextView) findViewById(mcResource.getViewId("board_title_text"));
        boardBtn = (Button) findViewById(mcResource.getViewId("board_btn"));
        mTopImageView = (ImageView) findViewById(mcResource.getViewId("lv_backtotop"));
        // The picker button is hidden when there are zero boards or one board, since there is
        // nothing to switch to.
        if(boardList.isEmpty() || boardList.size() < 2){
            boardBtn.setVisibility(View.GONE);
        }
        boardBox = (RelativeLayout) findViewById(mcResource.getViewId("board_layout"));
        boardGrid = (GridView) findViewById(mcResource.getViewId("board_grid"));

        // With no boards gridAdapter stays null, so changeBoardSelected may only run when the list
        // has entries.
        if (!boardList.isEmpty()) {
            boardList.get(0).setSelected(true);
            gridAdapter = new BoardAdapter(this, handler, boardList, this);
            boardGrid.setAdapter(gridAdapter);
        }

        mPullRefreshListView = (PullToRefreshListView) findViewById(mcResource.getViewId("pull_refresh_list"));
        mPullRefreshListView.setBackToTopView(mTopImageView);
        // The adapter is given announceModels itself, the same list that the post-execute methods
        // fill.
        adapter = new AnnounceListFragmentAdapter(this, inflater, announceModels);
        mPullRefreshListView.setAdapter(adapter);
    }

    @Override
    protected void initWidgetActions() {
        boardBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(boardBox.getVisibility() == View.GONE){
                    showBoardBox();
                }else{
                    hideBoardBox();
                }             
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // isHand() selects the refresh path (request id 1) when true and the initial path
                // (id 3) otherwise; only the initial path clears the list when a board comes back
                // empty or with an error.
                if (mPullRefreshListView.isHand()) {
                    onRefreshEvent();
                }else {
                    onInitEvent();
                }
            }
        });
        mPullRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

            @Override
            public void onRefresh() {
                onMoreEvent();
            }
        });
    }

    @Override
    protected void clearAllBitmap() {
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // boardTitle and mPullRefreshListView are used right after super.onCreate returns, so the
        // views must already exist by then.
        super.onCreate(savedInstanceState);
        if (boardList.size() > 0) {
            boardTitle.setText(boardList.get(currentItem).getBoardName());
            boardId = boardList.get(currentItem).getBoardId();
        }
        // With no boards the list is hidden and no request is made at all.
        if (!boardList.isEmpty()) {
            mPullRefreshListView.onRefresh();
        }else {
            mPullRefreshListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes an open picker, but unlike hideBoardBox it leaves the
        // background and the button's selected state as they were.
        if(boardBox.getVisibility() == View.VISIBLE){
            boardBox.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open picker first and leaves the screen only when the picker is already
        // closed.
        if(boardBox.getVisibility() == View.VISIBLE){
            hideBoardBox();
        }else {
            super.onBackPressed();
        }
    }

    // 选择二级板块
    @Override
    public void boardClick(int position) {
        // Tapping the current board only closes the picker. A different board clears the list,
        // closes the picker, moves the selection and the title, scrolls to the top and reloads.
        // Example: boards with ids 7 and 9, current 7, tap position 1, so boardId becomes 9 and a
        // new load starts.
        if(boardId != boardList.get(position).getBoardId()){
            clearListView();
            hideBoardBox();
            changeBoardSelected(position);
            mTopImageView.performClick();
            changeBoardIdEvent(boardList.get(position).getBoardId());
        }else{
            hideBoardBox();
        }
    }
    
    private void clearListView(){
        // The adapter gets a new empty list, so announceModels still holds the old items until the
        // next successful load replaces them.
        adapter.setAnnounceModels(new ArrayList<AnnounceListModel>());
        adapter.notifyDataSetChanged();
    }
    

    /**
     * Switches board by id without changing the grid selection or the title, and keeps the
     * callback that updateBoardClick calls later; the callback is stored only after the reload has
     * been started.
     */
    public void boardClick(long boardId, BoardCallBack boardCallBack) {
        clearListView();
        mTopImageView.performClick();
        changeBoardIdEvent(boardId);
        this.boardCallBack = boardCallBack;
    }
    
    public void updateBoardClick() {
        if (boardCallBack != null) {
            boardCallBack.boardClick();
        }
    }

    // 显示二级板块
    private void showBoardBox() {
        boardBox.setBackgroundDrawable(getResources().getDrawable(mcResource.getDrawableId("mc_forum_bg1")));
        boardBox.setVisibility(View.VISIBLE);
        boardBtn.setSelected(true);
        // Only opening is animated; hiding takes effect immediately.
        animation = AnimationUtils.loadAnimation(getApplicationContext(), mcResource.getAnimId("gallery_top_to_down"));
        boardBox.startAnimation(animation);
    }

    private void hideBoardBox() {
        boardBox.setVisibility(View.GONE);
        boardBox.setBackgroundDrawable(null);
        boardBtn.setSelected(false);
    }

    // 改变板块选择
    private void changeBoardSelected(int position) {
        BoardModel boardModel;
        for (int i = 0; i < boardList.size(); i++) {
            boardModel = boardList.get(i);
            if (position == i) {
                boardModel.setSelected(true);
                boardTitle.setText(boardModel.getBoardName());
            } else {
                boardModel.setSelected(false);
            }
        }
        // Redraws the grid so that only the tapped position shows as selected.
        gridAdapter.notifyDataSetChanged();

    }

    // 改变板块Id
    public void changeBoardIdEvent(long boardId) {
        // saveCacheDB runs while boardId still holds the previous board, before the new id is
        // stored and a reload is triggered.
        announceService.saveCacheDB();
        this.boardId = boardId;
        mPullRefreshListView.onRefresh();
    }

    // 首次加载数据
    public void onInitEvent() {
        // The initial and refresh paths differ only in the last initCacheDB argument and in the
        // request id given to the task.
        announceService.initCacheDB(boardId, pageSize, false);
        // The previous task is removed before the new one is registered and started.
        removeAsyncTask();
        LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
        addAsyncTask(loadDataAsyncTask);
        loadDataAsyncTask.execute(3);
    }

    // 刷新数据
    public void onRefreshEvent() {
        announceService.initCacheDB(boardId, pageSize, true);
        removeAsyncTask();
        LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
        addAsyncTask(loadDataAsyncTask);
        loadDataAsyncTask.execute(1);
    }

    // 更多加载
    public void onMoreEvent() {
        // Loading more skips initCacheDB, so it continues from whatever state the last initial or
        // refresh call set up in the service.
        removeAsyncTask();
        LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
        addAsyncTask(loadDataAsyncTask);
        loadDataAsyncTask.execute(2);
    }

    /**
     * Handles ids 3 and 1. A null result only sets the footer to state 0. An empty result, or one
     * whose first item carries an error code, clears the list only for id 3. Any other result
     * replaces the list.
     */
    public void onRefreshPostExecute(int reqId, List<AnnounceListModel> result) {
        mPullRefreshListView.onRefreshComplete();
        String cacheText;
        if (result != null) {
            if (result.isEmpty()) {
                if (reqId == 3) {
                    cleanAllViews();
                }
                mPullRefreshListView.onBottomRefreshComplete(2);
            } else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(getApplicationContext(), result.get(0).getErrorCode()));
                if (reqId == 3) {
                    cleanAllViews();
                }
                mPullRefreshListView.onBottomRefreshComplete(0);
            } else {
                int totalNum = result.get(0).getTotalNum();
                announceModels.clear();
                announceModels.addAll(result);
                changeAnnounceView();
                // Example: totalNum 45 with 20 items loaded gives 20 < 45, so the footer stays at
                // state 0 and more can load; once the count reaches 45 the footer switches to an
                // end state.
                if(announceModels.size() >= totalNum) {
                    // When the data came from the local cache, the end state is 5 with a message
                    // built from the refresh date; otherwise it is 3.
                    if (announceService.getAnnounceByLocal()) {
                        cacheText = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_cache_load_more"), announceService.getRefreshDate(), getApplicationContext());
                        mPullRefreshListView.onBottomRefreshComplete(5, cacheText);
                    } else {
                        mPullRefreshListView.onBottomRefreshComplete(3);
                    }
                }else {
                    mPullRefreshListView.onBottomRefreshComplete(0);
                }
            }
            // Clearing the returned list leaves the screen's data intact, because announceModels
            // already holds its own references to the items.
            result.clear();
        } else {
            mPullRefreshListView.onBottomRefreshComplete(0);
        }
    }

    /**
     * Handles id 2. Unlike the refresh handler, an empty page here sets an end state (5 or 3)
     * instead of 2, and the list is never cleared.
     */
    public void onMorePostExecute(List<AnnounceListModel> result) {
        if (result != null) {
            String cacheText;
            if (result.isEmpty()) {
                if (announceService.getAnnounceByLocal()) {// 开启缓存
                    cacheText = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_cache_load_more"),
                            announceService.getRefreshDate(), getApplicationContext());
                    mPullRefreshListView.onBottomRefreshComplete(5, cacheText);
                } else {
                    mPullRefreshListView.onBottomRefreshComplete(3);
                }
            } else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(getApplicationContext(), result.get(0).getErrorCode()));
                mPullRefreshListView.onBottomRefreshComplete(0);
            } else {
                int totalNum = result.get(0).getTotalNum();
                // Items are appended. Example: 40 shown, 20 more arrive and totalNum is 55, so 60
                // >= 55 and the footer shows an end state.
                announceModels.addAll(result);
                changeAnnounceView();
                if(announceModels.size() >= totalNum) {
                    if (announceService.getAnnounceByLocal()) {// 开启缓存
                        cacheText = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_cache_load_more"),announceService.getRefreshDate(), getApplicationContext());
                        mPullRefreshListView.onBottomRefreshComplete(5, cacheText);
                    } else {
                        mPullRefreshListView.onBottomRefreshComplete(3);
                    }
                }else {
                    mPullRefreshListView.onBottomRefreshComplete(0);
                }
            }
            result.clear();
        } else {
            mPullRefreshListView.onBottomRefreshComplete(0);
        }
    }

    /**
     * Empties announceModels in place, so the adapter, which holds the same list, shows no items.
     */
    public void cleanAllViews() {
        announceModels.clear();
        adapter.setAnnounceModels(announceModels);
        adapter.notifyDataSetChanged();
    }
    
    private void changeAnnounceView() {
        adapter.setAnnounceModels(announceModels);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * reqId is written in doInBackground and read in onPostExecute, and AsyncTask makes that write
     * visible on the main thread.
     */
    private class LoadDataAsyncTask extends AsyncTask<Integer, Void, List<AnnounceListModel>> {

        private int reqId;

        @Override
        protected List<AnnounceListModel> doInBackground(Integer... params) {
            reqId = params[0];
            return announceService.getAnnounceList();
        }

        @Override
        protected void onPostExecute(List<AnnounceListModel> result) {
            // Ids 3 and 1 share one handler, which uses the id to decide whether to clear the
            // list; an unknown id drops the result.
            switch (reqId) {
                case 3:
                    onRefreshPostExecute(reqId, result);
                    break;
                case 1:
                    onRefreshPostExecute(reqId, result);
                    break;
                case 2:
                    onMorePostExecute(result);
                    break;
                default:
                    break;
            }
        }
    }
}
