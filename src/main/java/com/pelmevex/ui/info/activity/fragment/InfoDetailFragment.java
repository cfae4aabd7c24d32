/*
 * Shows one information topic as a scrolling page: a header view holds the title, source, time and
 * body blocks, and below it a paged list of replies is drawn by InfoDetailFragmentAdapter. Shortly
 * after the activity is created, a background task loads the post body, either from the network or
 * from the InfoPostModel read from InfoCache in onCreate. Once the body is drawn, the list's
 * refresh path fetches the first reply page, and the bottom-refresh path fetches later pages, with
 * page, totalNum and replyList tracking progress. Each body image records its original-size URL,
 * so a tap opens a viewer over all body and comment images. Ads are requested for a head box and a
 * bottom box, and onStop writes the latest body back into InfoCache.
 */
package com.pelmevex.ui.info.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.info.model.InfoPostContentModel;
import com.pelmevex.android.info.model.InfoPostModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.info.model.WeiboModel;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.activity.helper.InfoCacheHelper;
import com.pelmevex.ui.comment.activity.CommentActivity;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.info.activity.InfoDetailActivity;
import com.pelmevex.ui.info.activity.fragment.adapter.InfoDetailFragmentAdapter;
import com.pelmevex.ui.info.activity.helper.InfoCache;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.base.android.ui.activity.WebViewActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCDateUtil;
import com.mobcent.base.forum.android.util.MCFaceUtil;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.PostsModel;
import com.mobcent.forum.android.model.ReplyModel;
import com.mobcent.forum.android.model.RichImageModel;
import com.mobcent.forum.android.service.PostsService;
import com.mobcent.forum.android.service.impl.PostsServiceImpl;
import com.mobcent.forum.android.util.MCLogUtil;
import com.mobcent.forum.android.util.PhoneUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance holds one topic. position is handed back to InfoDetailActivity.updateNumText, so
 * the host activity must be an InfoDetailActivity.
 */
public class InfoDetailFragment extends BaseFragment implements AutogenIntentConstant, AutogenFinalConstant {

    /**
     * onCreate appends the topic id, giving each instance its own tag. The same string is passed
     * to AsyncTaskLoaderImage.getInstance in both loadImage and cleanBitmapByUrl, so bitmaps are
     * loaded and recycled under one per-topic key.
     */
    private String TAG = "InfoDetailFragment";

    private InfoTopicModel   infoTopicModel;

    private PullToRefreshListView mPullRefreshListView;

    private LinearLayout contentBox;

    /**
     * The latest body model. It is seeded from InfoCache in onCreate, replaced after each
     * successful load and written back to the cache in onStop. It stays null until one of those
     * sets it.
     */
    private InfoPostModel infoPostModel;

    private RelativeLayout headBox;

    private RelativeLayout bottomBox;

    private TextView       createTimeText;

    private ImageView      topLine;

    private TextView       bottomCreateTimeText;

    private TextView loadingText;

    private ImageView dividerImg;

    private Button         linkBtn;

    private TextView       titleText;

    private TextView       sourceNameText;

    private Button         repliesLabBtn;

    private String         infoDetailSource;

    private String         loadDataFail;

    private String         noRepliesContent;

    /**
     * A resolved color int that getTextView writes into the font tag it builds for weibo text.
     */
    private int            textApparentColor;

    private InfoService    infoService;

    private PostsService   postsService;

    /**
     * Raw reply batches kept between loads. The list is passed to checkGetData, and the type 2
     * branch of LoadCommentAsyncTask reuses it instead of calling the service. It is null until
     * the first batch arrives.
     */
    private ArrayList<PostsModel>     postsList;

    /**
     * The reply models shown by the adapter. It is created in onCreate rather than with the views,
     * so it outlives a recreated view. A first-page load clears and refills it, and a next-page
     * load appends to it.
     */
    private ArrayList<ReplyModel>     replyList;

    private InfoDetailFragmentAdapter infoDetailFragmentAdapter;

    /**
     * The reply count reported by the entry whose postType is 1. It is compared with
     * replyList.size() to choose the bottom-refresh state.
     */
    private int            totalNum   = 0;

    /**
     * Original-size URLs of body images. loadImage fills it, and it is cleared before each
     * successful body rebuild.
     */
    private ArrayList<RichImageModel> contentRichImageList;

    /**
     * Original-size URLs of comment images, added through addOriginalCommentUrl. It is cleared on
     * a successful body load and on a successful first-page reply load.
     */
    private ArrayList<RichImageModel> commentRichImageList;

