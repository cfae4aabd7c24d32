/*
 * Shows the user's video comments in the inherited pull-refresh list. onCreate builds a
 * VideoCommentFragmentAdapter over an empty list, and initWidgetActions attaches that adapter and
 * the inherited scroll listener to the list. getVideoList asks personalService for one page, and
 * notifiyDataSetChanged pushes the inherited videoList into the adapter and redraws. The -5 given
 * to the adapter and to the query is the same number appended to TAG.
 */
package com.pelmevex.ui.personal.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.ui.personal.activity.fragment.adapter.VideoCommentFragmentAdapter;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;
import java.util.List;

public class PersonalCommentVideoFragment extends BaseVideoPersonalFragment {
    
    /**
     * Gets its suffix in onCreate, so the key handed to AsyncTaskLoaderImage in cleanBitmapByUrl
     * is "PersonalCommentVideoFragment-5".
     */
    private String TAG = "PersonalCommentVideoFragment";
    
    private VideoCommentFragmentAdapter videoCommentFragmentAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = TAG + "-5";
        // The adapter starts empty and gets rows only through setVideoList, here in initData and
        // later in notifiyDataSetChanged. inflater, pageSize and this are inherited or instance
        // values read at this point.
        videoCommentFragmentAdapter = new VideoCommentFragmentAdapter(getActivity(), new ArrayList<VideoModel>(),
                inflater, -5, pageSize, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after the base setup and resets the adapter to a fresh empty list. No rows show
        // until notifiyDataSetChanged supplies videoList.
        videoCommentFragmentAdapter.setVideoList(new ArrayList<VideoModel>());
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // This relies on onCreate having built the adapter. Without that, a null adapter would be
        // attached.
        mPullRefreshListView.setAdapter(videoCommentFragmentAdapter);
        mPullRefreshListView.setScrollListener(listOnScrollListener);
    }
    
    @Override
    protected void cleanBitmapByUrl(List<String> urlStrs) {
        AsyncTaskLoaderImage.getInstance(getActivity(), TAG).recycleBitmaps(urlStrs);
    }

    @Override
    protected List<String> getImageUrls(int start, int end) {
        return null;
    }

    @Override
    protected void notifiyDataSetChanged() {
        // The list is handed over before notifyDataSetChanged so the redraw reads the new rows.
        videoCommentFragmentAdapter.setVideoList(videoList);
        videoCommentFragmentAdapter.notifyDataSetChanged();
    }

    @Override
    protected List<VideoModel> getVideoList(int type) {
        // page and pageSize are the inherited fields, so the page fetched is whatever the base
        // class last set. type passes through unchanged.
        return personalService.getVideoCommentList(getUserId(), -5L, type, page, pageSize);
    }

}
