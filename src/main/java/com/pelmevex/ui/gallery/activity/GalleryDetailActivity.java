/*
 * Shows gallery items in a ViewPager of GalleryDetailFragment pages, starting at the list and
 * position passed in the intent. On each page selection or refresh, GetImageInfoAsyncTask fetches
 * that item's image info, or reuses the info already cached on its fragment. It then hands the
 * info to the fragment and to the inherited text fields. The share, like, download and wallpaper
 * buttons all act on that cached info. currentItem, isRefresh and getImageInfoTask are shared
 * between the listeners and the task, and starting a new request cancels the previous one.
 * Reaching the last page asks the list screen, through GalleryListDelegate, to load more, and its
 * callback refills the shared list in place.
 */
package com.pelmevex.ui.gallery.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.gallery.model.ImageInfoModel;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.constant.GalleryConstant;
import com.pelmevex.ui.gallery.activity.adaper.GalleryDetailAdapter;
import com.pelmevex.ui.gallery.activity.delegate.GalleryListDelegate;
import com.pelmevex.ui.gallery.activity.fragment.GalleryDetailFragment;
import com.mobcent.base.android.ui.activity.helper.MCImageViewerHelper;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.model.RichImageModel;

import java.util.ArrayList;
import java.util.List;

public class GalleryDetailActivity extends BaseGalleryDetailActivity implements AutogenIntentConstant, AutogenFinalConstant{
    private String TAG = "GalleryDetailActivity";
    private ViewPager viewPager;
    private GalleryDetailAdapter viewPagerAdapter;
    /**
     * The same list object handed to the adapter. onMoreLoad refills it in place rather than
     * replacing it.
     */
    private ArrayList<GalleryModel> galleryModels;
    /**
     * Index of the displayed page. The task and getCurrentFragment both read it, so changing it
     * without restarting the task would apply info to a different page.
     */
    private int currentItem;
    /**
     * Created on the UI thread when the activity is constructed, and handed to the pages through
     * the adapter.
     */
    private Handler handler = new Handler();
    /**
     * Either flag disables paging in judgeLoadNextPage. isPostNoticeActivity also makes fetched
     * info load its own image and title.
     */
    private boolean isMyListFragment = false;
    private boolean isPostNoticeActivity = false;
    
    private RelativeLayout downMenuLoadBox;
    
    private TextView titleText;
    private Button backBtn;
    private Button shareBtn;
    
    private Button downloadMenuBtn;
    private Button downloadBtn;
    private Button setWallPaperBtn;
    
    private Button refreshBtn;
    
    /**
     * The running info task, or null once a task has delivered its result. It is kept so that a
     * newer request can cancel it.
     */
    private AsyncTask getImageInfoTask = null;
    
    /**
     * Forces the next task to fetch from the service even when the fragment already holds info. It
     * is cleared when that task finishes.
     */
    private boolean isRefresh = false;
    
    /**
     * Lets the image viewer move this pager when the user pages inside the viewer. It takes effect
     * only after setViewListener registers it.
     */
    private MCImageViewerHelper.ImageViewerListener listener = new MCImageViewerHelper.ImageViewerListener() {
        
        @Override
        public void onViewerPageSelect(int position) {
            viewPager.setCurrentItem(position);
        }
    };
    
    
    public List<GalleryModel> getGalleryList(){
        return galleryModels;
    }
    @Override
    protected void initData() {
        super.initData();
        // currentPosition must be a valid index into galleryModels, because onCreate reads that
        // item's title directly.
        currentItem = getIntent().getIntExtra("currentPosition", 0);
        galleryModels = (ArrayList<GalleryModel>) getIntent().getSerializableExtra("galleryModels");
        isMyListFragment = getIntent().getBooleanExtra("isMy", false);
        isPostNoticeActivity = getIntent().getBooleanExtra("isPostNoticeActivity", false);
    }
    
    @Override
    protected void initViews() {
        setContentView(mcResource.getLayoutId("gallery_detail_activity"));
        viewPager = (ViewPager) findViewById(mcResource.getViewId("gallery_detail_view_paper"));
        // The adapter receives the intent list and the notice flag before the pager is told which
        // page to show.
        viewPagerAdapter = new GalleryDetailAdapter(getSupportFragmentManager(), galleryModels,handler,isPostNoticeActivity);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(currentItem);
        
        downMenuLoadBox = (RelativeLayout) findViewById(mcResource.getViewId("download_menu_layout"));
        
        titleText = (TextView) findViewById(mcResource.getViewId("title_text"));
        // These three counters and enjoyBtn are inherited fields, assigned here rather than
        // declared in this class.
        shareNumberText = (TextView) findViewById(mcResource.getViewId("share_number_text"));
        downloadNumberText = (TextView) findViewById(mcResource.getViewId("download_number_text"));
        enjoyNumberText = (TextView) findViewById(mcResource.getViewId("enjoy_number_text"));
        backBtn = (Button) findViewById(mcResource.getViewId("back_btn"));
        shareBtn = (Button) findViewById(mcResource.getViewId("share_btn"));
        enjoyBtn = (Button) findViewById(mcResource.getViewId("enjoy_btn"));
        downloadMenuBtn = (Button) findViewById(mcResource.getViewId("download_menu_btn"));
        downloadBtn = (Button) findViewById(mcResource.getViewId("download_btn"));
        setWallPaperBtn = (Button) findViewById(mcResource.getViewId("set_wallpaper_btn"));
        refreshBtn = (Button) findViewById(mcResource.getViewId("refresh_btn"));
    }

