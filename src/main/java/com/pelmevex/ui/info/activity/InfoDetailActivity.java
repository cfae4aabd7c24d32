/*
 * Shows a swipeable pager of info topics passed in through the intent, with a bottom bar for
 * sharing, commenting, favoriting and refreshing the current post. initViews uses the adapter,
 * topic list and start position set by initData, so initData must come first. Share, comment and
 * favor act on currInfoPostsModel, which updateNumText reloads from the current page's fragment.
 * The activity registers itself with the list screens so they can push more topics through
 * loadMoreData. Reaching the last page asks the source screen, through static delegates, for more;
 * onDestroy clears the registrations.
 */
package com.pelmevex.ui.info.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.android.info.model.InfoPostContentModel;
import com.pelmevex.android.info.model.InfoPostModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.info.model.WeiboModel;
import com.pelmevex.ui.activity.BaseFragmentActivity;
import com.pelmevex.ui.activity.helper.MCAutogenShareHelper;
import com.pelmevex.ui.comment.activity.CommentActivity;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.info.activity.adapter.InfoDetailActivityAdapter;
import com.pelmevex.ui.info.activity.delegate.InfoDetailActivityDelegate;
import com.pelmevex.ui.info.activity.delegate.InfoListActivityDelegate;
import com.pelmevex.ui.info.activity.fragment.InfoDetailFragment;
import com.pelmevex.ui.info.activity.fragment.RecommendFragment;
import com.pelmevex.ui.personal.activity.delegate.InfoPersonalFragmentDelegate;
import com.pelmevex.ui.personal.activity.fragment.BaseInfoPersonalFragment;
import com.pelmevex.ui.recommend.activity.RecommendActivity;
import com.pelmevex.ui.recommend.activity.delegate.RecommendActivityDelegate;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCTouchUtil;
import com.mobcent.forum.android.service.FavoriteService;
import com.mobcent.forum.android.service.ShareService;
import com.mobcent.forum.android.service.impl.FavoriteServiceImpl;
import com.mobcent.forum.android.service.impl.ShareServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class InfoDetailActivity extends BaseFragmentActivity implements
		AutogenIntentConstant, AutogenFinalConstant, InfoDetailActivityDelegate {

	private ViewPager infoDetailViewPager;
	private InfoDetailActivityAdapter infoDetailActivityAdapter;

	private ImageButton backBtn;
	private ImageButton shareBtn;
	private ImageButton commentBtn;
	private ImageButton favorBtn;
	private ImageButton refreshBtn;

	private TextView shareText;
	private TextView favorText;
	private TextView commentText;

	/**
	 * Post of the page on screen, read from its fragment by updateNumText; while null, share,
	 * comment and favor do nothing.
	 */
	private InfoPostModel currInfoPostsModel;

	private ArrayList<InfoTopicModel> infoTopicList;
	/**
	 * Picks which screen checkLoadData asks for more topics: -1, -2, -3, -13 and -15 are special
	 * cases, and any other value is passed on as a list position; the default is 0.
	 */
	private int infoListFragmentPosition;
	private int currentPosition;

	/**
	 * Set from outside through the static setters and shared by every instance; each may be null,
	 * so checkLoadData checks before use.
	 */
	private static InfoListActivityDelegate infoListActivityDelegate;
	private static RecommendActivityDelegate recommendActivityDelegate;
	private static InfoPersonalFragmentDelegate infoPersonalFragmentDelegate;

	private FavoriteService favoriteService;

	@Override
	protected void initData() {
		// The extra is cast without a check; it must hold the topic list, and getCurrItem needs it
		// non-null.
		infoTopicList = (ArrayList<InfoTopicModel>) intent
				.getSerializableExtra("infoToDetail");
		infoListFragmentPosition = intent.getIntExtra(
				"listFragmentPosition", 0);
		currentPosition = getCurrItem();
		infoDetailActivityAdapter = new InfoDetailActivityAdapter(
				getApplicationContext(), getSupportFragmentManager(),
				infoTopicList);
		favoriteService = new FavoriteServiceImpl(getApplicationContext());
		// Lets the list, recommend and personal screens push newly loaded topics into this screen;
		// onDestroy undoes this.
		InfoListActivity.setInfoDetailActivityDelegate(this);
		RecommendActivity.setInfoDetailActivityDelegate(this);
		BaseInfoPersonalFragment.setInfoDetailDelegate(this);
	}

	@Override
	protected void initViews() {

		setContentView(mcResource.getLayoutId("info_detail_activity"));
		infoDetailViewPager = (ViewPager) findViewById(mcResource
				.getViewId("info_detail_pager"));
		backBtn = (ImageButton) findViewById(mcResource
				.getViewId("info_detail_back_btn"));
		MCTouchUtil.createTouchDelegate(backBtn, 30);
		shareBtn = (ImageButton) findViewById(mcResource
				.getViewId("info_detail_share_btn"));
		MCTouchUtil.createTouchDelegate(shareBtn, 30);
		commentBtn = (ImageButton) findViewById(mcResource
				.getViewId("info_detail_comment_btn"));
		MCTouchUtil.createTouchDelegate(commentBtn, 30);
		favorBtn = (ImageButton) findViewById(mcResource
				.getViewId("info_detail_favor_btn"));
		MCTouchUtil.createTouchDelegate(favorBtn, 30);
		refreshBtn = (ImageButton) findViewById(mcResource
				.getViewId("info_detail_refresh_btn"));
		MCTouchUtil.createTouchDelegate(refreshBtn, 30);

		shareText = (TextView) findViewById(mcResource
				.getViewId("info_detail_share_text"));
		favorText = (TextView) findViewById(mcResource
				.getViewId("info_detail_favor_text"));
		commentText = (TextView) findViewById(mcResource
				.getViewId("info_detail_comment_text"));

		infoDetailViewPager.setAdapter(infoDetailActivityAdapter);
		infoDetailViewPager.setCurrentItem(currentPosition);
		// The page listener is only attached in initWidgetActions, so the start page is checked
		// here; opening on the last topic already asks for more.
		checkLoadData(currentPosition);
	}

	@Override
	protected void initWidgetActions() {

		infoDetailViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Set first because updateNumText acts only when its argument equals
						// currentPosition.
						currentPosition = position;
						updateNumText(position);
						checkLoadData(position);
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
				finish();
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currInfoPostsModel != null) {
					List<InfoPostContentModel> infoPostContentList = currInfoPostsModel
							.getInfoPostContentList();
					if (infoPostContentList != null
							&& !infoPostContentList.isEmpty()) {
						// The server share count is bumped whenever there is content, also when
						// the weibo branch below returns.
						new ShareAsyncTask(currInfoPostsModel).execute();
						StringBuffer infoContentBuffer = new StringBuffer();
						// The first type-2 item wins: its weibo text and picture are shared and
						// the scan ends. Type-0 items add their text plus a space; other types are
						// skipped.
						for (int i = 0; i < infoPostContentList.size(); i++) {
							InfoPostContentModel infoPostContentModel = infoPostContentList
									.get(i);
							if (infoPostContentModel != null) {
								int type = infoPostContentModel.getType();
								if (type == 2) {
									WeiboModel weiboModel = infoPostContentModel
											.getWeiboModel();
									MCAutogenShareHelper.shareInfoWeibo(
											weiboModel.getText(),
											weiboModel.getBmiddlePic(),
											InfoDetailActivity.this);
									return;
								} else {
									if (type == 0) {
										infoContentBuffer
												.append(infoPostContentModel
														.getInfor() + " ");
									}
								}
							}
						}
						// Newlines are dropped and the text cut to 70 characters. The id sent is
						// the topic id plus "-1", so topic 42 gives "42-1".
						String infoContent = infoContentBuffer.toString()
								.replaceAll("\n", "");
						if (infoContent.length() > 70) {
							infoContent = infoContent.substring(0, 70);
						}
						MCAutogenShareHelper.shareInfoRss(
								currInfoPostsModel.getTitle(),
								infoContent,
								currInfoPostsModel.getTopicId() + "-1",
								InfoDetailActivity.this);
					}
				}
			}
		});

		commentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currInfoPostsModel != null) {
					Intent intent = new Intent(InfoDetailActivity.this,
							CommentActivity.class);
					intent.putExtra(
							"detailToComentBoardId",
							currInfoPostsModel.getBoardId());
					intent.putExtra(
							"detailToComentTopicId",
							currInfoPostsModel.getTopicId());
					// onActivityResult reacts to result code 1 whatever the request code.
					startActivityForResult(intent, 0);
				}
			}
		});
		favorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currInfoPostsModel != null) {
					// The favor task runs only when the interceptor returns true, and toggles
					// whatever state the post is in.
					if (LoginInterceptor.doInterceptor(InfoDetailActivity.this,
							null, null)) {
						new FavorAsyncTask(currInfoPostsModel).execute();
					}
				}
			}
		});
		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((InfoDetailFragment) infoDetailActivityAdapter
						.getItem(currentPosition)).loadContentData();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			if (currInfoPostsModel != null) {
				// One more reply than currInfoPostsModel holds, so 4 becomes 5; it is written into
				// the current fragment's post and the bar, then that fragment's comments reload.
				int currReplyNum = currInfoPostsModel.getReplies() + 1;
				((InfoDetailFragment) infoDetailActivityAdapter
						.getItem(currentPosition)).getInfoPostModel()
						.setReplies(currReplyNum);
				commentText.setText(getNum(currReplyNum));
				((InfoDetailFragment) infoDetailActivityAdapter
						.getItem(currentPosition)).loadCommentData();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Calls for any other page leave the bar alone. When the fragment has no post yet, the bar
	 * keeps its old numbers.
	 */
	public void updateNumText(int position) {
		if (position == currentPosition) {
			currInfoPostsModel = ((InfoDetailFragment) infoDetailActivityAdapter
					.getItem(currentPosition)).getInfoPostModel();
			if (currInfoPostsModel != null) {
				shareText.setText(getNum(currInfoPostsModel.getShareNum()));
				favorText.setText(getNum(currInfoPostsModel.getFavorNum()));
				commentText.setText(getNum(currInfoPostsModel.getReplies()));
				// Favor state 1 picks the button11 drawable and any other value button12, the same
				// pairing onFavorPostExecute uses.
				if (currInfoPostsModel.getIsFavors() == 1) {
					favorBtn.setBackgroundResource(mcResource
							.getDrawableId("mc_forum_bottom_bar_button11"));
				} else {
					favorBtn.setBackgroundResource(mcResource
							.getDrawableId("mc_forum_bottom_bar_button12"));
				}
			}
		}
	}

	/**
	 * Index of the first topic flagged as current; 0 when none is flagged or the list is empty.
	 */
	private int getCurrItem() {
		int size = infoTopicList.size();
		for (int i = 0; i < size; i++) {
			if (infoTopicList.get(i).isCurrItem()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Keeps the post it started for, so a result arriving after a swipe still updates that post.
	 * The button stays disabled until then, so one toggle ends before the next starts.
	 */
	private class FavorAsyncTask extends AsyncTask<Void, Void, String> {

		private InfoPostModel infoPostModel;

		@Override
		protected void onPreExecute() {
			favorBtn.setEnabled(false);
		}

		public FavorAsyncTask(InfoPostModel infoPostModel) {
			this.infoPostModel = infoPostModel;
		}

		@Override
		protected String doInBackground(Void... params) {
			// State 1 removes the favorite; any other value adds it. A null result means success.
			if (infoPostModel.getIsFavors() == 1) {
				return favoriteService.delFavoriteTopic(
						infoPostModel.getTopicId(), infoPostModel.getBoardId());
			} else {
				return favoriteService.addFavoriteTopic(
						infoPostModel.getTopicId(), infoPostModel.getBoardId());
			}
		}

		@Override
		protected void onPostExecute(String result) {
			onFavorPostExecute(result, infoPostModel);
			favorBtn.setEnabled(true);
		}
	}

	private class ShareAsyncTask extends AsyncTask<Void, Void, String> {

		private InfoPostModel infoPostModel;
		protected ShareService shareService;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			shareBtn.setEnabled(false);
		}

		public ShareAsyncTask(InfoPostModel infoPostModel) {
			this.infoPostModel = infoPostModel;
			// The service is created on the calling thread, before doInBackground runs.
			this.shareService = new ShareServiceImpl(getApplicationContext());
		}

		@Override
		protected String doInBackground(Void... params) {
			return shareService.addShareNum(infoPostModel.getBoardId(),
					infoPostModel.getTopicId());
		}

		@Override
		protected void onPostExecute(String result) {
			onSharePostExecute(result, infoPostModel);
			shareBtn.setEnabled(true);
		}
	}

	/**
	 * A non-null result is an error code shown as a message, and nothing changes. On success the
	 * state flips and the count moves by one. Removing never goes below 0, so a count of 0 stays
	 * 0. The bar changes only while this post is still current, compared by reference.
	 */
	private void onFavorPostExecute(String result, InfoPostModel favorPostModel) {
		if (result != null) {
			warnMessageByStr(MCForumErrorUtil.convertErrorCode(
					getApplicationContext(), result));
		} else {
			boolean isCurrPost = favorPostModel == currInfoPostsModel;
			if (favorPostModel.getIsFavors() == 1) {
				if (isCurrPost) {
					favorBtn.setBackgroundResource(mcResource
							.getDrawableId("mc_forum_bottom_bar_button12"));
				}
				favorPostModel.setIsFavors(0);
				int favorNum = favorPostModel.getFavorNum() - 1;
				if (favorNum <= 0) {
					favorNum = 0;
				}
				if (isCurrPost) {
					favorText.setText(getNum(favorNum));
				}
				favorPostModel.setFavorNum(favorNum);

				Toast.makeText(
						getApplicationContext(),
						mcResource
								.getStringId("mc_forum_cancel_favorit_succ"),
						Toast.LENGTH_SHORT).show();
			} else {
				if (isCurrPost) {
					favorBtn.setBackgroundResource(mcResource
							.getDrawableId("mc_forum_bottom_bar_button11"));
				}
				favorPostModel.setIsFavors(1);
				int favorNum = favorPostModel.getFavorNum() + 1;
				if (isCurrPost) {
					favorText.setText(getNum(favorNum));
				}
				favorPostModel.setFavorNum(favorNum);

				Toast.makeText(
						getApplicationContext(),
						mcResource
								.getStringId("mc_forum_add_favorit_succ"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void onSharePostExecute(String result, InfoPostModel sharePostModel) {
		// On success the shared post's count goes up by one locally, and shows while that post is
		// current. Errors are not shown.
		if (result == null) {
			int shareNum = sharePostModel.getShareNum() + 1;
			if (sharePostModel == currInfoPostsModel) {
				shareText.setText(getNum(shareNum));
			}
			sharePostModel.setShareNum(shareNum);
		}
	}

	/**
	 * Ignored once the activity is finishing; otherwise the list is replaced and the pager
	 * rebuilds its pages.
	 */
	@Override
	public void loadMoreData(ArrayList<InfoTopicModel> infoTopicList) {
		if (!this.isFinishing()) {
			this.infoTopicList = infoTopicList;
			infoDetailActivityAdapter.setInfoTopicList(infoTopicList);
			infoDetailActivityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs at or past the last index: with 10 topics, position 9 triggers it; with none, size - 1
	 * is -1, so any position does. -1 asks the recommend screen with that value, -2 and -3 ask the
	 * personal screen, -13 and -15 load nothing, and any other value asks the info list screen for
	 * that position.
	 */
	private void checkLoadData(int position) {
		if (position >= (infoTopicList.size() - 1)) {
			switch (infoListFragmentPosition) {
			case -1:
				if (recommendActivityDelegate != null) {
					recommendActivityDelegate
							.loadMoreData(infoListFragmentPosition);
				}
				break;

			case -2:
				if (infoPersonalFragmentDelegate != null) {
					infoPersonalFragmentDelegate.loadMore();
				}
				break;

			case -3:
				if (infoPersonalFragmentDelegate != null) {
					infoPersonalFragmentDelegate.loadMore();
				}
				break;

			case -13:
				break;

			case -15:
				break;

			default:
				if (infoListActivityDelegate != null) {
					infoListActivityDelegate
							.loadMoreData(infoListFragmentPosition);
				}
				break;
			}
		}
	}

	/**
	 * Clears the registrations so the other screens stop calling into this destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		InfoListActivity.setInfoDetailActivityDelegate(null);
		RecommendActivity.setInfoDetailActivityDelegate(null);
		RecommendFragment.setInfoDetailDelegate(null);
		BaseInfoPersonalFragment.setInfoDetailDelegate(null);
	}

	public static InfoListActivityDelegate getInfoListActivityDelegate() {
		return infoListActivityDelegate;
	}

	public static void setInfoListActivityDelegate(
			InfoListActivityDelegate infoListActivityDelegate) {
		InfoDetailActivity.infoListActivityDelegate = infoListActivityDelegate;
	}

	public static RecommendActivityDelegate getRecommendActivityDelegate() {
		return recommendActivityDelegate;
	}

	public static void setRecommendActivityDelegate(
			RecommendActivityDelegate recommendActivityDelegate) {
		InfoDetailActivity.recommendActivityDelegate = recommendActivityDelegate;
	}

	public static InfoPersonalFragmentDelegate getInfoPersonalFragmentDelegate() {
		return infoPersonalFragmentDelegate;
	}

	public static void setInfoPersonalFragmentDelegate(
			InfoPersonalFragmentDelegate infoPersonalFragmentDelegate) {
		InfoDetailActivity.infoPersonalFragmentDelegate = infoPersonalFragmentDelegate;
	}

	/**
	 * Nothing is released here.
	 */
	@Override
	protected void clearAllBitmap() {

	}
}
