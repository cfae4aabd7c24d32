/*
 * Shows the boards cached in MusicCacheHelper as a list titled with the app name, using
 * MusicSubjectListAdapter inside a PullToRefreshListView. The adapter is built in initData and
 * attached in initViews, so initData must run first.
 */
package com.pelmevex.ui.music.activity;

import android.widget.TextView;

import com.pelmevex.ui.activity.BaseHomeFragmentActivity;
import com.pelmevex.ui.activity.helper.MusicCacheHelper;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.music.activity.adapter.MusicSubjectListAdapter;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.util.AppUtil;

import java.util.List;

public class MusicSubjectListActivity extends BaseHomeFragmentActivity implements
        AutogenFinalConstant {

    private PullToRefreshListView mPullRefreshListView;
    private List<BoardModel> boardList;
    private TextView titleView;
    
    private MusicSubjectListAdapter adapter;
    
    @Override
    protected void initData() {
        boardList = MusicCacheHelper.getInstance(this).getBoardList();
        adapter = new MusicSubjectListAdapter(this, inflater, this.toString(), boardList);
    }

    @Override
    protected void initViews() {
        setContentView(mcResource.getLayoutId("music_subject_list_activity"));
        mPullRefreshListView = (PullToRefreshListView) findViewById(mcResource
                .getViewId("pull_refresh_list"));
        titleView = (TextView) findViewById(mcResource.getViewId("music_list_category_text"));
        
        titleView.setText(AppUtil.getAppName(getApplicationContext()));
        
        mPullRefreshListView.setAdapter(adapter);
        // Removing both layouts leaves a static list with no pull-to-refresh header and no
        // load-more footer.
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
