/*
 * Shows the user's favorite info topics with ads mixed into the list. The adapter is built in
 * onCreate with this fragment as the delegate that owns updateFavorList, and it is attached in
 * initWidgetActions. getInfoTopicList fetches one page through personalService.getFavorList. Three
 * hooks drive the ads. initDataOnPreExecute runs the adapter's ad setup. getDataDoInBackground
 * requests ads for computed positions and hands them to the adapter by page.
 * updateDataOnPostExecute reports the page's content count. updateFavorList edits the inherited
 * infoTopicList in place and redraws.
 */
package com.pelmevex.ui.personal.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.ui.personal.activity.delegate.InfoPersonalFavorFragmentDelegate;
import com.pelmevex.ui.personal.activity.fragment.adapter.InfoFavorFragmentAdapter;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.ad.android.util.MCPositionUtil;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;
import java.util.List;

public class PersonalFavorInfoFragment extends BaseInfoPersonalFragment implements InfoPersonalFavorFragmentDelegate{

    private String TAG = "PersonalFavorInfoFragment";
    
    private InfoFavorFragmentAdapter infoFavorFragmentAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After this, TAG is "PersonalFavorInfoFragment-2", the key passed to
        // AsyncTaskLoaderImage.
        TAG = TAG + "-2";
        infoFavorFragmentAdapter = new InfoFavorFragmentAdapter(getActivity(), new ArrayList<InfoTopicModel>(),
                inflater, -2, pageSize, this);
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
        mPullRefreshListView.setAdapter(infoFavorFragmentAdapter);
        mPullRefreshListView.setScrollListener(listOnScrollListener);
    }
    
    @Override
    public void updateFavorList(InfoTopicModel infoTopicModel){
        // Removal is skipped on a null or empty list, but notifiyDataSetChanged still runs.
        if(infoTopicList != null && !infoTopicList.isEmpty()){
            // Removes only the first topic equal to infoTopicModel; if none matches, the list is
            // unchanged.
            infoTopicList.remove(infoTopicModel);
        }
        notifiyDataSetChanged();
    }
    
    @Override
    protected void notifiyDataSetChanged() {
        // The adapter gets the list before the redraw is requested.
        infoFavorFragmentAdapter.setInfoTopicList(infoTopicList);
        infoFavorFragmentAdapter.notifyDataSetChanged();
    }

    @Override
    protected List<InfoTopicModel> getInfoTopicList(int type) {
        // Unlike the video and music queries, no fixed id is passed here, only user id, type, page
        // and pageSize.
        return personalService.getFavorList(getUserId(), type, page, pageSize);
    }
    
    @Override
    public void initDataOnPreExecute() {
        // Only the adapter's ad setup happens in this hook. Content counts come later, in
        // updateDataOnPostExecute.
        infoFavorFragmentAdapter.initAdAdapter();
    }

    @Override
    public void getDataDoInBackground(final int page,
            List currentPageContentList) {
        // Ads are requested only when isServerMode accepts the current page's content. Otherwise
        // this hook does nothing.
        if (isServerMode(currentPageContentList)) {

            // Positions depend on the page number, pageSize and how many content items this page
            // returned. The first argument is passed as given.
            List<Integer> adPositions = MCPositionUtil.create3Positions(
                    3021, page, this.pageSize,
                    currentPageContentList.size());

            // only the first page refreshes the ads
            MCRequestDataManager.getAdData(activity, this.toString(),
                    (page == 1), adPositions, mcAdHelper, null,
                    new MCUIRequestDataMemory() {

                        @Override
                        public void saveAdToMemory(List<AdModel> adList) {
                            // page here is the final method parameter captured by the callback, so
                            // the ads are filed under the page that requested them.
                            infoFavorFragmentAdapter.updateAdAdapter(page, adList);
                        }
                    });
        }

    }
    
    @Override
    public void updateDataOnPostExecute(List currentPageContentList) {
        // Uses the inherited page field together with the size of the content just loaded. A null
        // list would throw here.
        infoFavorFragmentAdapter.updateContentAdapter(page, currentPageContentList.size());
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
