/*
 * Shows one video's detail screen: a list header with counters, description, ad box and a play
 * image or inline web view, followed by a paged list of replies from the posts service. Loading
 * starts in initViews with LoadDataAsyncTask. Its result fills the header, calls the list's
 * onRefresh and reports a play through PlayAsyncTask, and the refresh listeners registered in
 * initViews start LoadCommentAsyncTask. The comment tasks and their post-execute handlers share
 * page, pageSize, postsList, replyList and totalNum. Favor, share and play counters in videoModel
 * change locally only when the matching service returns null. A screen-bright wake lock is held
 * from resume to pause.
 */
package com.pelmevex.ui.video.activity.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.android.service.VideoService;
import com.pelmevex.android.service.impl.VideoServiceImpl;
import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.activity.helper.MCAutogenShareHelper;
import com.pelmevex.ui.comment.activity.CommentActivity;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.video.activity.fragment.adapter.VideoDetailFragmentAdapter;
import com.pelmevex.ui.video.activity.fragment.adapter.VideoDetailFragmentAdapter.ReplyOnClickListener;
import com.pelmevex.ui.video.activity.widget.MyWebView;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.android.ui.activity.view.MCProgressBar;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView.OnBottomRefreshListener;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView.OnRefreshListener;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.base.forum.android.util.MCTouchUtil;
import com.mobcent.forum.android.model.PostsModel;
import com.mobcent.forum.android.model.ReplyModel;
import com.mobcent.forum.android.model.RichImageModel;
import com.mobcent.forum.android.service.FavoriteService;
import com.mobcent.forum.android.service.PostsService;
import com.mobcent.forum.android.service.ShareService;
import com.mobcent.forum.android.service.impl.FavoriteServiceImpl;
import com.mobcent.forum.android.service.impl.PostsServiceImpl;
import com.mobcent.forum.android.service.impl.ShareServiceImpl;
import com.mobcent.forum.android.util.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * page, pageSize, mcResource, inflater, activity and mcAdHelper are used here but not declared in
 * this class, so they come from BaseFragment or AutogenIntentConstant; page and pageSize are
 * assigned, so they are mutable inherited fields.
 */
