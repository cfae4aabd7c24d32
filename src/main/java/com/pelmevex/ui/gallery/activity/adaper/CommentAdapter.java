/*
 * Renders the reply rows of one gallery topic: author, date, floor number, an optional quote, a
 * body built from text and image segments, an avatar and a reply button. `getView` reuses rows
 * through a `CommentHolder` and then rebuilds all content in `initCommentsSections` and
 * `setCommentContent`. Every image goes through `loadImageByUrl`, which loads asynchronously under
 * a per-topic loader key and posts the result to `myHandler`. That method tracks each requested
 * URL in `urls` and each view that received a bitmap in `imgViews`. `recyleAllBitmap` uses both
 * lists to detach the views first and then recycle by URL. Reply and avatar taps are forwarded to
 * the `ReplyDelegate`.
 */
package com.pelmevex.ui.gallery.activity.adaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.gallery.model.ReplyModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.gallery.activity.adaper.holder.CommentHolder;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.util.ImageCache;
import com.mobcent.base.android.constant.MCConstant;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCColorUtil;
import com.mobcent.base.forum.android.util.MCFaceUtil;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.model.TopicContentModel;
import com.mobcent.forum.android.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CommentAdapter extends BaseAutogenAdapter implements MCConstant {

	/**
	 * The constructor appends the topic id, so each topic's images are loaded and recycled under
	 * its own loader key.
	 */
	private String TAG = "CommentAdapter";
	private Context context;
	private List<ReplyModel> replyModels;
	private LayoutInflater inflater;
	/**
	 * Every ImageView that got a bitmap, views sharing a URL included, so all can be detached
	 * before the bitmaps are recycled.
	 */
	private HashSet<ImageView> imgViews = new HashSet<ImageView>();
	/**
	 * Every URL handed to `loadImageByUrl`, in call order and with repeats, passed as a whole to
	 * the loader in `recyleAllBitmap`.
	 */
	private List<String> urls = new ArrayList<String>();
	private Handler myHandler;
	private ReplyDelegate replyDelegate;
	private GalleryModel galleryModel;
	private HashMap<Integer, List<AdModel>> adHashMap;

	public CommentAdapter(Context context, long topicId,
			List<ReplyModel> tms, GalleryModel galleryModel, Handler myHandler,
			LayoutInflater inflater, ReplyDelegate replyDelegate) {
		super(context,inflater);
		this.context = context;
		this.inflater = inflater;
		replyModels = tms;
		this.myHandler = myHandler;
		this.galleryModel = galleryModel;
		this.replyDelegate = replyDelegate;
		// Example: topic id 42 gives the key "CommentAdapter42".
		TAG = TAG + topicId;
	}

	public HashMap<Integer, List<AdModel>> getAdHashMap() {
		return adHashMap;
	}

	public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
		this.adHashMap = adHashMap;
	}

	@Override
	public int getCount() {
		return replyModels.size();
	}

	@Override
	public Object getItem(int position) {
		return replyModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ReplyModel replyModel = replyModels.get(position);
		CommentHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(
					mcResource.getLayoutId("gallery_detail_comment_item"), null);

			holder = new CommentHolder();

			initCommentsListAdapter(convertView, holder);
			convertView.setTag(holder);

		} else {
			// On reuse the views are looked up again from the row. If the tag holds some other
			// type, the cast throws and a fresh row is inflated instead.
			try{
				holder = (CommentHolder) convertView.getTag();
				initCommentsListAdapter(convertView, holder);				
			}catch (ClassCastException e) {
				convertView = inflater.inflate(
						mcResource.getLayoutId("gallery_detail_comment_item"), null);

				holder = new CommentHolder();

				initCommentsListAdapter(convertView, holder);
				convertView.setTag(holder);
			}
		}

		initCommentsSections(holder, replyModel, position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	private void initCommentsListAdapter(View convertView,
			CommentHolder holder) {
		holder.setHeadImg((ImageView) convertView.findViewById(mcResource
				.getViewId("mc_gallery_comment_head_img")));
		holder.setUsernameText((TextView) convertView.findViewById(mcResource
				.getViewId("mc_gallery_comment_username_text")));
		holder.setDateText((TextView) convertView.findViewById(mcResource
				.getViewId("mc_gallery_comment_date_text")));
		holder.setFloorText((TextView) convertView.findViewById(mcResource
				.getViewId("mc_gallery_comment_floor_text")));
		holder.setQuoteContextText((TextView) convertView.findViewById(mcResource
				.getViewId("mc_gallery_quote_content_text")));
		holder.setCommentContentBox((LinearLayout) convertView.findViewById(mcResource
				.getViewId("mc_gallery_comment_content_layout")));	
		holder.setReplyBtn((Button) convertView.findViewById(mcResource
				.getViewId("mc_gallery_reply_btn")));
		holder.setAdViewBox((RelativeLayout) convertView.findViewById(mcResource
				.getViewId("mc_ad_box")));
		holder.setAdViewHeaderBox((RelativeLayout) convertView.findViewById(mcResource
				.getViewId("mc_ad_header_box")));				
	}

	private void initCommentsSections(final CommentHolder holder, final ReplyModel replyModel,
			final int position) {

		holder.getUsernameText().setText(replyModel.getUserNickName());
		holder.getDateText().setText(
				DateUtil.getFormatTime(replyModel.getPostsDate()));
		
		// Floors count down from the total carried by the first reply. Example: with a total of
		// 20, position 0 is floor 20 and position 3 is floor 17.
		int floor = replyModels.get(0).getTotalNum()-position;
		holder.getFloorText().setText(
				MCStringBundleUtil.resolveString(
						mcResource.getStringId("mc_forum_posts_reply_lab"),
						new String("" + floor), context));
		
		// Content is built when there is a content list or the reply is deleted (status 0, which
		// shows a placeholder). Otherwise the box is emptied so a reused row drops the old body.
		if(replyModel.getReplyContentList() != null || replyModel.getStatus() == 0){
			setCommentContent(holder, replyModel);
		} else {
			holder.getCommentContentBox().removeAllViews();
		}

		// A quote is shown only for quoting replies that are not deleted.
		if (replyModel.isQuote() && replyModel.getStatus() != 0) {
			holder.getQuoteContextText().setVisibility(View.VISIBLE);
			String quoteUserName = replyModel.getQuoteUserName()
					+ ":";
			String quoteContent = replyModel.getQuoteContent();
			holder.getQuoteContextText().setText(
					quoteUserName + quoteContent);
			// The text is colored in two spans. Example: for "bob:" plus "hi", range 0–4 gets the
			// highlight color and range 4–6 the unapparent color. The string is then passed to
			// `setStrToFace` with a trailing space.
			MCColorUtil.setTextViewPart(context, holder.getQuoteContextText(),
					quoteUserName + quoteContent, 0,
					quoteUserName.length(),
					"mc_forum_text_hight_color");
			MCColorUtil.setTextViewPart(context, holder.getQuoteContextText(),
					quoteUserName + quoteContent, quoteUserName.length(),
					(quoteUserName + quoteContent).length(),
					"mc_forum_text_unapparent_color");
			MCFaceUtil.setStrToFace(holder.getQuoteContextText(),
					quoteUserName + quoteContent + " ", context);
		} else {
			holder.getQuoteContextText().setVisibility(View.GONE);
		}
		// The default head drawable is set as background, and `loadImageByUrl` clears the
		// foreground bitmap, so the placeholder shows until the avatar arrives.
		holder.getHeadImg()
				.setBackgroundDrawable(
						context.getResources().getDrawable(
								mcResource.getDrawableId("mc_forum_head")));

		String url = ImageCache.formatUrl(
				replyModel.getIcon(), "100x100");
		loadImageByUrl(holder.getHeadImg(), url);
		// 回复
		if(replyModel.getStatus() == 0){
			// Deleted replies (status 0) get no reply button. Otherwise the button sends the board
			// id, topic id and reply post id to the delegate.
			holder.getReplyBtn().setVisibility(View.GONE);
		}else{
			holder.getReplyBtn().setVisibility(View.VISIBLE);
			holder.getReplyBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					replyDelegate.onReplyClick(galleryModel.getBoardId(), galleryModel.getTopicId(), replyModel.getReplyPostsId());
				}
			});
		}
		
		// A tap on the avatar sends the reply author's user id to the delegate.
		holder.getHeadImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replyDelegate.onUserClick(replyModel.getReplyUserId());
			}
		});
	}
	
	private void setCommentContent(CommentHolder holder, ReplyModel replyModel){		
		// Text segments fill the box's width; image segments wrap their content.
		LinearLayout.LayoutParams lpsTv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lpsImg = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Segment views are created anew on each bind, so the old ones are removed first.
		holder.getCommentContentBox().removeAllViews();
		if(replyModel.getStatus() == 0){
			TextView tv = new TextView(context);
			tv.setText(context.getString(mcResource.getStringId("mc_forum_gallery_comments_deleted_already")));
			tv.setTextColor(context.getResources().getColor(mcResource.getColorId("mc_forum_text_apparent_color")));
			holder.getCommentContentBox().addView(tv, lpsTv);
			
		}else{
			List<TopicContentModel> topicContentModels = replyModel.getReplyContentList();
			for (int i = 0; i < topicContentModels.size(); i++) {

				final TopicContentModel topicContentModel = topicContentModels
						.get(i);

				// Type 0 is text. Any other type is treated as an image whose URL is formatted
				// with "320x480".
				if (topicContentModel.getType() == 0) {
					TextView mcTextView = new TextView(context);
					mcTextView.setText(topicContentModel.getInfor());
					mcTextView.setTextColor(context.getResources().getColor(
							mcResource
									.getColorId("mc_forum_text_apparent_color")));

					MCFaceUtil.setStrToFace(mcTextView,
							topicContentModel.getInfor(), context);
					holder.getCommentContentBox().addView(mcTextView, lpsTv);

				} else {
					final ImageView img = new ImageView(context);
					// The ImageView is added before its load starts, so segments keep their order
					// whatever order the images arrive in.
					holder.getCommentContentBox().addView(img, lpsImg);
					String url = ImageCache.formatUrl(
							topicContentModel.getInfor(), "320x480");
					loadImageByUrl(img, url);
				}
			}
			
		}
	}

	/**
	 * The view is recorded in imgViews only when a usable bitmap arrives.
	 */
	private void loadImageByUrl(final ImageView img, final String url) {
		// The URL is appended on every call, so rebinding the same row records it again.
		urls.add(url);
		img.setImageBitmap(null);
		img.setTag(url);
		AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(url,
				new AsyncTaskLoaderImage.BitmapImageCallback() {
					@Override
					public void onImageLoaded(final Bitmap image,
							final String url) {
						myHandler.post(new Runnable() {
							@Override
							public void run() {

								// The callback's own `url` parameter is compared with the view's
								// tag. If the view was rebound to another URL in the meantime, the
								// bitmap is dropped and the view is not recorded.
								if (image != null && !image.isRecycled()
										&& url.equals(img.getTag())) {
									img.setImageBitmap(image);
									imgViews.add(img);
								}
							}

						});
					}

				});
	}

	public void recyleAllBitmap() {
		// Views are detached from their bitmaps before the loader recycles them, so no visible
		// view is left drawing a recycled bitmap. Both lists are then emptied, so tracking starts
		// over.
		for (ImageView view : imgViews) {
			view.setImageBitmap(null);
		}
		imgViews.clear();
		AsyncTaskLoaderImage.getInstance(context, TAG).recycleBitmaps(
				urls);
		urls.clear();
	}

	public List<ReplyModel> getList() {
		return replyModels;
	}

	public void setList(List<ReplyModel> list) {
		this.replyModels = list;
	}
	

	public ReplyDelegate getReplyDelegate() {
		return replyDelegate;
	}

	public void setReplyDelegate(ReplyDelegate replyDelegate) {
		this.replyDelegate = replyDelegate;
	}
	
	/**
	 * Callbacks for the two taps this adapter handles: the reply button and the avatar.
	 */
	public interface ReplyDelegate{
		public void onReplyClick(long boardId, long topicId, long replyPostId);
		public void onUserClick(long userId);
	}

	/**
	 * Returns, in list order, the replies whose page equals the given reply's page.
	 */
	private List<ReplyModel> getCommentList(ReplyModel replyModel) {
		List<ReplyModel> topicList = new ArrayList<ReplyModel>();
		for (int i = 0, size = getList().size(); i < size; i++) {
			if (getList().get(i).getPage() == replyModel.getPage()) {
				topicList.add(getList().get(i));
			}
		}
		return topicList;
	}
}
