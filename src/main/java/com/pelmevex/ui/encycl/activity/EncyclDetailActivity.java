/*
 * Shows encyclopedia entries received through the intent as swipeable pages, with a bottom bar of
 * share, favorite and comment counts that follows the visible page. initData reads the list, the
 * isMine flag and the start position, and it must run before initViews, which builds the adapter
 * over that same list. initWidgetActions wires the buttons and registers with EncyclListDelegate,
 * so when more entries arrive the list is refilled in place and the pager refreshed. Fragments
 * report loaded details through onDataLoaded, and swiping to the last page asks the delegate's
 * list listener for more unless isMine is set.
 */
package com.pelmevex.ui.encycl.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevex.android.encycl.model.EncyclDetailModel;
import com.pelmevex.android.encycl.model.EncyclListModel;
import com.pelmevex.ui.activity.BaseFragmentActivity;
import com.pelmevex.ui.activity.helper.MCAutogenShareHelper;
import com.pelmevex.ui.comment.activity.CommentListActivity;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.encycl.activity.adapter.EncyclDetailAdapter;
import com.pelmevex.ui.encycl.activity.delegate.EncyclListDelegate;
import com.pelmevex.ui.encycl.activity.fragment.EncyclDetailFragment;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.TopicContentModel;
import com.mobcent.forum.android.service.FavoriteService;
import com.mobcent.forum.android.service.ShareService;
import com.mobcent.forum.android.service.impl.FavoriteServiceImpl;
import com.mobcent.forum.android.service.impl.ShareServiceImpl;
import com.mobcent.forum.android.util.MCLogUtil;

import java.util.List;

public class EncyclDetailActivity extends BaseFragmentActivity implements EncyclDetailFragment.EncyclDetailListener, AutogenIntentConstant {
    
    private String TAG = "EncyclDetailActivity";

    private EncyclDetailAdapter adapter;

    /**
     * The adapter holds this same list object, so it is changed in place and never reassigned, or
     * the adapter would keep the old entries.
     */
    private List<EncyclListModel> encyclListModels;

    /**
     * Index of the visible page; every button action and both setAllText callers read it to pick
     * the entry they work on.
     */
    private int currentItem = 0;

    private ViewPager viewPager;

    private Button backBtn;

    private Button shareBtn;

    private Button favorBtn;

    private Button commentBtn;

    private Button refreshBtn;

    private TextView shareText;

    private TextView favorText;

    private TextView commentText;
    
    /**
     * When true, reaching the last page never triggers loadMore.
     */
    private boolean isMineActivity = false;

