/*
 * Shows the user's favorite announcements and lets an entry be dropped from view. The adapter is
 * built in onCreate with this fragment as its last argument, then attached to the inherited
 * pull-refresh list in initWidgetActions. The inherited announceList is shared state:
 * updateFavorList edits it in place, and notifiyDataSetChanged hands it to the adapter and
 * redraws.
 */
package com.pelmevex.ui.personal.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.android.announce.model.AnnounceListModel;
import com.pelmevex.ui.personal.activity.delegate.AnnouncePersonalFavorFragmentDelegate;
import com.pelmevex.ui.personal.activity.fragment.adapter.AnnounceFavorFragmentAdapter;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;
import java.util.List;

public class PersonalFavorAnnounceFragment extends BaseAnnouncePersonalFragment implements AnnouncePersonalFavorFragmentDelegate{

    private String TAG = "PersonalFavorAnnounceFragment";

    private AnnounceFavorFragmentAdapter announceFavorFragmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After this, TAG is "PersonalFavorAnnounceFragment-8", the key used with
        // AsyncTaskLoaderImage in cleanBitmapByUrl.
        TAG = TAG + "-8";
        // this fragment implements AnnouncePersonalFavorFragmentDelegate, so the adapter it is
        // passed to can reach updateFavorList.
        announceFavorFragmentAdapter =
            new AnnounceFavorFragmentAdapter(getActivity(), new ArrayList<AnnounceListModel>(), inflater,
                    -8, pageSize, this);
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
        mPullRefreshListView.setAdapter(announceFavorFragmentAdapter);
        mPullRefreshListView.setScrollListener(listOnScrollListener);
    }

    @Override
    public void updateFavorList(AnnounceListModel announceModel){
        // The guard skips removal on a null or empty list, but the refresh below still runs either
        // way.
        if(announceList != null && !announceList.isEmpty()){
            // List.remove(Object) drops only the first element equal to announceModel. With no
            // match the list stays as it was.
            announceList.remove(announceModel);
        }
        notifiyDataSetChanged();
    }
    
    @Override
    protected void notifiyDataSetChanged() {
        // The list is set before notifyDataSetChanged so the redraw reads the edited data.
        announceFavorFragmentAdapter.setAnnounceList(announceList);
        announceFavorFragmentAdapter.notifyDataSetChanged();
    }

    @Override
    protected List<AnnounceListModel> getAnnounceList(int type) {
        return null;
    }
    
    @Override
    protected void cleanBitmapByUrl(List<String> urlStrs) {
        AsyncTaskLoaderImage.getInstance(getActivity(), TAG).recycleBitmaps(urlStrs);
    }

    @Override
    protected List<String> getImageUrls(int start, int end) {
        return null;
    }
}
