/*
 * Displays search results as a pull-to-refresh waterfall of thumbnails and pages through them in
 * the background. requestData stores the query, sets isSearchBtnClick and calls the box's
 * onRefresh. On a refresh, the listener runs GetData for page 1 if that flag is set; otherwise it
 * asks SearchActivity to search again, which comes back here through requestData. A bottom pull
 * runs GetMore for the next page with the same stored query. searchList mirrors the drawn items in
 * order so a tapped position indexes it, and imageMap links each cell's image url to its ImageView
 * for loading and recycling bitmaps.
 */
package com.pelmevex.ui.search.activity.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmevex.android.search.model.SearchModel;
import com.pelmevex.android.service.SearchService;
import com.pelmevex.android.service.impl.SearchServiceImpl;
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.search.activity.SearchActivity;
import com.pelmevex.ui.search.activity.delegate.SearchConfig;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshBase;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshWaterFall;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.ImageCache;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.FlowTag;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFallWallFragment extends BaseFragment {

    private String TAG = "SearchFallWallFragment";
    private PullToRefreshWaterFall fallwallBox;
    private List<SearchModel> searchList;
    private SearchService searchService;
    /**
     * Last query, set only by requestData and reused by GetData, GetMore and later pulls.
     */
    private int baikeType = 0;
    private int searchMode = 1;
    private String keyWord = null;
    /**
     * One-based page of the last successful load. GetData resets it to 1, and GetMore raises it
     * before fetching and lowers it again when nothing new arrives. For example, at page 3 a
     * bottom pull asks for page 4, and an empty or failed reply puts page back to 3.
     */
    private int page = 1;
    /**
     * Image callbacks are posted through this handler before they touch views; the no-arg
     * constructor creates one for the thread that builds the fragment.
     */
    private Handler handler;
    private RelativeLayout rootView;
    /**
     * True from requestData until GetData finishes, which tells the refresh listener that a query
     * is waiting.
     */
    private boolean isSearchBtnClick = false;

    /**
     * Keyed by the url passed to loadLayout, and emptied when a new result set is drawn.
     */
    private Map<String, ImageView> imageMap;

    public SearchFallWallFragment() {
        this(new Handler());
    }

    public SearchFallWallFragment(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void initData() {
        searchService = new SearchServiceImpl(getActivity().getApplicationContext());
        searchList = new ArrayList<SearchModel>();
        imageMap = new HashMap<String, ImageView>();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(mcResource.getLayoutId("search_fallwall_fragment"), null);
        fallwallBox = (PullToRefreshWaterFall) rootView.findViewById(mcResource.getViewId("fallwall_layout"));
        fallwallBox.initView(getActivity(), null);

        return rootView;
    }

    @Override
    protected void initWidgetActions() {
        fallwallBox.setOnLoadItemListener(loadItemListener);

        fallwallBox.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull with no pending request restarts the search through the activity, which
                // uses the current keyword and channel.
                if (isSearchBtnClick)
                    new GetData().execute();
                else
                    ((SearchActivity) getActivity()).onSearchBtnClick();
            }
        });
        fallwallBox.setOnBottomRefreshListener(new PullToRefreshBase.OnBottomRefreshListener() {

            @Override
            public void onRefresh() {
                new GetMore().execute();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Formats each key with the same 200x200 size as loadImage, so the matching cache entry is
        // recycled after its view has let go of it.
        for (String key : imageMap.keySet()) {
            ImageView img = imageMap.get(key);
            if (img != null) {
                img.setImageBitmap(null);
                String url = ImageCache.formatUrl(key, "200x200");
                AsyncTaskLoaderImage.getInstance(getActivity().getApplicationContext(), TAG).recycleBitmap(url);
            }
        }
    }

    @Override
    protected void cleanBitmapByUrl(List<String> urlStrs) {

    }

    @Override
    protected List<String> getImageUrls(int headPosition, int bodyPosition) {
        return null;
    }

    class GetMore extends AsyncTask<Void, Void, List<SearchModel>> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch, so the request below asks for the next page.
            page++;
        }

        @Override
        protected List<SearchModel> doInBackground(Void... params) {
            // Twenty results per page, the same as GetData.
            return searchService.getSearchList(baikeType, searchMode, keyWord, page, 20);
        }

        @Override
        protected void onPostExecute(List<SearchModel> result) {
            if (result != null) {
                // An empty page or an error rolls page back, so the next bottom pull asks for the
                // same page again.
                if (result.isEmpty()) {
                    page--;
                    fallwallBox.onBottomRefreshComplete(2);
                } else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    page--;
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(getActivity(), result.get(0).getErrorCode()));
                    fallwallBox.onBottomRefreshComplete(0);
                } else {
                    // The new results are appended after the existing ones, so the positions of
                    // the new cells continue the indexes of searchList.
                    searchList.addAll(result);
                    fallwallBox.onDrawWaterFall(galleryModels2FlowTags(result), 1);

                    // Whether more pages exist is read from the first item only.
                    if (result.get(0).isHasNext()) {
                        fallwallBox.onBottomRefreshComplete(0);
                    } else {
                        fallwallBox.onBottomRefreshComplete(3);
                    }
                }
                // Emptying result leaves searchList intact, because addAll copied the references
                // into it and the FlowTags were already built.
                result.clear();
            } else {
                // A null reply also rolls page back.
                page--;
                fallwallBox.onBottomRefreshComplete(0);
            }
        }

    }

    class GetData extends AsyncTask<Void, Void, List<SearchModel>> {

        @Override
        protected void onPreExecute() {
            page = 1;
        }

        @Override
        protected List<SearchModel> doInBackground(Void... params) {
            return searchService.getSearchList(baikeType, searchMode, keyWord, page, 20);
        }

        @Override
        protected void onPostExecute(List<SearchModel> result) {
            // The pull indicator ends and the pending flag is cleared whatever the outcome.
            fallwallBox.onRefreshComplete();
            isSearchBtnClick = false;
            if (result != null) {
                if (result.isEmpty()) {
                    fallwallBox.onBottomRefreshComplete(2);
                    // Empty, failed and null replies all wipe the previous results, so searchList
                    // and the grid both show nothing.
                    clearSearchData();
                } else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(getActivity(), result.get(0).getErrorCode()));
                    fallwallBox.onBottomRefreshComplete(0);
                    clearSearchData();
                } else {
                    // Replaces rather than appends, because a new search starts from an empty
                    // list.
                    searchList.clear();
                    searchList.addAll(result);
                    // Emptied before the new draw so lookups no longer reach views from the
                    // previous result set.
                    imageMap.clear();
                    fallwallBox.onDrawWaterFall(galleryModels2FlowTags(result), 0);

                    if (result.get(0).isHasNext()) {
                        fallwallBox.onBottomRefreshComplete(0);
                    } else {
                        fallwallBox.onBottomRefreshComplete(3);
                    }
                }
                result.clear();

            } else {
                fallwallBox.onBottomRefreshComplete(0);
                clearSearchData();
            }
        }

    }

    /**
     * The second argument becomes searchMode. This must be called only after the view exists,
     * because it uses fallwallBox.
     */
    public void requestData(int baikeType, int searchModel, String keyWord) {
        this.baikeType = baikeType;
        this.searchMode = searchModel;
        this.keyWord = keyWord;

        isSearchBtnClick = true;

        fallwallBox.onRefresh();
    }

    /**
     * Empties searchList and redraws from the now empty list, which keeps the grid and the click
     * positions in step.
     */
    private void clearSearchData() {
        searchList.clear();
        fallwallBox.onDrawWaterFall(galleryModels2FlowTags(searchList), 0);
    }

    /**
     * Builds one FlowTag per model in the same order. The thumbnail url is baseUrl followed
     * directly by picPath, so "img/" and "a.jpg" give "img/a.jpg".
     */
    private ArrayList<FlowTag> galleryModels2FlowTags(List<SearchModel> searchModels) {
        ArrayList<FlowTag> flowTags = new ArrayList<FlowTag>();
        for (int i = 0; i < searchModels.size(); i++) {
            SearchModel searchModel = searchModels.get(i);

            FlowTag flowTag = new FlowTag();
            flowTag.setRatio(searchModel.getRatio());
            flowTag.setThumbnailUrl(searchModel.getBaseUrl() + searchModel.getPicPath());
            flowTags.add(flowTag);
        }
        return flowTags;
    }

    private PullToRefreshWaterFall.OnLoadItemListener loadItemListener = new PullToRefreshWaterFall.OnLoadItemListener() {

        @Override
        public void loadLayout(LinearLayout linearLayout, String imageUrl) {
            // Skips the cell when the fragment is no longer attached to an activity.
            if (getActivity() != null) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setBackgroundResource(mcResource.getDrawableId("mc_forum_list9_li_bg"));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                linearLayout.addView(imageView, lp);

                // Registered so that loadImage's callback and recycleImage can find this view by
                // url.
                imageMap.put(imageUrl, imageView);
            }
        }

        @Override
        public void loadImage(final String imageUrl) {
            // Requests the 200x200 variant; onDestroyView and recycleImage format the url the same
            // way.
            String url = ImageCache.formatUrl(imageUrl, "200x200");
            AsyncTaskLoaderImage.getInstance(getActivity(), TAG).loadAsync(url, new AsyncTaskLoaderImage.BitmapImageCallback() {

                @Override
                public void onImageLoaded(final Bitmap image, String url) {
                    // Posted to the handler so the view is changed on that handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A bitmap that was recycled before the callback ran is skipped. The
                            // lookup uses the unformatted url, which matches the imageMap key.
                            if (image != null && !image.isRecycled()) {
                                ImageView imgView = imageMap.get(imageUrl);
                                if (imgView != null)
                                    imgView.setImageBitmap(image);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onItemClick(int currentPosition, FlowTag flowTag) {
            // Requires a handler registered in SearchConfig; currentPosition indexes searchList,
            // which holds the drawn items in order.
            SearchConfig.getInstance().getOnSearchItemClick()
                    .onSearchItemClick(getActivity(), searchList.get(currentPosition));
        }

        @Override
        public void recycleImage(String imageUrl) {
            ImageView imageView = imageMap.get(imageUrl);
            if (imageView != null) {
                // The view drops its bitmap first, so it never draws the one recycled just below.
                imageView.setImageBitmap(null);
            }

            String url = ImageCache.formatUrl(imageUrl, "200x200");
            AsyncTaskLoaderImage.getInstance(getActivity().getApplicationContext(), TAG).recycleBitmap(url);
        }
    };

}
