/*
 * Shows the replies to one forum topic in a pull-to-refresh list, lets the user post a new reply,
 * and fills ad slots above and below the list. initData reads the board id, topic id and title
 * from the launching Intent. initViews and initAdView build the screen and hand the shared reply
 * list to the adapter. initWidgetActions wires the buttons and the two refresh listeners, then
 * requests the first load. PostsByDescAsyncTask fetches one page and merges it into the shared
 * list, keeping page and totalNum in step. ReplyTextAsyncTask posts a reply and reloads from page
 * 1 on success.
 */
package com.pelmevex.ui.comment.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.ui.activity.BaseActivity;
import com.pelmevex.ui.comment.activity.adapter.CommentListAdapter;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.CommentConstant;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCAdHelper;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.base.android.constant.MCConstant;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.PostsModel;
import com.mobcent.forum.android.model.ReplyModel;
import com.mobcent.forum.android.service.PostsService;
import com.mobcent.forum.android.service.impl.PostsServiceImpl;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛回复列表Activity
 */
public class CommentListActivity extends BaseActivity implements MCConstant,
        CommentConstant, AutogenFinalConstant {

    private PullToRefreshListView pullToRefreshListView;
    private CommentListAdapter replyAdapter;
    /**
     * Paging state. page is the next page a bottom load asks for. totalNum is the topic's total
     * reply count, which is read only on a pull refresh.
     */
    private int pageSize = 10;
    private int page = 1;
    private int totalNum = 0;
    private RelativeLayout adHeadBox, adHeadView, adBottomBox, adBottomView;
    private List<ReplyModel> replyModelList;

    // 回复相关
    private EditText commentsReplyText;
    /**
     * Both chars are turned into one-character strings and passed to createPublishTopicJson as its
     * separator and image-tag markers.
     */
    protected final char splitChar = 223;
    protected final char tagImg = 225;
    private Button commentsReplyBtn, commentsBackBtn;
    private PostsService postsService;
    private long boardId, topicId;// 版块id、主题id
    private TextView commentsTitle;
    private String topicName;// 主题标题
    private String noRepliesContent;

    /**
     * Filled by the ad callback in getDataDoInBackground and read by updateDataOnPostExecute.
     */
    private List<AdModel> adList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // inflater, mcAdHelper and mcResource are inherited fields, so they are first set here
        // before any view code uses them.
        inflater = LayoutInflater.from(this);
        mcAdHelper = new MCAdHelper(this);
        replyModelList = new ArrayList<ReplyModel>();
        postsService = new PostsServiceImpl(getApplicationContext());
        Intent intent = getIntent();
        // Missing extras fall back to 0 for both ids, and that 0 is then sent with every fetch and
        // reply.
        boardId = intent.getLongExtra("boardId", 0);
        topicId = intent.getLongExtra("topicId", 0);
        topicName = intent.getStringExtra("topicName");
        noRepliesContent  = getString(mcResource.getStringId("mc_forum_no_replies_content"));
    }

    @Override
    protected void initViews() {

        // initViews relies on the list, ids and title that initData sets, so it must run after
        // initData.
        this.setContentView(mcResource.getLayoutId("comment_list_activity"));
        pullToRefreshListView = (PullToRefreshListView) this
                .findViewById(mcResource.getViewId("comments_listview"));

        // The ad header and footer boxes are attached here, before the adapter is set further
        // down.
        initAdView();

        ImageView mTopImageView = (ImageView) findViewById(mcResource
                .getViewId("comments_backtotop"));
        commentsReplyBtn = (Button) this.findViewById(mcResource
                .getViewId("comments_reply_btn"));
        commentsBackBtn = (Button) this.findViewById(mcResource
                .getViewId("comments_back_btn"));
        commentsTitle = (TextView) this.findViewById(mcResource
                .getViewId("comments_title"));
        commentsTitle.setText(topicName);
        commentsReplyText = (EditText) this.findViewById(mcResource
                .getViewId("comments_reply_text"));

        pullToRefreshListView.setBackToTopView(mTopImageView);

        // The adapter gets the same list instance that PostsByDescAsyncTask clears and appends to.
        // Changes show up after notifyDataSetChanged.
        replyAdapter = new CommentListAdapter(this, replyModelList, boardId,
                topicId);
        pullToRefreshListView.setAdapter(replyAdapter);

    }

    private void initAdView() {

        // 列表头广告
        adHeadBox = (RelativeLayout) inflater.inflate(
                mcResource.getLayoutId("list_ad_layout"), null);
        adHeadView = (RelativeLayout) adHeadBox.findViewById(mcResource
                .getViewId("mc_ad_box"));
        // The same ad layout is inflated twice, once for each slot. The boxes start empty until
        // updateDataOnPostExecute places ads in them.
        pullToRefreshListView.addHeaderView(adHeadBox, null, false);

        // 列表尾广告
        adBottomBox = (RelativeLayout) inflater.inflate(
                mcResource.getLayoutId("list_ad_layout"), null);
        adBottomView = (RelativeLayout) adBottomBox.findViewById(mcResource
                .getViewId("mc_ad_box"));
        pullToRefreshListView.addFooterView(adBottomBox, null, false);
    }
    
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackResult();
    }
    
    /**
     * The on-screen back button and the system back key both end here.
     */
    public void onBackResult(){
    	finish();
    }

    @Override
    protected void initWidgetActions() {

        commentsBackBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackResult();
            }
        });

        // 回复评论
        commentsReplyBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the login check returns false, nothing is posted and the typed text is kept.
                if (!LoginInterceptor.doInterceptor(CommentListActivity.this,
                        null, null)) {
                    return;
                }

                String text = commentsReplyText.getText().toString();
                if (!StringUtil.isEmpty(text)) {
                    // Non-empty text is wrapped into the post JSON format before it is sent. Empty
                    // text only shows the minimum-length toast.
                    String content = postsService.createPublishTopicJson(text,
                            splitChar + "", tagImg + "");
                    new ReplyTextAsyncTask(content).execute();
                } else {
                    Toast.makeText(
                            CommentListActivity.this.getApplicationContext(),
                            mcResource.getStringId("mc_forum_publish_min_length_error"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A pull always reloads page 1 and replaces the list. A bottom refresh appends the next
        // page.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new PostsByDescAsyncTask(true).execute();
            }
        });

        pullToRefreshListView
                .setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new PostsByDescAsyncTask(false).execute();
                    }
                });

        // Called only after both listeners are set, so this refresh can run the same page-1 load
        // as a manual pull.
        pullToRefreshListView.onRefresh();

    }

    @Override
    protected void clearAllBitmap() {}

    /**
     * Fetches one page of posts. isPullToRefresh chooses between a full reload from page 1 and
     * appending the next page.
     */
    private class PostsByDescAsyncTask extends
            AsyncTask<Void, Void, List<PostsModel>> {

        private boolean isPullToRefresh;

        public PostsByDescAsyncTask(boolean isPullToRefresh) {
            this.isPullToRefresh = isPullToRefresh;
        }

        @Override
        protected List<PostsModel> doInBackground(Void... params) {
            
            // A pull asks for page 1 whatever page holds. A bottom load asks for page, which the
            // previous successful load advanced.
            List<PostsModel> postsModelList = postsService.getPostsByDesc(
                    boardId, topicId, isPullToRefresh ? 1 : page, pageSize);

            if (isPullToRefresh) {
                // The ad request happens only on a pull, so the ads reload with each full refresh
                // and not on each extra page.
                getDataDoInBackground(postsModelList);

                // Resetting page here lets onPostExecute stamp the fresh replies as page 1 and
                // then advance to 2.
                page = 1;
            }

            return postsModelList;
        }

        @Override
        protected void onPostExecute(List<PostsModel> postsModelList) {
            // A pull's header is cleared whatever the result.
            if (isPullToRefresh) {
                pullToRefreshListView.onRefreshComplete();
            }
            if (postsModelList != null) {
                // An empty page and a null result both end the bottom refresh with state 3, and
                // the list is left as it was.
                if (postsModelList.isEmpty()) {
                    pullToRefreshListView.onBottomRefreshComplete(3);
                } else {
                    // A server error comes back as a first element carrying an error code. The
                    // list is not touched, the bottom ends with state 0, and the code is shown as
                    // a toast.
                    if (!StringUtil.isEmpty(postsModelList.get(0)
                            .getErrorCode())) {
                        pullToRefreshListView.onBottomRefreshComplete(0);
                        Toast.makeText(
                                getApplicationContext(),
                                MCForumErrorUtil
                                        .convertErrorCode(
                                                getApplicationContext(),
                                                postsModelList.get(0)
                                                        .getErrorCode()),
                                Toast.LENGTH_SHORT).show();
                    } else {

                        // Only a pull updates totalNum, from the element whose post type is 1.
                        // Bottom loads keep the count from the last pull.
                        if (isPullToRefresh) {
                            List<PostsModel> tempList = postsModelList;
                            for (int i = 0; i < tempList.size(); i++) {
                                PostsModel postsMode = tempList.get(i);
                                if (postsMode.getPostType() == 1) {
                                    totalNum = postsMode.getTotalNum();
                                }
                            }
                        }

                        if (isPullToRefresh) {
                            // The list is cleared only after a successful pull, so a failed pull
                            // leaves the old replies on screen.
                            replyModelList.clear();
                        }

                        List<PostsModel> tempList = postsModelList;
                        for (int i = 0; i < tempList.size(); i++) {
                            PostsModel postsMode = tempList.get(i);
                            // Elements of post type 1 are skipped, and each other element adds its
                            // reply. Each reply carries totalNum and the page it came from, and
                            // the adapter uses totalNum to number floors.
                            if (postsMode.getPostType() != 1) {
                                ReplyModel replyModel = postsMode.getReply();
                                replyModel.setTotalNum(totalNum);
                                replyModel.setPage(page);
                                replyModelList.add(replyModel);
                            }
                        }

                        // Advances only on success. For example, a pull stamps page 1 and leaves
                        // 2, and the next bottom load then fetches page 2 and leaves 3.
                        page++;
                        replyAdapter.setReplyModelList(replyModelList);
                        replyAdapter.notifyDataSetChanged();

                        // Both branches give the same result. State 3 is used once the list holds
                        // at least totalNum replies, and 0 while fewer are loaded.
                        if (isPullToRefresh) {
                            if(replyModelList.size() >= totalNum){
                                pullToRefreshListView.onBottomRefreshComplete(3);
                            } else {
                                pullToRefreshListView.onBottomRefreshComplete(0);
                            }
                        } else {
                            if (replyModelList.size() < totalNum) {
                                pullToRefreshListView.onBottomRefreshComplete(0);
                            } else {
                                pullToRefreshListView.onBottomRefreshComplete(3);
                            }
                        }

                    }
                }
            } else {
                pullToRefreshListView.onBottomRefreshComplete(3);
            }
            
            // Runs after every outcome, so an empty list always ends with state 2 and the
            // no-replies text, replacing the state set above.
            if(replyModelList.size() == 0){
                pullToRefreshListView.onBottomRefreshComplete(2, noRepliesContent);
            }
        }
    }

    /**
     * Posts the prepared reply content for this board and topic in the background.
     */
    private class ReplyTextAsyncTask extends AsyncTask<Void, Void, String> {
        private String text = null;

        public ReplyTextAsyncTask(String text) {
            this.text = text;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(Void... params) {
            String jsonStr = postsService.replyTopic(boardId, topicId, text,
                    null, -1L, false, -1);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // A null result from replyTopic is treated as success. The list reloads from page 1,
            // the input is cleared and a success toast is shown.
            if (jsonStr == null) {
                pullToRefreshListView.onRefresh();
                commentsReplyText.setText("");
                Toast.makeText(
                        CommentListActivity.this.getApplicationContext(),
                        mcResource.getStringId("mc_forum_reply_succ"),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Any non-null string counts as a failure. The typed text stays in the box so it
                // can be sent again.
                Toast.makeText(
                        CommentListActivity.this.getApplicationContext(),
                        mcResource.getStringId("mc_forum_msg_send_status"),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Runs on the background thread of a pull. Only when isServerMode accepts the fetched list
     * does it request ads for the two slot ids.
     */
    private void getDataDoInBackground(List<PostsModel> postsModelList) {

        if (isServerMode(postsModelList)) {
            List<Integer> adId = new ArrayList<Integer>();
            adId.add(Integer.valueOf(8091));//帖子回复区域的广告位
            adId.add(Integer.valueOf(8092));//帖子的回复区域尾部广告
            MCRequestDataManager.getAdData(this, toString(), true, adId,
                    mcAdHelper, null, new MCUIRequestDataMemory() {
                        @Override
                        public void saveAdToMemory(List<AdModel> adList) {
                            // Stores the ads before showing them, because updateDataOnPostExecute
                            // reads the field, not the callback argument.
                            CommentListActivity.this.adList = adList;
                            updateDataOnPostExecute();
                        }
                    });
        }
    }

    /**
     * Both slots pick their ads from the same adList by slot id, 8091 going into the header box
     * and 8092 into the footer box.
     */
    private void updateDataOnPostExecute() {
        MCExhibitionManager.showAd(this.toString(), adHeadView,
                8091, inflater, adList, "list", mcAdHelper);
        MCExhibitionManager.showAd(this.toString(), adBottomView,
                8092, inflater, adList, "list", mcAdHelper);
    }

}
