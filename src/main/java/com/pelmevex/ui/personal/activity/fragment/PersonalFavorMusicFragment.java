/*
 * Shows the user's favorite music. onCreate builds a MusicFavorFragmentAdapter with this fragment
 * as delegate, and initWidgetActions attaches it and the inherited scroll listener to the
 * pull-refresh list. getMusicList loads a page through personalService. The inherited musicList is
 * shared between updateFavorList, which removes an entry in place, and notifiyDataSetChanged,
 * which hands the list to the adapter and redraws.
 */
package com.pelmevex.ui.personal.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.ui.personal.activity.delegate.MusicPersonalFavorFragmentDelegate;
import com.pelmevex.ui.personal.activity.fragment.adapter.MusicFavorFragmentAdapter;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;
import java.util.List;

public class PersonalFavorMusicFragment extends BaseMusicPersonalFragment implements MusicPersonalFavorFragmentDelegate{

    private String TAG = "PersonalFavorMusicFragment";

    private MusicFavorFragmentAdapter musicFavorFragmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After this, TAG is "PersonalFavorMusicFragment-6", the key used with
        // AsyncTaskLoaderImage in cleanBitmapByUrl.
        TAG = TAG + "-6";
        // this fragment implements MusicPersonalFavorFragmentDelegate, so the adapter it is passed
        // to can call updateFavorList.
        musicFavorFragmentAdapter = new MusicFavorFragmentAdapter(getActivity(), new ArrayList<MusicModel>(), inflater,
            -6, pageSize, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        mPullRefreshListView.setAdapter(musicFavorFragmentAdapter);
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
        // The list is set before the redraw so the adapter reads the current data.
        musicFavorFragmentAdapter.setMusicList(musicList);
        musicFavorFragmentAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void updateFavorList(MusicModel musicModel) {
        // A null or empty list skips removal, but the redraw still happens.
        if(musicList != null && !musicList.isEmpty()){
            // List.remove(Object) takes out only the first element equal to musicModel. No match
            // leaves the list unchanged.
            musicList.remove(musicModel);
        }
        notifiyDataSetChanged();
    }
    
    @Override
    protected List<MusicModel> getMusicList(int type) {
        // -6L is the same number passed to the adapter and appended to TAG. page and pageSize are
        // the inherited fields.
        return personalService.getMusicFavorList(getUserId(), -6L, type, page, pageSize);
    }

}
