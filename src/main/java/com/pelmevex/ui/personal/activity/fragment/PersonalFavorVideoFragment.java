/*
 * Shows the user's favorite videos. onCreate creates a VideoFavorFragmentAdapter over an empty
 * list, passing this fragment as delegate, and initWidgetActions attaches it and the inherited
 * scroll listener to the pull-refresh list. getVideoList loads one page through personalService.
 * updateFavorList and notifiyDataSetChanged both work on the inherited videoList: the first
 * removes an entry in place, the second pushes the list to the adapter and redraws.
 */
package com.pelmevex.ui.personal.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.personal.activity.delegate.VideoPersonalFavorFragmentDelegate;
import com.pelmevex.ui.personal.activity.fragment.adapter.VideoFavorFragmentAdapter;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;
import java.util.List;

public class PersonalFavorVideoFragment extends BaseVideoPersonalFragment implements AutogenFinalConstant,VideoPersonalFavorFragmentDelegate{
    
    private String TAG = "PersonalFavorVideoFragment";
    
    private VideoFavorFragmentAdapter videoFavorFragmentAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After this, TAG is "PersonalFavorVideoFragment-4", the key passed to
        // AsyncTaskLoaderImage when bitmaps are recycled.
        TAG = TAG + "-4";
        // this fragment implements VideoPersonalFavorFragmentDelegate, so the adapter it is passed
        // to can reach updateFavorList.
        videoFavorFragmentAdapter = new VideoFavorFragmentAdapter(getActivity(), new ArrayList<VideoModel>(),
                inflater, -4, pageSize, this);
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
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // onCreate must already have built the adapter; otherwise null is attached here.
        mPullRefreshListView.setAdapter(videoFavorFragmentAdapter);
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
        // Handing over the list first makes notifyDataSetChanged redraw from the current
        // videoList.
        videoFavorFragmentAdapter.setVideoList(videoList);
        videoFavorFragmentAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void updateFavorList(VideoModel videoModel) {
        // A null or empty list skips the removal, but the adapter is refreshed anyway.
        if(videoList != null && !videoList.isEmpty()){
            // Only the first element equal to videoModel is removed. An absent model leaves the
            // list as is.
            videoList.remove(videoModel);
        }
        notifiyDataSetChanged();
    }
    
    @Override
    protected List<VideoModel> getVideoList(int type) {
        // -4L matches the adapter's -4 and the TAG suffix. page and pageSize come from the base
        // class.
        return personalService.getVideoFavorList(getUserId(), -4L, type, page, pageSize);
    }

}