    /**
     * A scratch list, rebuilt on every image tap as body images followed by comment images, then
     * passed to the viewer.
     */
    private ArrayList<RichImageModel> richImageList;
    
    /**
     * Ads delivered by the ad request. Null means none have been fetched yet, and
     * getDataDoInBackground uses that to choose between requesting ads and only redisplaying them.
     */
    private List<AdModel>              adList     = null;
    /**
     * The index passed to InfoDetailActivity.updateNumText after a successful body load.
     */
    private int position;

    private Context context;
    
    /**
     * The stored context is used in place of getActivity() for services, caches, image loading and
     * most intents. infoTopicModel supplies the board and topic ids for every request.
     */
    public InfoDetailFragment(Context context,InfoTopicModel infoTopicModel,int position) {
        this.context = context;
        this.infoTopicModel = infoTopicModel;
        this.position = position;
    }
    
    /**
     * Runs before any view exists. The cache lookup gives the content task a model to reuse if
     * checkGetData picks its cached branch. Paging restarts at page 1 with 20 replies per request,
     * and postsList is left null so addInfoPostsList creates it on the first batch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoPostModel = InfoCache.getInstance(context).get(infoTopicModel.getBoardId(),
                infoTopicModel.getTopicId());
        TAG += infoTopicModel.getTopicId();
        page = 1;
        pageSize = 20;
        infoService = new InfoServiceImpl(context);
        postsService = new PostsServiceImpl(context);
        replyList = new ArrayList<ReplyModel>();
        postsList = null;
    }
    
    /**
     * setCreateView(true) marks a fresh view. Both tasks pass getCreateView() to checkGetData, and
     * the reply task clears the flag in its type 1 and type 2 branches. The labels and color used
     * later are resolved once here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCreateView(true);
        infoDetailSource = getResources().getString(
                mcResource.getStringId("mc_forum_info_detail_source"));
        loadDataFail = getResources()
                .getString(mcResource.getStringId("mc_forum_load_data_fail"));
        noRepliesContent = getResources()
                .getString(mcResource.getStringId("mc_forum_no_replies_content"));
        textApparentColor = getResources().getColor(
                mcResource.getColorId("mc_forum_text_apparent_color"));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The first body load is posted to mHandler with a 100 ms delay rather than run directly
     * inside onActivityCreated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadContentData();
            }
        }, 100);
    }

    /**
     * Hides the list footer while the body loads; onRefreshCommentPostExecute shows it again when
     * the first reply page returns. The task is registered with addAsyncTask before execute, and
     * isRefresh true is passed on to checkGetData.
     */
    public void loadContentData() {
        mPullRefreshListView.hideBottom();
        LoadContentDataAsyncTask loadDataAsyncTask = new LoadContentDataAsyncTask(context,
                infoTopicModel.getBoardId(), infoTopicModel.getTopicId(), true);
        addAsyncTask(loadDataAsyncTask);
        loadDataAsyncTask.execute();
    }

