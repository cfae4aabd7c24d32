/*
 * Lists the cached boards in a pull-to-refresh list view titled with the app name. The adapter is
 * built in initData from VideoCacheHelper's board list and attached in initViews. initViews then
 * removes both the pull-to-refresh header and the footer, so the list shows the boards as they are
 * and no refresh or load-more is wired. initWidgetActions and clearAllBitmap do nothing here.
 */
package com.pelmevex.ui.video.activity;

import android.widget.TextView;

import com.pelmevex.ui.activity.BaseHomeFragmentActivity;
import com.pelmevex.ui.activity.helper.VideoCacheHelper;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.video.activity.adapter.VideoSubjectListAdapter;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.util.AppUtil;

import java.util.List;

public class VideoSubjectListActivity extends BaseHomeFragmentActivity implements AutogenFinalConstant{
    private PullToRefreshListView mPullRefreshListView;
    
    private TextView titleView;
    
    private VideoSubjectListAdapter adapter;
    
    private List<BoardModel> boardList;
    
    @Override
    protected void initData() {
        boardList = VideoCacheHelper.getInstance(this).getBoardList();
        adapter = new VideoSubjectListAdapter(this, inflater, this.toString(), boardList);
    }

    @Override
    protected void initViews() {
        setContentView(mcResource.getLayoutId("music_subject_list_activity"));
        this.mPullRefreshListView = (PullToRefreshListView) findViewById(mcResource.getViewId("pull_refresh_list"));
        this.titleView = (TextView) findViewById(mcResource.getViewId("music_list_category_text"));
        this.titleView.setText(AppUtil.getAppName(getApplicationContext()));
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.removePullToRefreshLayout();
        mPullRefreshListView.removeFooterLayout();
    }

    @Override
    protected void initWidgetActions() {
    }

    @Override
    protected void clearAllBitmap() {
        
    }

}