public class VideoDetailFragment extends BaseFragment implements
		AutogenIntentConstant {

	/**
	 * onCreate appends the video id, so a video with id 42 gets "VideoDetailFragment42"; the same
	 * string is handed to the adapter and used as the image-loader key in cleanBitmapByUrl.
	 */
	private String TAG = "VideoDetailFragment";

	private PullToRefreshListView mPullRefreshListView;
	private VideoDetailFragmentAdapter videoDetailFragmentAdapter;

	private ImageView playImg;
	private Button commentBtn;
	private Button favorBtn;
	private Button shareBtn;
	private TextView playText;
	private TextView favorText;
	private TextView shareText;
	private TextView commentText;
	private TextView descText;
	private RelativeLayout playSourceBox;
	private RelativeLayout adBox;

	private MCProgressBar progressBar;

	private PostsService postsService;
	private FavoriteService favoriteService;
	private ShareService shareService;
	private VideoService videoService;

	private VideoModel videoModel;
	/**
	 * Replies shown by the adapter. A non-memory refresh clears it and a "more" load appends to
	 * it; its size is compared with totalNum to decide whether more pages remain.
	 */
	private ArrayList<ReplyModel> replyList;

	private String noRepliesContent;
	/**
	 * Copied from the postType 1 entry of each comment result, and 0 until a result carries one.
	 */
	private int totalNum = 0;
	private int detailPosition;

	/**
	 * When true, LoadDataAsyncTask refetches the full detail by id and shows the progress bar;
	 * otherwise the passed model is used as it is.
	 */
	private boolean isSearch = false;

	/**
	 * Null whenever no lock is held, because acquireWakeLock only creates a lock while this is
	 * null and releaseWakeLock sets it back to null.
	 */
	private WakeLock wakeLock = null;

	/**
	 * Raw PostsModel results kept between loads. It stays null until the first comment result
	 * arrives, and case 2 of LoadCommentAsyncTask hands it back without a network call.
	 */
	private ArrayList<PostsModel> postsList;

	/**
	 * 评论图片的url列表
	 */
	private ArrayList<RichImageModel> commentRichImageList;
	private MyWebView webviewBrowser;

	public VideoDetailFragment(int detailPosition, VideoModel videoModel,
			boolean isSearch) {
		this.detailPosition = detailPosition;
		this.videoModel = videoModel;
		this.isSearch = isSearch;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 帖子详情用的ID
		TAG = TAG + videoModel.getVideoId();
		favoriteService = new FavoriteServiceImpl(getActivity());
		postsService = new PostsServiceImpl(getActivity());
		shareService = new ShareServiceImpl(getActivity());
		videoService = new VideoServiceImpl(getActivity());
		replyList = new ArrayList<ReplyModel>();
		postsList = null;
		// Comment paging starts at page 1 with 20 posts per page; pageSize is also given to the
		// adapter.
		page = 1;
		pageSize = 20;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.setCreateView(true);
		// Keeps the screen bright while the detail is open and in front. It is released when the
		// screen pauses and taken again when it resumes.
		acquireWakeLock();
		noRepliesContent = getString(mcResource
				.getStringId("mc_forum_no_replies_content"));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initData() {
		// initViews attaches the adapter created here, so initData must run before initViews.
		commentRichImageList = new ArrayList<RichImageModel>();
		videoDetailFragmentAdapter = new VideoDetailFragmentAdapter(getActivity(),
				TAG, new ArrayList<ReplyModel>(), this.inflater, pageSize, this);
		videoDetailFragmentAdapter
				.setReplyOnClickListener(new ReplyOnClickListener() {
					// Opens the comment screen for a reply to a specific post; the request code 0
					// matches the one used by the comment button.
					public void replyTopic(long replyPostsId) {
						Intent intent = new Intent(getActivity(),
								CommentActivity.class);
						intent.putExtra("detailToComentBoardId",
								videoModel.getBoardId());
						intent.putExtra("detailToComentTopicId",
								videoModel.getVideoId());
						intent.putExtra("detailToComentreplyPostsId",
								replyPostsId);
						startActivityForResult(intent, 0);
					}
				});
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				mcResource.getLayoutId("video_detail_activity_fragment"),
				container, false);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(mcResource.getViewId("pull_refresh_list"));

		// Inflated without a parent because it becomes the list's header view rather than a child
		// of the fragment layout.
		View contentView = inflater.inflate(
				mcResource.getLayoutId("video_detail_activity_fragment_content"), null);
		playImg = (ImageView) contentView
				.findViewById(mcResource.getViewId("video_detail_play_img"));
		progressBar = (MCProgressBar) contentView.findViewById(mcResource
				.getViewId("progress_bar"));

		webviewBrowser = (MyWebView )contentView.findViewById(mcResource.getViewId("webview_browser"));
		commentBtn = (Button) contentView.findViewById(mcResource
				.getViewId("video_detail_comment_btn"));
		favorBtn = (Button) contentView.findViewById(mcResource
				.getViewId("video_detail_favor_btn"));
		shareBtn = (Button) contentView.findViewById(mcResource
				.getViewId("video_detail_share_btn"));
		playText = (TextView) contentView.findViewById(mcResource
				.getViewId("video_detail_play_text"));
		favorText = (TextView) contentView.findViewById(mcResource
				.getViewId("video_detail_favor_text"));
		shareText = (TextView) contentView.findViewById(mcResource
				.getViewId("video_detail_share_text"));
		commentText = (TextView) contentView.findViewById(mcResource
				.getViewId("video_detail_comment_text"));
		descText = (TextView) contentView.findViewById(mcResource
				.getViewId("video_detail_desc_text"));
		playSourceBox = (RelativeLayout) contentView.findViewById(mcResource
				.getViewId("video_detail_play_source_box"));
		adBox = (RelativeLayout) contentView.findViewById(mcResource
				.getViewId("mc_ad_box"));

		// Enlarges the hit area of each small counter button and label through MCTouchUtil, with
		// 60 as the amount.
		MCTouchUtil.createTouchDelegate(commentBtn, 60);
		MCTouchUtil.createTouchDelegate(favorBtn, 60);
		MCTouchUtil.createTouchDelegate(shareBtn, 60);
		MCTouchUtil.createTouchDelegate(playText, 60);
		MCTouchUtil.createTouchDelegate(favorText, 60);
		MCTouchUtil.createTouchDelegate(shareText, 60);
		MCTouchUtil.createTouchDelegate(commentText, 60);

		mPullRefreshListView.addHeaderView(contentView);
		mPullRefreshListView.setAdapter(videoDetailFragmentAdapter);
		mPullRefreshListView.setScrollListener(listOnScrollListener);

		mPullRefreshListView.removePullToRefreshLayout();

		// JavaScript is enabled because the inline player page is loaded here on older platform
		// versions.
		webviewBrowser.getSettings().setJavaScriptEnabled(true);
		webviewBrowser.setWebViewClient(new MyWebViewClient());
		webviewBrowser.setWebChromeClient(chromeClient);
		// 支持缩放 出现缩放工具
		webviewBrowser.getSettings().setSupportZoom(true);
		webviewBrowser.getSettings().setBuiltInZoomControls(true);
		webviewBrowser.resumeTimers();
		webviewBrowser.getSettings().setLoadWithOverviewMode(true);
		// Stays hidden until onRefreshDataPostExecute decides between the web view and the play
		// image.
		webviewBrowser.setVisibility(View.GONE);

		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				onRefreshCommentClick();
			}
		});
		mPullRefreshListView
				.setOnBottomRefreshListener(new OnBottomRefreshListener() {
					public void onRefresh() {
						onMoreCommentClick();
					}
				});

		// The detail load starts as soon as the views exist, and it leads to the first comment
		// refresh.
		onRefreshDataClick();

		return view;
	}

	private void onRefreshDataClick() {
		LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}

	/**
	 * isRefresh true makes LoadCommentAsyncTask route its result to onRefreshCommentPostExecute,
	 * which rebuilds replyList.
	 */
	private void onRefreshCommentClick() {
		LoadCommentAsyncTask loadDataAsyncTask = new LoadCommentAsyncTask(
				getActivity(), videoModel.getBoardId(), videoModel.getVideoId(), true);
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}

	/**
	 * isRefresh false routes the result to onMoreCommentPostExecute, which appends the page
	 * fetched at the current value of page.
	 */
	private void onMoreCommentClick() {
		LoadCommentAsyncTask loadDataAsyncTask = new LoadCommentAsyncTask(
				getActivity(), videoModel.getBoardId(), videoModel.getVideoId(),false);
		addAsyncTask(loadDataAsyncTask);
		loadDataAsyncTask.execute();
	}

	private class LoadDataAsyncTask extends AsyncTask<Void, Void, VideoModel> {
		@Override
		protected void onPreExecute() {
			mPullRefreshListView.hideBottom();
			if (isSearch) {
				progressBar.show();
			}
		}

		@Override
		protected VideoModel doInBackground(Void... params) {
			// Without search, only the ad request runs in the background and the model passed to
			// the constructor is returned unchanged.
			if (!isSearch) {
				getDataDoInBackground(videoModel);
				return videoModel;
			} else {
				// videoModel is replaced by the service result. If that is null, the ad request is
				// skipped and onPostExecute shows the "deleted" toast instead of filling the
				// header.
				videoModel = videoService.getVideoDetail(videoModel.getVideoId());
				getDataDoInBackground(videoModel);
				return videoModel;
			}
		}

		@Override
		protected void onPostExecute(VideoModel result) {
			super.onPostExecute(result);
			if (result != null) {
				onRefreshDataPostExecute(result);
				mPullRefreshListView.onRefresh();
				// A play is reported each time the detail loads successfully, before the user taps
				// play.
				PlayAsyncTask playAsyncTask = new PlayAsyncTask();
				playAsyncTask.execute();
			} else {
				Toast.makeText(
						getActivity(),
						mcResource
								.getString("mc_forum_video_detail_deleted"),
						Toast.LENGTH_SHORT).show();
			}
			// The progress bar is hidden on both the success and the failure branch.
			progressBar.hide();
		}
	}

	private class LoadCommentAsyncTask extends AsyncTask<Void, Void, List<PostsModel>> {
		private boolean isRefresh;
		private long topicId ;
		private long boardId;

		public LoadCommentAsyncTask(Context context, long boardId, long topicId,
				boolean isRefresh) {
			this.isRefresh = isRefresh;
			this.boardId = boardId;
			this.topicId = topicId;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected List<PostsModel> doInBackground(Void... params) {
			List<PostsModel> tPostsList = null;
			// Memory mode is cleared before each decision and set only in case 2;
			// onRefreshCommentPostExecute reads it through getMemory to skip rebuilding replies
			// from cached data.
			setMemoryMode(false);

			// Case 1 clears the created-view flag and fetches page 1, case 2 reuses the cached
			// postsList, case 3 refetches page 1 and case 4 fetches the current page; any other
			// value returns null.
			switch (checkGetData(isRefresh, postsList, getCreateView())) {
			case 1:
				page = 1;
				setCreateView(false);
				tPostsList = postsService.getPostsByDesc(boardId, topicId, page, pageSize);
				break;
			case 2:
				setCreateView(false);
				setMemoryMode(true);
				tPostsList = postsList;
				break;
			case 3:
				page = 1;
				tPostsList = postsService.getPostsByDesc(boardId, topicId, page, pageSize);
				break;
			case 4:
				tPostsList = postsService.getPostsByDesc(boardId, topicId, page, pageSize);
				break;
			default:
				break;
			}
			return tPostsList;
		}

		@Override
		protected void onPostExecute(List<PostsModel> result) {
			if (isRefresh) {
				onRefreshCommentPostExecute(result);
			} else {
				onMoreCommentPostExecute(result);
			}
		}

	}


	private void onRefreshDataPostExecute(VideoModel result) {
		// isFavor 1 selects icon2 and anything else selects icon3, the same mapping
		// onFavorPostExecute uses after a toggle.
		if (result.getIsFavor() == 1) {
			favorBtn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_small_icon2"));
		} else {
			favorBtn.setBackgroundResource(mcResource
					.getDrawableId("mc_forum_small_icon3"));
		}
		
		commentText.setText(getNum(result.getReplyNum()));
		playText.setText(getNum(result.getPlayNum()));
		favorText.setText(getNum(result.getFavorsNum()));
		shareText.setText(getNum(result.getShareNum()));
		descText.setText(result.getDesc());
		// The play-source row is shown only when the page url is non-empty, since tapping it opens
		// that url.
		if(result.getPageUrl() == null || "".equals(result.getPageUrl()))
		{
			playSourceBox.setVisibility(View.GONE);
		}
		else
		{
			playSourceBox.setVisibility(View.VISIBLE);
		}
		
		// From API level 15 the inline web view is never used: the play image is shown and a tap
		// opens an external player or browser. Below that, a non-empty videoUrl is played inline.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{
			webviewBrowser.setVisibility(View.GONE);
			playImg.setBackgroundResource(mcResource
	          .getDrawableId("mc_forum_detail8_album_bg"));
			playImg.setVisibility(View.VISIBLE);
		}
		else
		{
			if(result.getVideoUrl() == null || "".equals(result.getVideoUrl()))
			{
				playImg.setBackgroundResource(mcResource
		          .getDrawableId("mc_forum_detail8_album_bg"));
				playImg.setVisibility(View.VISIBLE);
			}
			else
			{
				webviewBrowser.loadUrl(result.getVideoUrl());
				webviewBrowser.setVisibility(View.VISIBLE);
				playImg.setVisibility(View.GONE);
			}
		}

	}

	private void onRefreshCommentPostExecute(List<PostsModel> result) {
		mPullRefreshListView.showBottom();
		mPullRefreshListView.onRefreshComplete();
		if (result != null) {
			// An empty result, or one holding only the postType 1 entry that carries the total
			// count, shows the no-replies footer with state 2.
			if(result.isEmpty()||(result.size()==1&&result.get(0).getPostType()==1)){
				mPullRefreshListView.onBottomRefreshComplete(2,noRepliesContent);
			}else{
			// The service reports failure through an error code on the first element, so no
			// replies are read from such a result.
			if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
				String text = MCForumErrorUtil.convertErrorCode(getActivity(),
						result.get(0).getErrorCode());
				warnMessageByStr(text);
			} else {
				// Image urls collected for the viewer are reset, because the replies are about to
				// be rebuilt.
				resetOriginalCommentUrls();
				for (int i = 0; i < result.size(); i++) {
					PostsModel postsModel = result.get(i);
					if (postsModel.getPostType() == 1) {
						totalNum = postsModel.getTotalNum();
					}
				}
				if (totalNum == 0) {
					// 显示没有回复内容
					mPullRefreshListView
							.onBottomRefreshComplete(2, noRepliesContent);
					// Even with no replies, a fresh network result is still cached in postsList;
					// results from memory mode are not added again.
					if (!getMemory()) {
						addVideoPostsList(result, true);
					}
				} else {
					if (!getMemory()) {
						replyList.clear();
						for (int i = 0; i < result.size(); i++) {
							PostsModel postsModel = result.get(i);
							if (postsModel.getPostType() != 1) {
								ReplyModel replyModel = postsModel.getReply();
								replyModel.setTotalNum(totalNum);
								replyModel.setPage(page);
								replyList.add(replyModel);
							}
						}

						// After page 1 has been consumed, page becomes 2, so the next "more"
						// request asks for page 2. In memory mode page is left as it was.
						page++;
						addVideoPostsList(result, true);
					}

					videoDetailFragmentAdapter.setReplyList(replyList);
					videoDetailFragmentAdapter.notifyDataSetChanged();
					videoDetailFragmentAdapter.notifyDataSetInvalidated();

					// Example with totalNum 45 and pageSize 20: a refresh leaves 20 replies, so
					// state 0 keeps loading possible; two more loads reach 20+20+5=45, which
					// reaches totalNum, so state 3 is set.
					if (replyList.size() >= totalNum) {
						mPullRefreshListView.onBottomRefreshComplete(3);
					} else {
						mPullRefreshListView.onBottomRefreshComplete(0);
					}
				}
			}
			}}
        else{
            // A null result, where no data came back at all, resets the footer with state 0.
            mPullRefreshListView.onBottomRefreshComplete(0);
        }
	}


	/**
	 * Appends one more page of replies, recounts totalNum from the postType 1 entry and sets the
	 * footer state the same way the refresh path does.
	 */
	private void onMoreCommentPostExecute(List<PostsModel> result) {
		if (result != null) {
			// An empty page sets state 3, the same state used when every reply is already loaded.
			if (result.isEmpty()) {
				mPullRefreshListView.onBottomRefreshComplete(3);
			} else {
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					String text = MCForumErrorUtil.convertErrorCode(getActivity(),
							result.get(0).getErrorCode());
					warnMessageByStr(text);
					mPullRefreshListView.onBottomRefreshComplete(0);
				} else {
					for (int i = 0; i < result.size(); i++) {
						PostsModel postsModel = result.get(i);
						if (postsModel.getPostType() == 1) {
							totalNum = postsModel.getTotalNum();
						}
					}

					for (int i = 0; i < result.size(); i++) {
						PostsModel postsModel = result.get(i);
						if (postsModel.getPostType() != 1) {
							ReplyModel replyModel = postsModel.getReply();
							replyModel.setTotalNum(totalNum);
							replyModel.setPage(page);
							replyList.add(replyModel);
						}
					}

					page++;
					// With isCache false, postsList is cleared before adding, so after a "more"
					// load it holds only the latest page; the refresh path appends instead.
					addVideoPostsList(result, false);
					videoDetailFragmentAdapter.setReplyList(replyList);
					videoDetailFragmentAdapter.notifyDataSetChanged();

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

		// Runs after every outcome, so an empty replyList always ends with the no-replies footer,
		// overriding the state set above.
		if(replyList.size()==0)
		{
		    mPullRefreshListView.onBottomRefreshComplete(2,noRepliesContent);
		}
	}

	/**
	 * Creates postsList on first use. isCache true appends tPostsList, and isCache false replaces
	 * the contents with it.
	 */
	private void addVideoPostsList(List<PostsModel> tPostsList,
			boolean isCache) {
		if (postsList == null) {
			postsList = new ArrayList<PostsModel>();
		}
		if (!isCache) {
			postsList.clear();
		}
		postsList.addAll(tPostsList);
	}


	private void resetOriginalCommentUrls() {
		if (commentRichImageList != null && !commentRichImageList.isEmpty()) {
			commentRichImageList.clear();
		}
	}

	/**
	 * Fills the list handed to the image viewer by onImageClickEvent; it is emptied on each
	 * successful comment refresh.
	 */
	public void addOriginalCommentUrl(String originalUrl) {
		RichImageModel richImageModel = new RichImageModel();
		richImageModel.setImageUrl(originalUrl);
		commentRichImageList.add(richImageModel);
	}

	/**
	 * The viewer gets the clicked url together with every collected comment image, so it can open
	 * at that image within the whole set.
	 */
	public void onImageClickEvent(ImageView imageView, final String originalUrl) {
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ImageViewerFragmentActivity.class);
				intent.putExtra("imageUrl", originalUrl);
				intent.putExtra("richImageList", commentRichImageList);
				startActivity(intent);
			}

		});
	}

	@Override
	protected void initWidgetActions() {
		// Each counter label forwards its click to its button, so both run the same checks.
		commentText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commentBtn.performClick();
			}
		});

		commentBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Commenting is allowed only when the model has a non-empty page url; favor and
				// share use the same condition.
				if (videoModel != null
						&& !TextUtils.isEmpty(videoModel.getPageUrl())) {
					Intent intent = new Intent(getActivity(), CommentActivity.class);
					intent.putExtra("detailToComentBoardId", videoModel.getBoardId());
					intent.putExtra("detailToComentTopicId", videoModel.getVideoId());
					startActivityForResult(intent, 0);
				}
			}
		});

		playSourceBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (videoModel != null) {
					openExternalWebView(videoModel.getPageUrl());
				}
			}
		});
		
		playImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// From API level 15 an html5 url is preferred and the page url is the fallback;
				// for example, html5 "" and page "p" give "p". A non-empty m3u8 url goes to a
				// video player first.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				{
					String html5Url;
					if(videoModel.getHtml5Url() == null || "".equals(videoModel.getHtml5Url()))
					{
						html5Url = videoModel.getPageUrl();
					} else {
						html5Url = videoModel.getHtml5Url();
					}
					
					if(html5Url == null || "".equals(html5Url))
					{
						html5Url = videoModel.getPageUrl();
					}
					
					if(videoModel.getM3u8Url() == null || "".equals(videoModel.getM3u8Url()))
					{
						openExternalWebView(html5Url);
					} else {
						try {
							openM3u8Video(videoModel.getM3u8Url());
						} catch (ActivityNotFoundException e) {
							openExternalWebView(html5Url);
						}
					}
				}
				else
				{
					openExternalWebView(videoModel.getPageUrl());
				}
			}
		});
		
		favorText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				favorBtn.performClick();
			}
		});

		favorBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (videoModel != null
						&& !TextUtils.isEmpty(videoModel.getPageUrl())) {
					// The favor request starts only when LoginInterceptor.doInterceptor returns
					// true.
					if (LoginInterceptor.doInterceptor(activity, null, null)) {
						new FavorAsyncTask().execute();
					}
				}
			}
		});

		shareText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareBtn.performClick();
			}
		});

		shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (videoModel != null
						&& !TextUtils.isEmpty(videoModel.getPageUrl())) {
					{
						// The share counter request runs alongside the share sheet, and the
						// counter changes only if the service returns null.
						new ShareAsyncTask().execute();
					}
					String shareStr = MCStringBundleUtil
							.resolveString(
									mcResource
											.getStringId("mc_forum_video_share_text"),
									videoModel.getVideoName(), getActivity());
					MCAutogenShareHelper.shareVideo(shareStr,
							videoModel.getPageUrl(), getActivity());
				}
			}
		});
	}


	/**
	 * Adds or removes the favorite depending on the current isFavor. The button stays disabled
	 * until the result arrives, so a second tap cannot start a parallel toggle.
	 */
	private class FavorAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			favorBtn.setEnabled(false);
		}

		@Override
		protected String doInBackground(Void... params) {
			if (videoModel.getIsFavor() == 1) {
				return favoriteService.delFavoriteTopic(videoModel.getVideoId(),
						videoModel.getBoardId());
			} else {
				return favoriteService.addFavoriteTopic(videoModel.getVideoId(),
						videoModel.getBoardId());
			}
		}

		@Override
		protected void onPostExecute(String result) {
			favorBtn.setEnabled(true);
			onFavorPostExecute(result);
		}
	}

	private void onFavorPostExecute(String result) {
		// A null result means success; any other string is an error code that is converted to a
		// message, and the model is left unchanged.
		if (result != null) {
			String text = MCForumErrorUtil.convertErrorCode(getActivity(),
					result);
			warnMessageByStr(text);
		} else {

			if (videoModel.getIsFavor() == 1) {
				favorBtn.setBackgroundResource(mcResource
						.getDrawableId("mc_forum_small_icon3"));
				videoModel.setIsFavor(0);
				// The count is clamped at zero, so cancelling with favorsNum 0 shows 0 rather than
				// -1.
				int favorNum = videoModel.getFavorsNum() - 1;
				favorNum = favorNum <= 0 ? 0 : favorNum;
				favorText.setText(getNum(favorNum));
				videoModel.setFavorsNum(favorNum);
				Toast.makeText(
						getActivity(),
						mcResource.getStringId("mc_forum_cancel_favorit_succ"),
						Toast.LENGTH_SHORT).show();
			} else {
				favorBtn.setBackgroundResource(mcResource
						.getDrawableId("mc_forum_small_icon2"));
				videoModel.setIsFavor(1);
				int favorNum = videoModel.getFavorsNum() + 1;
				favorText.setText(getNum(favorNum));
				videoModel.setFavorsNum(favorNum);
				Toast.makeText(getActivity(),
						mcResource.getStringId("mc_forum_add_favorit_succ"),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	private class ShareAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			shareBtn.setEnabled(false);
		}

		@Override
		protected String doInBackground(Void... params) {
			return shareService.addShareNum(videoModel.getBoardId(),
					videoModel.getVideoId());
		}

		@Override
		protected void onPostExecute(String result) {
			onSharePostExecute(result);
			shareBtn.setEnabled(true);
		}
	}

	/**
	 * Adds one to the shown share count only on a null result; shareBtn is re-enabled afterwards
	 * in any case.
	 */
	private void onSharePostExecute(String result) {
		if (result == null) {
			int shareNum = videoModel.getShareNum() + 1;
			shareText.setText(getNum(shareNum));
			videoModel.setShareNum(shareNum);
		}
	}

	private class PlayAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return videoService.playVideo(videoModel.getVideoId());
		}

		@Override
		protected void onPostExecute(String result) {
			onPlayPostExecute(result);
		}
	}

	/**
	 * Adds one to the shown play count only when playVideo returns null.
	 */
	private void onPlayPostExecute(String result) {
		if (result == null) {
			int playNum = videoModel.getPlayNum() + 1;
			playText.setText(getNum(playNum));
			videoModel.setPlayNum(playNum);
		}
	}

	/**
	 * Reloads the replies and bumps the reply counter by one locally, without refetching the
	 * detail.
	 */
	public void onCommentPostExecute() {
		mPullRefreshListView.onRefresh();
		int currReplyNum = videoModel.getReplyNum() + 1;
		videoModel.setReplyNum(currReplyNum);
		commentText.setText(getNum(currReplyNum));
	}

	public VideoModel getVideoModel() {
		return videoModel;
	}

	public void setVideoModel(VideoModel videoModel) {
		this.videoModel = videoModel;
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// pauseTimers affects every WebView in the process. Loading about:blank before stopLoading
		// and destroy halts any media still playing on the page.
		webviewBrowser.pauseTimers();
		// 停止播放
		webviewBrowser.loadUrl("about:blank");
		webviewBrowser.stopLoading();
		// The replacement client has an empty onPageStarted, so late page callbacks no longer
		// touch progressBar after the view is gone.
		webviewBrowser.setWebViewClient(new CancelWebViewClient());
		webviewBrowser.clearView();
		webviewBrowser.freeMemory();
		webviewBrowser.destroy();
	}
	
	private MyWebChromeClient chromeClient = new MyWebChromeClient();


	/**
	 * Handles fullscreen video by swapping the web view out of its parent for the supplied custom
	 * view, and swapping it back in onHideCustomView. A show request that arrives while a callback
	 * is pending only dismisses the current view.
	 */
	final class MyWebChromeClient extends WebChromeClient {
        private View myView = null;   
        private CustomViewCallback myCallback = null;
          
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)   {                      
        	if (myCallback != null) {
        		myCallback.onCustomViewHidden();
        		myCallback = null;
        	} else {
        		Thread.currentThread().getId();
        		ViewGroup parent = (ViewGroup) webviewBrowser.getParent();
        		parent.getClass().getName();
        		parent.removeView(webviewBrowser);
        		parent.addView(view);
        		myView = view;
        		myCallback = callback;
        		chromeClient = this;
        	}
        }                           
        @Override
        public void onHideCustomView() {
        	Thread.currentThread().getId();
        	if(myView != null) {
        		if (myCallback != null) {
        			myCallback.onCustomViewHidden();
        			myCallback = null;
        		}

        		// The custom view's current parent is used, so the web view returns to the
        		// container that held the fullscreen view.
        		ViewGroup parent = (ViewGroup) myView.getParent();
        		parent.removeView(myView);
        		parent.addView(webviewBrowser);
        		myView = null;
        	} 
        }
	}

	/**
	 * Returning false lets the WebView handle navigation itself, with no progress updates.
	 */
	final class CancelWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
	}
	
	/**
	 * Loads every navigated url inside this same web view and returns true, so links never leave
	 * the fragment. The progress bar is shown while a page loads.
	 */
	final class MyWebViewClient extends WebViewClient {
			
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.show();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.hide();
			super.onPageFinished(view, url);
		}
	}

	final class InJavaScriptLocalObj {
		public void showSource(String html) {
		}
	}
	
	/**
	 * 调用webview隐藏的方法
	 */
	private void callHiddenWebViewMethod(String name) {
		if (webviewBrowser != null) {
			try {
				Method m = WebView.class.getMethod(name);
				m.invoke(webviewBrowser);
			} catch (Exception e) {
			}
		}
	}
	
	private void openM3u8Video(String videoUrl) throws ActivityNotFoundException{
		Uri playUri = Uri.parse(videoUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(playUri, "video/*");
		startActivity(intent);
	}

	/**
	 * First lets the system resolve ACTION_VIEW for the url, then on any exception retries with
	 * the stock browser activity named explicitly. A second failure is ignored, and a null url
	 * makes Uri.parse throw in both attempts, so nothing opens.
	 */
	private void openExternalWebView(String pageUrl) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri webUrl = Uri.parse(pageUrl);

			intent.setData(webUrl);
			startActivity(intent);

		} catch (Exception e) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri webUrl = Uri.parse(pageUrl);
				intent.setData(webUrl);
				// 指定系统浏览器打开
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				startActivity(intent);

			} catch (Exception ex) {
			}
		}
	}
	
	@Override
	protected void cleanBitmapByUrl(List<String> urlStrs) {
		// Uses the loader instance keyed by TAG, the same key given to the adapter, so it recycles
		// this screen's bitmaps.
		AsyncTaskLoaderImage.getInstance(getActivity(), TAG).recycleBitmaps(urlStrs);
	}

	@Override
	protected List<String> getImageUrls(int startLen, int endLen) {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// acquireWakeLock creates a lock only when none is held, so running it again after
		// onCreateView does not stack locks.
		acquireWakeLock();
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseWakeLock();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
		// Releases the lock in case onPause did not, and drops the play image background so its
		// drawable can be freed.
		playImg.setBackgroundDrawable(null);
        
	}

	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getActivity().getSystemService(
					Context.POWER_SERVICE);
			// The screen stays on at full brightness; the class's canonical name is the lock tag.
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					this.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		// The isHeld check prevents an exception from releasing a lock that is not held; the field
		// is nulled so the next acquire creates a new lock.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Despite its name, this only requests ad data for the single position 8061. When the data
	 * arrives, the callback shows it in adBox with the "detail" label.
	 */
	private void getDataDoInBackground(VideoModel videoModel) {
		if (videoModel != null) {
			List<Integer> resultPositions = new ArrayList<Integer>();
			resultPositions.add(8061);

			MCRequestDataManager.getAdData(activity, this.toString(), true,
					resultPositions, mcAdHelper, null,
					new MCUIRequestDataMemory() {
						public void saveAdToMemory(List<AdModel> adList) {
							MCExhibitionManager
									.showAd(toString(),
											adBox,
											8061,
											inflater, adList,
											"detail",
											mcAdHelper);
						}
					});
		}
	}

}