    /**
     * Asks the list to refresh. The OnRefreshListener set in initViews answers with
     * onRefreshCommentClick, which starts a first-page reply load.
     */
    public void loadCommentData() {
        mPullRefreshListView.onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Creates the image URL lists and the adapter, which starts with an empty list and receives
     * pageSize and this fragment. initViews attaches this adapter to the list, so initData must
     * run first.
     */
    @Override
    protected void initData() {
        contentRichImageList = new ArrayList<RichImageModel>();
        commentRichImageList = new ArrayList<RichImageModel>();
        richImageList = new ArrayList<RichImageModel>();

        infoDetailFragmentAdapter = new InfoDetailFragmentAdapter(context, TAG,
                new ArrayList<>(), inflater, pageSize, this);
        
        // A reply tap opens CommentActivity with the board id, the topic id and the tapped reply's
        // post id, using request code 0.
        infoDetailFragmentAdapter.setReplyOnClickListener(
        		new InfoDetailFragmentAdapter.ReplyOnClickListener() {
            public void replyTopic(long replyPostsId) {
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                intent.putExtra("detailToComentBoardId", infoTopicModel.getBoardId());
                intent.putExtra("detailToComentTopicId", infoTopicModel.getTopicId());
                intent.putExtra("detailToComentreplyPostsId", replyPostsId);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Inflates the list and a separate header view that holds the body widgets. Adding the header
     * to the list makes the body and the replies scroll as one.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                mcResource.getLayoutId("info_detail_activity_fragment"),
                container, false);

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(mcResource
                .getViewId("pull_refresh_list"));

        View contentView = inflater.inflate(
                mcResource.getLayoutId("info_detail_activity_fragment_content"), null);

        sourceNameText = (TextView) contentView.findViewById(mcResource
                .getViewId("info_detail_source_name_text"));
        titleText = (TextView) contentView.findViewById(mcResource
                .getViewId("info_detail_title_text"));
        createTimeText = (TextView) contentView.findViewById(mcResource
                .getViewId("info_detail_create_time_text"));
        bottomCreateTimeText = (TextView) contentView.findViewById(mcResource
                .getViewId("info_detail_bottom_create_time_text"));
        loadingText = (TextView) contentView.findViewById(mcResource
                .getViewId("info_detail_loading_text"));
        contentBox = (LinearLayout) contentView.findViewById(mcResource
                .getViewId("info_detail_content_box"));
        linkBtn = (Button) contentView.findViewById(mcResource
                .getViewId("info_detail_link_btn"));
        dividerImg = (ImageView) contentView.findViewById(mcResource
                .getViewId("info_detail_divider_img"));
        topLine = (ImageView) contentView.findViewById(mcResource
                .getViewId("info_detail_title_line"));
        repliesLabBtn = (Button) contentView.findViewById(mcResource
                .getViewId("info_detail_replies_lab_btn"));

        // The label is filled only when the topic carries a source name, but the text shown is the
        // board name that InfoCacheHelper returns for the topic's board.
        if (infoTopicModel.getSourceName() != null) {
            sourceNameText.setText(InfoCacheHelper.getInstance(context).getBoardModel(
                    infoTopicModel.getBoardId()).getBoardName());
        }
        // sourceType 1 shows the title, the time and source line and the top divider at the head
        // of the page. sourceType 2 shows only the bottom time line, and any other value shows
        // none of these. A createTime of 0 or less leaves both time labels hidden.
        if (infoTopicModel.getTitle() != null && infoTopicModel.getSourceType() == 1) {
            titleText.setText(infoTopicModel.getTitle());
            titleText.setVisibility(View.VISIBLE);
        }
        if (infoTopicModel.getCreateTime() > 0 && infoTopicModel.getSourceType() == 1) {
            // The text is the converted time, two spaces, the source label and the source name, in
            // that order.
            createTimeText.setText(MCDateUtil.convertTime(context,
                    infoTopicModel.getCreateTime(), mcResource)
                    + "  " + infoDetailSource + infoTopicModel.getSourceName());
            createTimeText.setVisibility(View.VISIBLE);
        }

        if (infoTopicModel.getCreateTime() > 0 && infoTopicModel.getSourceType() == 2) {
            bottomCreateTimeText.setText(MCDateUtil.convertTime(context,
                    infoTopicModel.getCreateTime(), mcResource)
                    + "  " + infoDetailSource + infoTopicModel.getSourceName());
            bottomCreateTimeText.setVisibility(View.VISIBLE);
        }
        
        if (infoTopicModel.getSourceType() == 1) {
            topLine.setVisibility(View.VISIBLE);
        }
        headBox = (RelativeLayout) contentView.findViewById(mcResource
                .getViewId("mc_ad_head_box"));
        bottomBox = (RelativeLayout) contentView.findViewById(mcResource
                .getViewId("mc_ad_bottom_box"));
        
        mPullRefreshListView.addHeaderView(contentView);
        mPullRefreshListView.setAdapter(infoDetailFragmentAdapter);
        mPullRefreshListView.setScrollListener(listOnScrollListener);
        mPullRefreshListView.removePullToRefreshLayout();

        // A refresh always starts a first-page reply load (isRefresh true). A bottom refresh
        // starts a next-page load (isRefresh false).
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshCommentClick();
            }
        });
        mPullRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

            @Override
            public void onRefresh() {
                onMoreCommentClick();
            }
        });
        
        return view;
    }

    private void onRefreshCommentClick() {
        LoadCommentAsyncTask loadDataAsyncTask = new LoadCommentAsyncTask(context,
                infoTopicModel.getBoardId(), infoTopicModel.getTopicId(), true);
        addAsyncTask(loadDataAsyncTask);
        loadDataAsyncTask.execute();
    }

    /**
     * The page actually requested depends on the branch checkGetData picks in
     * LoadCommentAsyncTask: type 3 resets it to 1, while type 4 uses the page advanced by the last
     * successful load.
     */
    private void onMoreCommentClick() {
        LoadCommentAsyncTask loadDataAsyncTask = new LoadCommentAsyncTask(context,
                infoTopicModel.getBoardId(), infoTopicModel.getTopicId(), false);
        addAsyncTask(loadDataAsyncTask);
        loadDataAsyncTask.execute();
    }


    /**
     * Gets the body model off the main thread, either fetched or reused, and hands it to
     * onLoadContentPostExecute.
     */
    private class LoadContentDataAsyncTask extends AsyncTask<Void, Void, InfoPostModel> {

        private long boardId;

        private long topicId;

        private boolean isRefresh;

        public LoadContentDataAsyncTask(Context context, long boardId, long topicId,
                boolean isRefresh) {
            this.boardId = boardId;
            this.topicId = topicId;
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPostExecute(InfoPostModel result) {
            onLoadContentPostExecute(result);
        }

        @Override
        protected InfoPostModel doInBackground(Void... params) {
            // checkGetData receives the refresh flag, the current body model and the create-view
            // flag. Type 2 reuses infoPostModel without a request; type 1 and every other value
            // call the service. In each branch getDataDoInBackground then starts the ad work for
            // the returned model.
            int type = checkGetData(isRefresh, infoPostModel, getCreateView());
            if (type == 1) {
                MCLogUtil.e("", "get data by net");
                // This local shadows the field. The field is replaced only in
                // onLoadContentPostExecute, and only on success.
                InfoPostModel infoPostModel = infoService.getInfoPostList(boardId, topicId);
                getDataDoInBackground(infoPostModel);
                return infoPostModel;
            } else if(type == 2) {
                MCLogUtil.e("", "get data by cache");
                getDataDoInBackground(infoPostModel);
                return infoPostModel;
            } else {
                InfoPostModel infoPostModel = infoService.getInfoPostList(boardId, topicId);
                getDataDoInBackground(infoPostModel);
                return infoPostModel;
            }
        }
    }

    @Override
    protected void initWidgetActions() {

    }


    /**
     * A null result shows the load-failure text, and a non-empty error code shows its converted
     * message in the loading label. On success the image URL lists are cleared before the body is
     * rebuilt, because loadImage appends one entry per image and old entries would otherwise
     * repeat.
     */
    private void onLoadContentPostExecute(InfoPostModel result) {
        if (result != null) {
            if (!StringUtil.isEmpty(result.getErrorCode())) {
                loadingText.setText(MCForumErrorUtil
                        .convertErrorCode(context, result.getErrorCode()));
            } else {
                resetOriginalInfoUrls();
                resetOriginalCommentUrls();
                onLoadDataPostUpdateView(result);
                // Stored only on success, so onStop caches the last good body, or the model read
                // in onCreate if no load has succeeded.
                infoPostModel = result;
                // The header labels are refreshed from the loaded model only while the fragment is
                // visible; after that the host activity is told which position changed.
                if (isVisible()) {
                    sourceNameText.setText(InfoCacheHelper.getInstance(context).getBoardModel(
                            result.getBoardId()).getBoardName());
                    if (infoTopicModel.getSourceType() == 1) {
                        titleText.setText(result.getTitle());
                        createTimeText
                                .setText(MCDateUtil.convertTime(context,
                                        result.getCreateTime(), mcResource)
                                        + "  "
                                        + infoDetailSource + result.getSourceName());
                        sourceNameText.setVisibility(View.VISIBLE);
                        titleText.setVisibility(View.VISIBLE);
                        createTimeText.setVisibility(View.VISIBLE);
                    }
                    if (infoTopicModel.getSourceType() == 2) {
                        bottomCreateTimeText.setText(MCDateUtil.convertTime(context,
                                result.getCreateTime(), mcResource) + "  "
                                + infoDetailSource + result.getSourceName());
                        bottomCreateTimeText.setVisibility(View.VISIBLE);
                    }
                    ((InfoDetailActivity)getActivity()).updateNumText(position);
                }
            }
        } else {
            loadingText.setText(loadDataFail);
        }
    }

    /**
     * Handles the first reply page and always shows the footer again. A null result sets footer
     * state 0, and an empty list shows the no-replies text with state 2. An error code on the
     * first entry only shows a warning and leaves the footer state unchanged.
     */
    private void onRefreshCommentPostExecute(List<PostsModel> result) {
        mPullRefreshListView.showBottom();
        mPullRefreshListView.onRefreshComplete();
        if (result != null) {
            if (result.isEmpty()) {
                mPullRefreshListView.onBottomRefreshComplete(2,
                        noRepliesContent);
            } else {
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(context, result.get(0)
                            .getErrorCode()));
                } else {
                    resetOriginalCommentUrls();
                    // totalNum comes from the entry with postType 1. If several entries carry it,
                    // the last one wins; if none does, the previous value stays.
                    for (int i = 0; i < result.size(); i++) {
                        PostsModel postsModel = result.get(i);
                        if(postsModel.getPostType() == 1){
                        	totalNum = postsModel.getTotalNum();
                        }
                    }
                    // When no replies are reported, the batch is still stored unless memory mode
                    // is on, so a later type 2 load can reuse it.
                    if (totalNum == 0) {
                        mPullRefreshListView.onBottomRefreshComplete(2,
                                noRepliesContent);
                        if (!getMemory()) {
                            addInfoPostsList(result, true);
                        }
                    } else {
                    	// Memory mode is set only by the type 2 branch, whose result is the held
                    	// postsList. In that mode replyList keeps the replies already built and
                    	// page does not advance. Otherwise replyList is rebuilt from the entries
                    	// that are not postType 1, and each reply is tagged with totalNum and its
                    	// page.
                    	if (!getMemory()) {
                    	    replyList.clear();
                    		for (int i = 0; i < result.size(); i++) {
                                PostsModel postsModel = result.get(i);
                    			if(postsModel.getPostType()!=1){
                    				ReplyModel replyModel = postsModel.getReply();
                    				replyModel.setTotalNum(totalNum);
                    				replyModel.setPage(page);
                    				replyList.add(replyModel);
                    			}
                    		}
                    		// page now names the next page, which a type 4 load will request.
                    		page++;
                    		addInfoPostsList(result, true);
                    	}
                		infoDetailFragmentAdapter.setReplyList(replyList);
                		infoDetailFragmentAdapter.notifyDataSetChanged();
                		infoDetailFragmentAdapter.notifyDataSetInvalidated();
                		// Example: with totalNum 45 and batches of 20, 20 and 5 replies, the
                		// counts 20 and 40 give state 0, and 45 >= 45 switches the footer to state
                		// 3.
                		if (replyList.size() >= totalNum) {
                			mPullRefreshListView.onBottomRefreshComplete(3);
                		} else {
                			mPullRefreshListView.onBottomRefreshComplete(0);
                		}
                    }
                }
            }
        } else {
            mPullRefreshListView.onBottomRefreshComplete(0);
        }
    }

    /**
     * Handles a later reply page. An empty list sets state 3 and changes nothing else; an error on
     * the first entry warns and sets state 0; a null result sets state 0. Otherwise new replies
     * are appended to replyList and page advances, with no memory-mode check.
     */
    private void onMoreCommentPostExecute(List<PostsModel> result) {
        if (result != null) {
            if (result.isEmpty()) {
                mPullRefreshListView.onBottomRefreshComplete(3);
            } else {
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(context, result.get(0)
                            .getErrorCode()));
                    mPullRefreshListView.onBottomRefreshComplete(0);
                } else {
                    for (int i = 0; i < result.size(); i++) {
                        PostsModel postsModel = result.get(i);
                        if(postsModel.getPostType() == 1){
                        	totalNum = postsModel.getTotalNum();
                        }
                    }
                    for(int i=0; i<result.size(); i++){
                    	PostsModel postsModel = result.get(i);
                    	if(postsModel.getPostType()!=1){
                    		ReplyModel replyModel = postsModel.getReply();
                    		replyModel.setTotalNum(totalNum);
                    		replyModel.setPage(page);
                    		replyList.add(replyModel);
                    	}
                    }
                    page++;
                    // isCache false clears postsList first, so afterwards it holds only this
                    // batch.
                    addInfoPostsList(result, false);
            		infoDetailFragmentAdapter.setReplyList(replyList);
            		infoDetailFragmentAdapter.notifyDataSetChanged();
            		infoDetailFragmentAdapter.notifyDataSetInvalidated();
            		if (replyList.size() >= totalNum) {
            			mPullRefreshListView.onBottomRefreshComplete(3);
            		} else {
            			mPullRefreshListView.onBottomRefreshComplete(0);
            		}
                }
            }
        } else {
            mPullRefreshListView.onBottomRefreshComplete(0);
        }

    }

    /**
     * Loads reply batches off the main thread. isRefresh decides whether the result goes to the
     * first-page handler or the next-page handler.
     */
    private class LoadCommentAsyncTask extends AsyncTask<Void, Void, List<PostsModel>> {

        private boolean isRefresh;

        private long boardId;
        private long topicId;

        public LoadCommentAsyncTask(Context context, long boardId, long topicId,
                boolean isRefresh) {
            this.isRefresh = isRefresh;
            this.boardId = boardId;
            this.topicId = topicId;
        }

        @Override
        protected void onPostExecute(List<PostsModel> result) {
            if (isRefresh) {
                onRefreshCommentPostExecute(result);
            } else {
                onMoreCommentPostExecute(result);
            }
        }

        @Override
        protected List<PostsModel> doInBackground(Void... params) {
            // Memory mode is cleared at the start of every load and set again only in the type 2
            // branch, so getMemory reports whether this result is the held postsList.
            setMemoryMode(false);
            List<PostsModel> tPostsList = null;
            // Type 1 restarts at page 1 and clears the create-view flag. Type 2 reuses postsList
            // with no request. Type 3 restarts at page 1 but keeps the flag, and type 4 requests
            // the current page. Any other value returns null, which both handlers treat as a
            // failed load with state 0.
            int type = checkGetData(isRefresh, postsList, getCreateView());
            if (type == 1) {
                page = 1;
                setCreateView(false);
                tPostsList =postsService.getPostsByDesc(boardId, topicId, page, pageSize);
            } else if (type == 2) {
                setCreateView(false);
                setMemoryMode(true);
                tPostsList = postsList;
            } else if (type == 3) {
                page = 1;
                tPostsList =postsService.getPostsByDesc(boardId, topicId, page, pageSize);
            } else if(type == 4){
            	tPostsList =postsService.getPostsByDesc(boardId, topicId, page, pageSize);
            }
            return tPostsList;
        }
    }

    /**
     * Builds the body in contentBox from typed blocks: 0 is text, 1 is an image path joined to the
     * model's base URL, and 2 is a weibo entry with an optional picture and quoted retweet; other
     * types are skipped. With a null or empty block list, only the loading label is hidden, and
     * neither the replies nor the link button are set up.
     */
    private void onLoadDataPostUpdateView(InfoPostModel result) {
        loadingText.setVisibility(View.GONE);
        List<InfoPostContentModel> infoPostContentList = result.getInfoPostContentList();
        if (infoPostContentList != null && infoPostContentList.size() != 0) {
            // Old blocks are removed first, so a reload replaces the body instead of repeating it.
            contentBox.removeAllViews();
            int size = infoPostContentList.size();
            for (int i = 0; i < size; i++) {
                InfoPostContentModel infoPostContentModel = infoPostContentList.get(i);
                String info = infoPostContentModel.getInfor();
                int type = infoPostContentModel.getType();
                switch (type) {
                case 0:
                    View view = getTextView(info, "", "", false);
                    if (view != null) {
                        contentBox.addView(view);
                    }
                    break;
                case 1:
                    String url = result.getBaseUrl() + info;
                    View imageView;
                    // A URL that contains gif in any letter case gets the gif layout. Both layouts
                    // load their image through loadImage.
                    if (url.toLowerCase().contains("gif")) {
                        imageView = getGifView(url);
                    } else {
                        imageView = getImageView(url);
                    }
                    if (imageView != null) {
                        contentBox.addView(imageView);
                    }
                    break;
                case 2:
                    WeiboModel weiboModel = infoPostContentModel.getWeiboModel();
                    if (weiboModel != null) {
                        View weiBoView = getTextView(info, weiboModel.getName(),
                                weiboModel.getText(), true);
                        if (weiBoView != null) {
                            contentBox.addView(weiBoView);
                        }
                        String picUrl = weiboModel.getBmiddlePic();
                        if (!StringUtil.isEmpty(picUrl)) {
                            View weiboImageView;
                            if (picUrl.toLowerCase().contains("gif")) {
                                weiboImageView = getGifView(picUrl);
                            } else {
                                weiboImageView = getImageView(picUrl);
                            }
                            if (weiboImageView != null) {
                                contentBox.addView(weiboImageView);
                            }
                        }
                        // A retweet with a non-empty name is drawn inside the quote layout, with
                        // its own text and picture, and added after the main weibo views.
                        if (weiboModel.getRetweetedName() != null
                                && !"".equals(weiboModel.getRetweetedName())) {
                            View quoteMainBox = inflater.inflate(mcResource
                                    .getLayoutId("info_detail_activity_fragment_quote"), null);

                            LinearLayout quoteBox = (LinearLayout) quoteMainBox.findViewById(mcResource
                                    .getViewId("info_detail_activity_fragment_quote_box"));

                            View quoteTextView = getTextView(info, weiboModel.getRetweetedName(),
                                    weiboModel.getRetweetedText(), true);
                            if (quoteTextView != null) {
                                quoteBox.addView(quoteTextView);
                            }
                            String quotePicUrl = weiboModel.getRetweetedBmiddlePic();
                            if (!StringUtil.isEmpty(quotePicUrl)) {
                                View quoteImageView;
                                if (quotePicUrl.toLowerCase().contains("gif")) {
                                    quoteImageView = getGifView(quotePicUrl);
                                } else {
                                    quoteImageView = getImageView(quotePicUrl);
                                }
                                if (quoteImageView != null) {
                                    quoteBox.addView(quoteImageView);
                                }
                            }
                            if (quoteMainBox != null) {
                                contentBox.addView(quoteMainBox);
                            }
                        }
                    } else {
                        // A weibo block without a model returns from the whole method. Later
                        // blocks, the reply load, the link button, the divider and the replies
                        // label are then all skipped.
                        return;
                    }
                    break;
                default:
                    break;
                }
            }
            // Replies are requested only after the body is drawn, so the footer hidden in
            // loadContentData stays hidden until this point.
            loadCommentData();
            if (!StringUtil.isEmpty(result.getLink())) {
                linkBtn.setVisibility(View.VISIBLE);
                originalEvent(result);
            }
            dividerImg.setVisibility(View.VISIBLE);
            repliesLabBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The link of the model passed in opens in WebViewActivity, started with new-task and
     * clear-top flags.
     */
    private void originalEvent(final InfoPostModel result) {
        linkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("webViewUrl", result.getLink());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Plain blocks show info with faces applied by MCFaceUtil. Weibo blocks ignore info and name
     * and show txt inside a font tag carrying textApparentColor, parsed by Html.fromHtml.
     */
    private View getTextView(String info, String name, String txt, boolean isWeiBo) {
        View view = inflater.inflate(
                mcResource.getLayoutId("info_detail_activity_fragment_text"), null);
        TextView text = (TextView) view.findViewById(mcResource
                .getViewId("info_detail_content_text"));
        if (!isWeiBo) {
            text.setText(info);
            MCFaceUtil.setStrToFace(text, info, context);
        } else {
            text.setText(Html.fromHtml("<font color=" + textApparentColor + ">" + txt
                    + "</font>"));
        }
        return view;
    }

    private View getImageView(String url) {
        View view = inflater.inflate(
                mcResource.getLayoutId("info_detail_activity_fragment_img"), null);
        ImageView img = (ImageView) view.findViewById(mcResource
                .getViewId("info_detail_content_img"));
        loadImage(img, url);
        return view;
    }

    /**
     * Differs from getImageView only in the layout and view ids it uses.
     */
    private View getGifView(String url) {
        View view = inflater.inflate(
                mcResource.getLayoutId("info_detail_activity_fragment_gif"), null);
        ImageView img = (ImageView) view.findViewById(mcResource
                .getViewId("info_detail_content_gif_img"));
        loadImage(img, url);
        return view;
    }

    /**
     * Each call records the original-size URL in contentRichImageList, registers the 320x480 URL
     * with addLoaderImageUrl and wires the tap before the bitmap arrives. The callback is posted
     * to mHandler. While the fragment is visible, the view is stretched to the display width with
     * its aspect ratio kept: a 400x300 bitmap on a 1080-wide display gives scale 0.75 and height
     * 810. When the fragment is not visible, the bitmap is recycled instead.
     */
    private void loadImage(final ImageView imageView, String url) {
        String imageUrl = AsyncTaskLoaderImage.formatUrl(url, "320x480");
        final String originalUrl = AsyncTaskLoaderImage.formatUrl(url, "original");
        addOriginalInfoUrl(originalUrl);
        addLoaderImageUrl(imageUrl);
        onImageClickEvent(imageView, originalUrl);
        AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(imageUrl,
                new AsyncTaskLoaderImage.BitmapImageCallback() {

                    @Override
                    public void onImageLoaded(final Bitmap bitmap, String url) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    if (isVisible()) {
                                        float scale = Float.valueOf(bitmap.getHeight())
                                                / Float.valueOf(bitmap.getWidth());
                                        int desplayWidth = PhoneUtil
                                                .getDisplayWidth((Context) context);
                                        imageView.getLayoutParams().width = desplayWidth;
                                        imageView.getLayoutParams().height = (int) (desplayWidth * scale);
                                        imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                    } else {
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                    }
                                }
                            }
                        });

                    }

                });
    }

    public InfoPostModel getInfoPostModel() {
        return infoPostModel;
    }

    /**
     * Replaces the body model; onStop later writes whatever is set here into InfoCache.
     */
    public void setInfoPostModel(InfoPostModel infoPostModel) {
        this.infoPostModel = infoPostModel;
    }

    /**
     * Creates postsList on first use. isCache true appends the batch, and false replaces the
     * list's contents with it.
     */
    private void addInfoPostsList(List<PostsModel> tPostsList, boolean isCache) {
        if (postsList == null) {
            postsList = new ArrayList<PostsModel>();
        }
        if (!isCache) {
            postsList.clear();
        }
        postsList.addAll(tPostsList);
    }

    private void resetOriginalInfoUrls() {
        if (contentRichImageList != null && !contentRichImageList.isEmpty()) {
            contentRichImageList.clear();
        }
    }

    private void resetOriginalCommentUrls() {
        if (commentRichImageList != null && !commentRichImageList.isEmpty()) {
            commentRichImageList.clear();
        }
    }

    private void addOriginalInfoUrl(String originalUrl) {
        RichImageModel richImageModel = new RichImageModel();
        richImageModel.setImageUrl(originalUrl);
        contentRichImageList.add(richImageModel);
    }

    /**
     * Public so comment images can be added from outside this class. In the viewer's list they
     * follow the body images.
     */
    public void addOriginalCommentUrl(String originalUrl) {
        RichImageModel richImageModel = new RichImageModel();
        richImageModel.setImageUrl(originalUrl);
        commentRichImageList.add(richImageModel);
    }

    /**
     * The combined list is rebuilt at tap time, so it includes images added after this listener
     * was set. The tapped URL travels separately as imageUrl, with image_source_type 1.
     */
    public void onImageClickEvent(ImageView imageView, final String originalUrl) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewerFragmentActivity.class);
                intent.putExtra("imageUrl", originalUrl);
                richImageList.clear();
                richImageList.addAll(contentRichImageList);
                richImageList.addAll(commentRichImageList);
                intent.putExtra("richImageList", richImageList);
                intent.putExtra("image_source_type", 1);
                startActivity(intent);
            }
        });
    }

    public InfoTopicModel getInfoTopicModel() {
        return infoTopicModel;
    }
    
    /**
     * 执行查询数据的操作
     */
    private void  getDataDoInBackground(InfoPostModel infoPostModel) {
        // Runs on the content task's background thread and does nothing unless isServerMode
        // accepts the model. The first time, it requests ads for ids 8011 and 8012 and the
        // callback stores and shows them. On later calls it posts a redisplay of the stored list
        // to mHandler.
        if (isServerMode(infoPostModel) && adList == null) {
            List<Integer> adPositons = new ArrayList<Integer>();
            adPositons.add(8011);
            adPositons.add(8012);
            MCRequestDataManager.getAdData(activity, toString(), true, adPositons, mcAdHelper, null,
                    new MCUIRequestDataMemory() {

                        @Override
                        public void saveAdToMemory(List<AdModel> adList) {
                            InfoDetailFragment.this.adList = adList;
                            updateDataOnPostExecute();
                        }
                    });
        } else if (isServerMode(infoPostModel) && adList != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateDataOnPostExecute();
                }
            });
        }
    }

    /**
     * 更新UI
     */
    private void updateDataOnPostExecute() {
        // Ad 8011 fills headBox and ad 8012 fills bottomBox, both from the same stored list and
        // keyed by this fragment's toString(), the same key the ad request used.
        MCExhibitionManager.showAd(toString(), headBox, 8011,
                inflater, adList, "detail", mcAdHelper);
        MCExhibitionManager.showAd(toString(), bottomBox, 8012,
                inflater, adList, "detail", mcAdHelper);
    }
    
    /**
     * Recycles bitmaps through the same per-topic loader instance that loadImage used.
     */
    @Override
    protected void cleanBitmapByUrl(List<String> urlStrs) {
        AsyncTaskLoaderImage.getInstance(context, TAG).recycleBitmaps(urlStrs);
    }

	@Override
	protected List<String> getImageUrls(int startLen, int endLen) {
		return null;
	}

    /**
     * Saves the current body model, which may be null, under the board and topic ids, so a later
     * fragment for the same topic finds it in onCreate.
     */
    @Override
    public void onStop() {
        super.onStop();
        InfoCache.getInstance(context).put(infoTopicModel.getBoardId(),
                infoTopicModel.getTopicId(), infoPostModel);
    }
}