    @Override
    protected void initWidgetActions() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                
                currentItem = position;
                
                // Cancelling means the old task's onPostExecute will not run, so info for the page
                // just left is never applied to the newly selected fragment.
                if(getImageInfoTask != null && !getImageInfoTask.isCancelled()){
                    getImageInfoTask.cancel(true);
                }
                getImageInfoTask = new GetImageInfoAsyncTask().execute();
                
                // Triggers a load of more items when the new position is the last one.
                judgeLoadNextPage(currentItem);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        
        backBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        // Tapping the menu's background closes it.
        downMenuLoadBox.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                downMenuLoadBox.setVisibility(View.GONE);
            }
        });
        
        downloadMenuBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Toggles the menu. Any state other than GONE, such as INVISIBLE, counts as open
                // and closes it.
                if (downMenuLoadBox.getVisibility() == View.GONE) {
                    downMenuLoadBox.setVisibility(View.VISIBLE);
                } else {
                    downMenuLoadBox.setVisibility(View.GONE);
                }
            }
        });
        
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each menu action first closes the menu, then acts on the info cached on the
                // current fragment, which may still be null if no fetch has succeeded for that
                // page.
                downMenuLoadBox.setVisibility(View.GONE);
                downloadBtnDo(getCurrentImageInfoModel());
            }
        });
        
        setWallPaperBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                downMenuLoadBox.setVisibility(View.GONE);
                setWallPaperBtnDo(getCurrentImageInfoModel());
            }
        });
        
        shareBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                shareBtnDo(getCurrentImageInfoModel());
            }
        });
        
        enjoyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferencesDB.newInstance(getApplicationContext());
                // The like action runs only when the login check passes.
                if (LoginInterceptor.doInterceptor(GalleryDetailActivity.this,null,null)) {
                    enjoyBtnDo(getCurrentImageInfoModel());
                }
            }
        });
        
        refreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag must be set before the task starts, because its onPreExecute and
                // doInBackground read it to decide whether to skip the cache.
                isRefresh = true;
                
                if(getImageInfoTask != null && !getImageInfoTask.isCancelled()){
                    getImageInfoTask.cancel(true);
                }
                getImageInfoTask = new GetImageInfoAsyncTask().execute();
                // The fragment refreshes itself while the info is being refetched.
                getCurrentFragment().onRefresh();
                
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Relies on super.onCreate having set up titleText and the list. A null or empty title
        // hides the title text instead of showing it blank.
        String title = getGalleryList().get(currentItem).getTitle();
        if ((title != null) && !"".equals(title)) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }

        // Loads info for the starting page.
        getImageInfoTask = new GetImageInfoAsyncTask().execute();
        
        GalleryListDelegate.GalleryListListener galleryListener = GalleryListDelegate.getInstance().getGalleryListListener();
        if (galleryListener != null) {
            // The list screen calls back here after it has loaded another page of items.
            galleryListener.setLoadMoreListener(new GalleryListActivity.LoadMoreListener() {

                @Override
                public void onMoreLoad(
                        ArrayList<GalleryModel> galleryModelsTemp) {
                    // Clearing and re-adding keeps the same list instance, so getGalleryList and
                    // the adapter both see the full new list; the adapter is then told to rebuild
                    // its pages.
                    galleryModels.clear();
                    galleryModels.addAll(galleryModelsTemp);
                    viewPagerAdapter.setGalleryModels(galleryModels);
                    viewPagerAdapter.notifyDataSetChanged();
                    
                    // If an image viewer is listening, it receives a matching list of image URLs,
                    // each formatted for the 640x480 resolution constant, so its page count
                    // follows the pager's.
                    if(MCImageViewerHelper.getInstance().getOnViewSizeListener() != null) {
                        ArrayList<RichImageModel> richImageModels = new ArrayList<RichImageModel>();
                        for(GalleryModel galleryModel : galleryModels) {
                            RichImageModel richImageModel = new RichImageModel();
                            String url = AsyncTaskLoaderImage.formatUrl(galleryModel.getUrl(),GalleryConstant.RESOLUTION_640X480);
                            richImageModel.setImageUrl(url);
                            richImageModels.add(richImageModel);
                        }
                        MCImageViewerHelper.getInstance().getOnViewSizeListener().onViewerSizeListener(richImageModels);
                    }
                }
            });  
        }
        
        // Opening on the last item already asks for the next page.
        judgeLoadNextPage(currentItem);
    }

    @Override
    protected void clearAllBitmap() {
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops the list screen from calling onMoreLoad on this destroyed
        // activity. The running task is cancelled as well.
        GalleryListDelegate.getInstance().setGalleryListListener(null);
        
        if(getImageInfoTask != null && !getImageInfoTask.isCancelled()){
            getImageInfoTask.cancel(true);
        }
    }



    @Override
    public void onBackPressed() {
        // A back press first closes an open download menu and does nothing else.
        if (downMenuLoadBox.getVisibility() == View.VISIBLE) {
            downMenuLoadBox.setVisibility(View.GONE);
            return;
        }
        
        super.onBackPressed();
        finish();
    }
    
    /**
     * Registers the listener with the shared MCImageViewerHelper instance, so page changes in the
     * viewer move this pager.
     */
    public void setViewListener() {
        MCImageViewerHelper.getInstance().setListener(listener);
    }
    
    
    private class GetImageInfoAsyncTask extends AsyncTask<Void, Void, ImageInfoModel> {

        @Override
        protected void onPreExecute() {
            // Shows the centred waiting text only when a real fetch is going to happen.
            if(isRefresh || getCurrentImageInfoModel() == null){
                getCurrentFragment().setDecriptionTextCenter();
            }
        }

        @Override
        protected ImageInfoModel doInBackground(Void... params) {
            // Reads isRefresh, currentItem and the fragment's cached info on the background
            // thread. A cached model is returned as is without a request; otherwise the item's
            // board and topic ids are used to fetch it.
            if(isRefresh || getCurrentImageInfoModel() == null){
                return galleryService.getSingleImageInfo(getGalleryList().get(currentItem).getBoardId(), 
                        getGalleryList().get(currentItem).getTopicId());
            }else{
                return getCurrentImageInfoModel();
            }
            
        }

        @Override
        protected void onPostExecute(ImageInfoModel result) {
            // The pager adds its pages at its first layout; info that comes before that is shown
            // after it.
            if (getCurrentFragment().getActivity() == null) {
                // Retries on a later pass of the pager's message queue, and keeps reposting until
                // the fragment is attached.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
                return;
            }
            
            if (result != null) {
                // With a non-empty error code, the converted message becomes the description, and
                // nothing is cached or written to the text fields, so selecting this page again
                // triggers a new fetch.
                if ((result.getErrorCode() != null) && !"".equals(result.getErrorCode())) {
                    String errorMsg = MCForumErrorUtil.convertErrorCode(GalleryDetailActivity.this.getApplicationContext(),
                            result.getErrorCode());
                    result.setDescription(errorMsg);
                }else {
                    setAllTextData(result);
                    setCurrentImageInfoModel(result);
                    
                   
                    // In notice mode, the page takes its image URL, ratio and title from this
                    // info, but only when the URL is non-empty.
                    if(isPostNoticeActivity){
                        
                        if (result.getUrl() != null && !result.getUrl().equals("")) {
                            getCurrentFragment().loadImageByUrlAndRatio(result.getUrl(), result.getRatio());
                            titleText.setText(result.getTitle());
                        }
                    }
                    
                }
            }

            // Runs for every outcome, including a null result. Clearing the task and the flag lets
            // the next request start fresh.
            getCurrentFragment().loadDetailInfo(result);
            getImageInfoTask = null;
            isRefresh = false;
           
        }

    }
    
    
    private ImageInfoModel getCurrentImageInfoModel(){
        return getCurrentFragment().getImageInfoModel();
    }
    
    private void setCurrentImageInfoModel(ImageInfoModel imageInfoModel){
        getCurrentFragment().setImageInfoModel(imageInfoModel);
    }
    
    /**
     * The page is looked up from the adapter by currentItem and cast, so the adapter must return
     * GalleryDetailFragment items.
     */
    private GalleryDetailFragment getCurrentFragment(){
        return (GalleryDetailFragment) viewPagerAdapter.getItem(currentItem);
    }
    
    /**
     * For example, with 20 items, selecting index 19 asks for more, while index 18 does nothing.
     * The parameter shadows the field of the same name.
     */
    private void judgeLoadNextPage(int currentItem){
        // 分页
        if (!isMyListFragment && !isPostNoticeActivity && (currentItem == getGalleryList().size() - 1)) {
            if (GalleryListDelegate.getInstance().getGalleryListListener() != null) {
                GalleryListDelegate.getInstance().getGalleryListListener().loadMore();
            }
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from a started activity refreshes the current page; any other code
        // changes nothing here.
        if(resultCode == 1){
            getCurrentFragment().onRefresh();
        }
    }
}
