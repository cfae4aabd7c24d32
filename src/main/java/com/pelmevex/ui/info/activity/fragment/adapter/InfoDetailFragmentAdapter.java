/*
 * Binds a list of ReplyModel replies into reusable list rows for InfoDetailFragment, showing each
 * reply's author, floor number, time, optional quote, content blocks and avatar. getView reuses or
 * inflates a row, caches its child views in a holder through initDetailFragmentAdapterHolder, then
 * fills it through updateInfoDetailFragmentAdapterHolder, which calls loadCommentsContent and, for
 * image blocks, loadImage. Images load asynchronously through AsyncTaskLoaderImage, and each
 * bitmap is applied through myHandler only while the fragment is visible; otherwise it is
 * recycled. Every avatar and content image URL is reported to the fragment. Share taps go to a
 * ReplyOnClickListener, and avatar taps open a login-checked user home screen.
 */
package com.pelmevex.ui.info.activity.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.info.activity.adapter.holder.InfoDetailFragmentAdapterHolder;
import com.pelmevex.ui.info.activity.fragment.InfoDetailFragment;
import com.mobcent.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCDateUtil;
import com.mobcent.base.forum.android.util.MCFaceUtil;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.model.ReplyModel;
import com.mobcent.forum.android.model.TopicContentModel;
import com.mobcent.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class InfoDetailFragmentAdapter extends BaseAutogenAdapter implements
		AutogenIntentConstant, AutogenFinalConstant {

	/**
	 * Backing list read directly by getCount, getItem and getView; only the reference is kept, so
	 * later changes the caller makes to this list show up on the next bind.
	 */
	private List<ReplyModel> replyList;
	/**
	 * Passed to AsyncTaskLoaderImage.getInstance for avatar loads only; content images in
	 * loadImage use the overload without it.
	 */
	private String TAG;
	/**
	 * Owning fragment: it receives each loaded URL, answers the isVisible checks in the image
	 * callbacks and supplies the activity used to start the user home screen.
	 */
	private InfoDetailFragment infoDetailFragment;
	private int pageSize;
	/**
	 * Optional; while it is null, share-button taps do nothing.
	 */
	private ReplyOnClickListener replyOnClickListener;

	/**
	 * The list must be non-null, because getCount and getView call it directly with no check.
	 */
	public InfoDetailFragmentAdapter(Context context, String tag,
			List<ReplyModel> list, LayoutInflater inflater, int pageSize,
			InfoDetailFragment infoDetailFragment) {
		super(context, inflater);
		this.replyList = list;
		this.TAG = tag;
		this.infoDetailFragment = infoDetailFragment;
		this.pageSize = pageSize;
	}

	@Override
	public int getCount() {
		return replyList.size();
	}

	@Override
	public ReplyModel getItem(int position) {
		return replyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item ID, so IDs shift whenever replies are inserted or
		// removed ahead of a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ReplyModel replyModel = replyList.get(position);
		InfoDetailFragmentAdapterHolder infoDetailFragmentAdapterHolder = null;

		// floor number counted down from the total reply count
		int totalNum = replyModel.getTotalNum();
		// Example: with totalNum 20, position 0 shows floor 20 and position 3 shows floor 17, so
		// floors count down as the position grows.
		final int index = totalNum - position;

		// A new row is inflated and its child views are looked up once, then cached in the view's
		// tag so that later binds of this view skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(mcResource
					.getLayoutId("info_detail_activity_fragment_item"), null);
			infoDetailFragmentAdapterHolder = new InfoDetailFragmentAdapterHolder();
			initDetailFragmentAdapterHolder(convertView,
					infoDetailFragmentAdapterHolder);
			convertView.setTag(infoDetailFragmentAdapterHolder);
		} else {
			// A recycled view whose tag holds some other type is replaced by a freshly inflated
			// row instead of failing the bind.
			try {
				infoDetailFragmentAdapterHolder = (InfoDetailFragmentAdapterHolder) convertView
						.getTag();
			} catch (ClassCastException e) {
				convertView = inflater.inflate(mcResource
						.getLayoutId("info_detail_activity_fragment_item"),
						null);
				infoDetailFragmentAdapterHolder = new InfoDetailFragmentAdapterHolder();
				initDetailFragmentAdapterHolder(convertView,
						infoDetailFragmentAdapterHolder);
				convertView.setTag(infoDetailFragmentAdapterHolder);
			}
		}
		// Covers a recycled view with no tag at all, where the cast above succeeds but yields
		// null.
		if (infoDetailFragmentAdapterHolder == null) {
			convertView = inflater.inflate(mcResource
					.getLayoutId("info_detail_activity_fragment_item"), null);
			infoDetailFragmentAdapterHolder = new InfoDetailFragmentAdapterHolder();
			initDetailFragmentAdapterHolder(convertView,
					infoDetailFragmentAdapterHolder);
			convertView.setTag(infoDetailFragmentAdapterHolder);
		}

		// Binding and click wiring run on every call, for new and reused rows alike, so each
		// listener captures the reply at this position and not one the row showed earlier.
		updateInfoDetailFragmentAdapterHolder(infoDetailFragmentAdapterHolder,
				replyModel, index);
		onClickInfoDetailFragmentAdapterHolder(convertView,
				infoDetailFragmentAdapterHolder, replyModel);
		return convertView;
	}

	/**
	 * Each lookup resolves its view ID through mcResource by name; the holder getters used during
	 * binding return exactly these views, so a renamed ID in the layout would surface later as a
	 * null view.
	 */
	private void initDetailFragmentAdapterHolder(View convertView,
			InfoDetailFragmentAdapterHolder holder) {
		holder.setCommentsHead((ImageView) convertView
				.findViewById(mcResource.getViewId("comments_head")));
		holder.setCommentsUsername((TextView) convertView
				.findViewById(mcResource.getViewId("comments_username")));
		holder.setCommentsTime((TextView) convertView
				.findViewById(mcResource.getViewId("comments_time")));
		holder.setCommentsFloor((TextView) convertView
				.findViewById(mcResource.getViewId("comments_floor")));
		holder
				.setCommentsContent((LinearLayout) convertView
						.findViewById(mcResource.getViewId("comments_content")));
		holder
				.setCommentsQuoteUsername((TextView) convertView
						.findViewById(mcResource
								.getViewId("comments_quote_username")));
		holder
				.setCommentsQuoteTime((TextView) convertView
						.findViewById(mcResource
								.getViewId("comments_quote_time")));
		holder
				.setCommentsQuoteFloor((TextView) convertView
						.findViewById(mcResource
								.getViewId("comments_quote_floor")));
		holder
				.setCommentsQuoteContent((TextView) convertView
						.findViewById(mcResource
								.getViewId("comments_quote_content")));
		holder
				.setCommentsQuoteLayout((LinearLayout) convertView
						.findViewById(mcResource
								.getViewId("comments_quote_layout")));
		holder
				.setCommentsShareItemBtn((ImageButton) convertView
						.findViewById(mcResource
								.getViewId("comments_share_item_btn")));
	}

	private void updateInfoDetailFragmentAdapterHolder(
			final InfoDetailFragmentAdapterHolder holder,
			final ReplyModel replyModel, int index) {
		holder.getCommentsUsername().setText(replyModel.getUserNickName());
		// The floor label is the mc_forum_posts_reply_lab string resolved with the index as text;
		// for index 17 the string "17" is passed in.
		holder.getCommentsFloor().setText(
				MCStringBundleUtil.resolveString(mcResource
						.getStringId("mc_forum_posts_reply_lab"),
						new String(index + ""), context));
		holder.getCommentsTime().setText(
				MCDateUtil.convertTime(context,
						replyModel.getPostsDate(),
						mcResource));
		holder.getCommentsQuoteUsername().setText(
				replyModel.getQuoteUserName());
		// Reassigned on every bind so the tap reports the reply post ID of the reply this row
		// shows now.
		holder.getCommentsShareItemBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (replyOnClickListener != null) {
							replyOnClickListener.replyTopic(replyModel.getReplyPostsId());
						}
					}

				});
		loadCommentsContent(replyModel.getReplyContentList(), holder
				.getCommentsContent(), replyModel.getStatus());

		// Rows are reused, so the quote block has to be hidden or shown explicitly on each bind.
		if (replyModel.isQuote() == false) {
			holder.getCommentsQuoteLayout().setVisibility(View.GONE);
		} else {
			holder.getCommentsQuoteLayout().setVisibility(View.VISIBLE);
			// Quoted text is filled only when status is not 0, the deleted state, and cleared
			// otherwise.
			if (replyModel.getStatus() != 0) {
				// The quote is set as plain text first, then passed to MCFaceUtil.setStrToFace
				// with a trailing space appended.
				holder.getCommentsQuoteContent().setText(
						replyModel.getQuoteContent());
				MCFaceUtil.setStrToFace(holder
						.getCommentsQuoteContent(), replyModel
						.getQuoteContent()
						+ " ", context);
			} else {
				holder.getCommentsQuoteContent().setText("");
			}

		}

		// The default head drawable goes in first, so a reused row does not keep the previous
		// reply's avatar while the new one loads.
		holder.getCommentsHead().setBackgroundResource(
				mcResource.getDrawableId("mc_forum_head"));

		// The URL is the icon base plus the icon name, formatted with the 100x100 size string; it
		// is also stored as the head view's tag, which the callback compares against.
		String url = AsyncTaskLoaderImage.formatUrl(replyModel
				.getIconUrl()
				+ replyModel.getIcon(), "100x100");
		holder.getCommentsHead().setTag(url);

		infoDetailFragment.addLoaderImageUrl(url);

		AsyncTaskLoaderImage
				.getInstance(context, TAG)
				.loadAsync(
						url,
						new AsyncTaskLoaderImage.BitmapImageCallback() {
							@Override
							public void onImageLoaded(
									final Bitmap bitmap,
									String url) {
								// The loader callback does not touch the view itself; the update
								// is posted through myHandler, and skipped for a row since rebound
								// to another reply.
								myHandler
										.post(new Runnable() {
											@Override
											public void run() {
												if (bitmap != null
														&& !bitmap
																.isRecycled()
														&& url.equals(holder
																.getCommentsHead()
																.getTag())) {
													// When the fragment is no longer visible, the bitmap
													// is recycled instead of being shown.
													if (infoDetailFragment
															.isVisible()) {
														holder
																.getCommentsHead()
																.setBackgroundDrawable(
																		new BitmapDrawable(
																				bitmap));
													} else {
														bitmap.recycle();
													}
												}
											}
										});
							}
						});

		// The user ID goes both into parMap, handed to the login check together with the target
		// activity, and into the intent extra used when that check returns true.
		holder.getCommentsHead().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				HashMap<String, Serializable> parMap = new HashMap<String, Serializable>();

				final long userId = replyModel
						.getReplyUserId();
				parMap.put("userId", userId);
				if (LoginInterceptor.doInterceptorByDialog(
						infoDetailFragment.getActivity(),
						mcResource, UserHomeFragmentActivity.class,
						parMap)) {
					Intent intent = new Intent(infoDetailFragment
							.getActivity(),
							UserHomeFragmentActivity.class);
					intent.putExtra("userId", userId);
					infoDetailFragment.getActivity()
							.startActivity(intent);
				}

			}
		});
	}

	/**
	 * Builds one child view per content block, in list order, inside the given layout.
	 */
	private void loadCommentsContent(List<TopicContentModel> topicContentList,
			LinearLayout commentsContentLayout, int status) {
		// Old blocks are removed first because the layout may come from a reused row. A null or
		// empty content list then adds nothing unless status 0 marks the reply deleted.
		commentsContentLayout.removeAllViews();
		if (status == 0 || (topicContentList != null && topicContentList.size() > 0)) {
			String str = "";
			if (status == 0) { // 0 帖子已被删除，
				// A single black label from mc_forum_topic_deleted stands in for all of the
				// reply's content blocks.
				TextView textView = new TextView(context);
				textView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				textView.setTextColor(Color.BLACK);
				textView.setText(mcResource
						.getStringId("mc_forum_topic_deleted"));
				commentsContentLayout.addView(textView);
			} else {

				TopicContentModel model = null;
				// Blocks whose type is neither 0 nor 1 are skipped and add no view.
				for (int i = 0; i < topicContentList.size(); i++) {
					model = topicContentList.get(i);
					int type = model.getType();
					if (type == 0) { // 文字
						TextView textView = new TextView(context);
						textView.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						textView.setTextColor(Color.BLACK);
						// str gathers the text of text blocks only; image blocks add nothing to
						// it.
						str += model.getInfor();
						textView.setText(model.getInfor());
						MCFaceUtil.setStrToFace(textView, model.getInfor()
								+ " ", context);
						commentsContentLayout.addView(textView);
					} else if (type == 1) { // 图片
						ImageView imageView = new ImageView(context);
						imageView.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						// The image view is added before its name is checked, so an empty name
						// still leaves a blank view at that block's place.
						commentsContentLayout.addView(imageView);
						String commentUrl = model.getBaseUrl()
								+ model.getInfor();

						// With an empty info value there is nothing to fetch, so the drawable is
						// cleared instead.
						if (!StringUtil.isEmpty(model.getInfor())) {
							loadImage(imageView, commentUrl);
						} else {
							imageView.setImageDrawable(null);
						}
					}
				}
				// The collected text becomes the layout's tag, set only on this non-deleted
				// branch.
				commentsContentLayout.setTag(str);
			}

		}
	}

	/**
	 * Two URLs come from one source: the 320x480 form is loaded into the row, and the original
	 * form goes to the fragment.
	 */
	private void loadImage(final ImageView imageView, String commentUrl) {
		String url = AsyncTaskLoaderImage.formatUrl(commentUrl,
				"320x480");
		String originalUrl = AsyncTaskLoaderImage.formatUrl(commentUrl,
				"original");
		infoDetailFragment.addLoaderImageUrl(url);
		infoDetailFragment.addOriginalCommentUrl(originalUrl);
		// The fragment is handed the view and the original-size URL before loading starts, whether
		// or not the load later succeeds.
		infoDetailFragment.onImageClickEvent(imageView, originalUrl);

		AsyncTaskLoaderImage.getInstance(context).loadAsync(url,
				new AsyncTaskLoaderImage.BitmapImageCallback() {
					@Override
					public void onImageLoaded(final Bitmap bitmap,
							String url) {
						// Unlike the avatar callback, there is no tag check here; each content
						// image view is created new on every bind.
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								if (bitmap != null
										&& !bitmap.isRecycled()) {
									if (infoDetailFragment
											.isVisible()) {
										imageView
												.setBackgroundDrawable(new BitmapDrawable(
														bitmap));
									} else {
										bitmap.recycle();
									}
								}
							}
						});
					}
				});

	}

	private void onClickInfoDetailFragmentAdapterHolder(View convertView,
			final InfoDetailFragmentAdapterHolder holder,
			final ReplyModel replyModel) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	public List<ReplyModel> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ReplyModel> replyList) {
		// Only the reference is replaced; getCount and getView read this field, so the new list is
		// used from the next call on.
		this.replyList = replyList;
	}

	public ReplyOnClickListener getReplyOnClickListener() {
		return replyOnClickListener;
	}

	public void setReplyOnClickListener(
			ReplyOnClickListener replyOnClickListener) {
		this.replyOnClickListener = replyOnClickListener;
	}

	/**
	 * Set through setReplyOnClickListener; replyTopic receives the reply post ID of the row whose
	 * share button was tapped.
	 */
	public interface ReplyOnClickListener {
		public void replyTopic(long replyPostId);
	}
}