    @Override
    protected void initData() {
        // getSerializableExtra returns null when the "encyclList" extra is missing; the position
        // defaults to 0 when absent.
        encyclListModels = (List<EncyclListModel>) getIntent().getSerializableExtra("encyclList");
        isMineActivity = getIntent().getBooleanExtra("isMine", false);
        currentItem = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initViews() {
        setContentView(mcResource.getLayoutId("encycl_detail_activity"));
        viewPager = (ViewPager) findViewById(mcResource.getViewId("view_pager"));
        backBtn = (Button) findViewById(mcResource.getViewId("back_btn"));
        shareBtn = (Button) findViewById(mcResource.getViewId("share_btn"));
        favorBtn = (Button) findViewById(mcResource.getViewId("favor_btn"));
        commentBtn = (Button) findViewById(mcResource.getViewId("comment_btn"));
        refreshBtn = (Button) findViewById(mcResource.getViewId("refresh_btn"));
        shareText = (TextView) findViewById(mcResource.getViewId("share_text"));
        favorText = (TextView) findViewById(mcResource.getViewId("favor_text"));
        commentText = (TextView) findViewById(mcResource.getViewId("comment_text"));
        // Built here rather than in initData because the view pager only exists after
        // setContentView.
        adapter = new EncyclDetailAdapter(getSupportFragmentManager(), encyclListModels);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem);
        MCLogUtil.e(this.toString(), currentItem + " == position");
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(onClickListener);
        shareBtn.setOnClickListener(onClickListener);
        favorBtn.setOnClickListener(onClickListener);
        commentBtn.setOnClickListener(onClickListener);
        refreshBtn.setOnClickListener(onClickListener);
        viewPager.setOnPageChangeListener(onPageListener);
        EncyclListDelegate.getInstance().setEncyclDetailMoreListener(new EncyclListDelegate.EncyclDetailMoreListener() {
            @Override
            public void onMoreLoaded(List<EncyclListModel> encyclList) {
                // Clearing and refilling keeps the list object the adapter was given, so
                // notifyDataSetChanged picks up the new entries.
                EncyclDetailActivity.this.encyclListModels.clear();
                EncyclDetailActivity.this.encyclListModels.addAll(encyclList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void clearAllBitmap() {

    }

    @Override
    public void onDataLoaded(EncyclDetailModel encyclDetailModel, int position) {
        // Fragments may finish loading for neighbouring pages too; only the visible page may set
        // the bar, so a preload of page 4 while page 3 shows changes nothing.
        if (position == currentItem) {
            setAllText(encyclDetailModel);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backBtn) {
                finish();
            } else if (v == shareBtn) {
                shareDo();
            } else if (v == commentBtn) {
                commentDo();
            } else if (v == refreshBtn) {
                refreshDo();
            } else if (v == favorBtn) {
                favorDo();
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Updated first because setAllText's lookup and judgeLoadNextPage both read
            // currentItem.
            currentItem = position;
            // The fragment's detail model is null until its data has loaded, and setAllText then
            // shows zeros.
            setAllText(getCurrentFragment(currentItem).getEncyclDetailModel());
            if(!isMineActivity){
                judgeLoadNextPage();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private EncyclDetailFragment getCurrentFragment(int position) {
        return adapter.getItem(position);
    }

    /**
     * Counters are reset to "0" and the favorite button to off before filling, so a page without
     * loaded details never shows the previous page's numbers.
     */
    private void setAllText(EncyclDetailModel encyclDetailModel) {
        shareText.setText("0");
        favorText.setText("0");
        commentText.setText("0");
        updateFavorsBtnState(false);
        
        if (encyclDetailModel != null) {
            // Appending "" makes a String, since TextView.setText with an int would look it up as
            // a resource id.
            shareText.setText(encyclDetailModel.getShareNum() + "");
            favorText.setText(encyclDetailModel.getFavorNum() + "");
            commentText.setText(encyclDetailModel.getReplyNum() + "");
            updateFavorsBtnState(encyclDetailModel.isFavors());
        } 
    }

    private void shareDo() {
        // Nothing is shared until the visible page's details have loaded.
        if (getCurrentFragment(currentItem) != null && getCurrentFragment(currentItem).getEncyclDetailModel() != null) {

            StringBuilder shareConetntAll = new StringBuilder();
            String shareContent = "";
            
            EncyclDetailModel encyclDetailModel = getCurrentFragment(currentItem).getEncyclDetailModel();
            List<TopicContentModel> topicList = encyclDetailModel.getContentList();
            int len = topicList.size();
            for(int i = 0; i < len;i++){
                TopicContentModel model = topicList.get(i);
                // Only the text of content items whose type is 0 goes into the shared summary;
                // other items are skipped.
                if(model.getType() == 0){
                    shareConetntAll.append(model.getInfor());
                }
            }
            
            // Newlines are stripped before cutting, so a 120-character text becomes its first 70
            // characters, while a 50-character text is left whole.
            shareContent = shareConetntAll.toString().replaceAll("\n", "");
           
            if(shareContent.length() > 70){
                shareContent = shareContent.substring(0, 70);
            }
          
            // The topic id is sent with "-1" appended, so topic 35 is shared as "35-1".
            MCAutogenShareHelper.shareEncycl(encyclListModels.get(currentItem).getTitle(), 
                    shareContent, encyclListModels.get(currentItem).getTopicId() + "-1",this);
            
            // Captured before the background task starts, so the count goes to the tapped entry
            // even if the page changes meanwhile.
            final EncyclListModel sharedModel = encyclListModels.get(currentItem);
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    ShareService shareService = new ShareServiceImpl(getApplicationContext());
                    return shareService.addShareNum(0, sharedModel.getTopicId());
                }
                
            }.execute();
          
        }
    }

    private void favorDo() {
        // Continues only when doInterceptor returns true.
        if (LoginInterceptor.doInterceptor(this, null)) {
            if (getCurrentFragment(currentItem) != null && getCurrentFragment(currentItem).getEncyclDetailModel() != null) {
                EncyclDetailModel encyclDetailModel = getCurrentFragment(currentItem).getEncyclDetailModel();
                // Passes the current favorite flag; FavorTask removes the favorite when it is true
                // and adds it when false.
                addAsyncTask(new FavorTask().execute(encyclDetailModel.isFavors()));
            }
        }
    }
    
    private void refreshDo(){
        getCurrentFragment(currentItem).refresh();
    }

    private void commentDo() {
        if (LoginInterceptor.doInterceptor(this, null)) {
            Intent intent = new Intent(EncyclDetailActivity.this, CommentListActivity.class);
            // The comment screen gets the topic id of the entry on the visible page.
            intent.putExtra("topicId", encyclListModels.get(currentItem).getTopicId());
            startActivity(intent);
        }
    }
    
    private void updateFavorsBtnState(boolean isFavor){
        if(isFavor){
            favorBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_bottom_bar_button11"));
        } else {
            favorBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_bottom_bar_button12"));
        }
    }

    /**
     * Its fields are set when the task is created on the UI thread, fixing the page, list entry
     * and detail model at tap time so a later swipe cannot redirect the result.
     */
    class FavorTask extends AsyncTask<Boolean, Void, String> {
        private boolean isFavor;

        private final int position = currentItem;

        private final EncyclListModel encyclListModel = encyclListModels.get(currentItem);

        private final EncyclDetailModel encyclDetailModel = getCurrentFragment(currentItem).getEncyclDetailModel();

        @Override
        protected void onPreExecute() {
            // Blocks repeated taps while a request runs; onPostExecute re-enables the button
            // whatever the outcome.
            favorBtn.setClickable(false);
        }

        @Override
        protected String doInBackground(Boolean... param) {
            isFavor = param[0];
            FavoriteService favoriteService = new FavoriteServiceImpl(getApplicationContext());
            return isFavor ? favoriteService.delFavoriteTopic(
                    encyclListModel.getTopicId(), 0)
                    : favoriteService.addFavoriteTopic(
                            encyclListModel.getTopicId(), 0);
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            favorBtn.setClickable(true);
            // A non-null result is an error code turned into a message; null means the request
            // succeeded.
            if (str != null) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(getApplicationContext(), str));
            } else {
                // isFavor is the state before the request, so true means the removal succeeded and
                // the flag flips to false.
                if (isFavor) {
                    warnMessageById("mc_forum_cancel_favorit_succ");
                    encyclDetailModel.setFavors(false);
                } else {
                    warnMessageById("mc_forum_add_favorit_succ");
                    encyclDetailModel.setFavors(true);
                }
                // The button is redrawn only if the same page is still shown; otherwise the
                // updated model is displayed by setAllText when that page is selected again.
                if (position == currentItem) {
                    updateFavorsBtnState(encyclDetailModel.isFavors());
                }
            }
        }
    }
    
    
    private void judgeLoadNextPage(){
        // With 10 entries, showing index 9 calls loadMore; an empty list or no registered listener
        // does nothing.
        if (encyclListModels.size() > 0 && currentItem == encyclListModels.size() - 1
                && EncyclListDelegate.getInstance().getEncyclListListener() != null) {
            EncyclListDelegate.getInstance().getEncyclListListener().loadMore();
        }
    }
}
