/*
 * Binds a list of replies to list rows for a video detail fragment, reusing the reply row layout
 * and holder type from the info detail screen. getView inflates or reuses a row, then
 * updateInfoDetailFragmentAdapterHolder fills it; that method rebuilds the reply body through
 * loadCommentsContent and starts asynchronous loads for the avatar and inline images. Each image
 * URL it requests is also handed to the owning fragment, and loaded bitmaps are applied through
 * myHandler only while that fragment is visible. Taps on a row's share button are reported through
 * the optional ReplyOnClickListener, which can be set after construction.
 */
package com.pelmevex.ui.video.activity.fragment.adapter;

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
import com.pelmevex.ui.video.activity.fragment.VideoDetailFragment;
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

public class VideoDetailFragmentAdapter extends BaseAutogenAdapter
        implements AutogenIntentConstant, AutogenFinalConstant {

    /**
     * The owning fragment receives the requested image URLs, answers the visibility check before a
     * bitmap is shown, and supplies the activity used to open a user's home page.
     */
    private VideoDetailFragment videoDetailFragment;

    /**
     * Optional; while it is null, tapping a row's share button does nothing.
     */
    private ReplyOnClickListener replyOnClickListener;
    /**
     * getCount, getItem and getView read this list directly, so its size and order decide the rows
     * and the floor numbers.
     */
    private List<ReplyModel>     replyList;
    /**
     * Passed to AsyncTaskLoaderImage.getInstance when avatars are loaded.
     */
    private String               TAG;
    private int pageSize;

    public VideoDetailFragmentAdapter(Context context, String TAG, List<ReplyModel> replyList, LayoutInflater inflater, int pageSize, VideoDetailFragment videoDetailFragment) {
        super(context, inflater);
        this.replyList = replyList;
        this.TAG = TAG;
        this.videoDetailFragment = videoDetailFragment;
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
        // The row position doubles as its id, so ids shift whenever replies are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyModel replyModel = replyList.get(position);
        final int totalNum = replyModel.getTotalNum();
        // Floors count down from the reply's total. With a total of 20, position 0 shows floor 20
        // and position 3 shows floor 17.
        final int floor = totalNum - position;
        InfoDetailFragmentAdapterHolder holder;
        // A new row is inflated when nothing is recycled, when the recycled row's tag is some
        // other holder type, or when it has no holder. Each path tags the new row with its holder,
        // so a later reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(mcResource.getLayoutId("info_detail_activity_fragment_item"), null);
            holder = new InfoDetailFragmentAdapterHolder();
            initDetailFragmentAdapterHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            try {
                holder = (InfoDetailFragmentAdapterHolder) convertView.getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(mcResource.getLayoutId("info_detail_activity_fragment_item"), null);
                holder = new InfoDetailFragmentAdapterHolder();
                initDetailFragmentAdapterHolder(convertView, holder);
                convertView.setTag(holder);
            }
        }
        // A recycled row whose tag is null casts without error, so only this check catches it.
        if (holder == null) {
            convertView = inflater.inflate(mcResource.getLayoutId("info_detail_activity_fragment_item"), null);
            holder = new InfoDetailFragmentAdapterHolder();
            initDetailFragmentAdapterHolder(convertView, holder);
            convertView.setTag(holder);
        }
        // Binding runs on every call, fresh or reused, so each shown field is overwritten for this
        // reply.
        updateInfoDetailFragmentAdapterHolder(holder, replyModel, floor);
        onClickInfoDetailFragmentAdapterHolder(convertView, holder, replyModel);
        return convertView;
    }

    /**
     * Resolves each child view by its resource name once per inflated row and stores it in the
     * holder.
     */
    private void initDetailFragmentAdapterHolder(View convertView, InfoDetailFragmentAdapterHolder holder) {
        holder.setCommentsHead((ImageView) convertView.findViewById(mcResource.getViewId("comments_head")));
        holder.setCommentsUsername((TextView) convertView.findViewById(mcResource.getViewId("comments_username")));
        holder.setCommentsTime((TextView) convertView.findViewById(mcResource.getViewId("comments_time")));
        holder.setCommentsFloor((TextView) convertView.findViewById(mcResource.getViewId("comments_floor")));
        holder.setCommentsContent((LinearLayout) convertView.findViewById(mcResource.getViewId("comments_content")));
        holder.setCommentsQuoteUsername((TextView) convertView.findViewById(mcResource.getViewId("comments_quote_username")));
        holder.setCommentsQuoteTime((TextView) convertView.findViewById(mcResource.getViewId("comments_quote_time")));
        holder.setCommentsQuoteFloor((TextView) convertView.findViewById(mcResource.getViewId("comments_quote_floor")));
        holder.setCommentsQuoteContent((TextView) convertView.findViewById(mcResource.getViewId("comments_quote_content")));
        holder.setCommentsQuoteLayout((LinearLayout) convertView.findViewById(mcResource.getViewId("comments_quote_layout")));
        holder.setCommentsShareItemBtn((ImageButton) convertView.findViewById(mcResource.getViewId("comments_share_item_btn")));
    }

    private void updateInfoDetailFragmentAdapterHolder(final InfoDetailFragmentAdapterHolder holder, final ReplyModel replyModel, int floor) {
        holder.getCommentsUsername().setText(replyModel.getUserNickName());
        // The floor number is turned into a string and substituted into the
        // mc_forum_posts_reply_lab resource by MCStringBundleUtil.
        holder.getCommentsFloor().setText(MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_posts_reply_lab"), new String(""+ floor), context));
        holder.getCommentsTime().setText(MCDateUtil.convertTime(context, replyModel.getPostsDate(), mcResource));
        holder.getCommentsQuoteUsername().setText(replyModel.getQuoteUserName());
        // A new listener is set on each bind, so the button always reports the reply the row
        // currently shows. The listener field is read at click time, so one set after binding
        // still takes effect.
        holder.getCommentsShareItemBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (replyOnClickListener != null) {
                    replyOnClickListener.replyTopic(replyModel.getReplyPostsId());
                }
            }
        });
        // The body is rebuilt from scratch, and status is passed so a deleted reply shows only the
        // notice.
        loadCommentsContent(replyModel.getReplyContentList(), holder.getCommentsContent(), replyModel.getStatus());
        // Visibility is set on both branches, since a reused row may still be showing the previous
        // reply's quote block.
        if (!replyModel.isQuote()) {
            holder.getCommentsQuoteLayout().setVisibility(View.GONE);
        } else {
            holder.getCommentsQuoteLayout().setVisibility(View.VISIBLE);
            // For status 0, which loadCommentsContent shows as deleted, the quote text is
            // cleared instead.
            if (replyModel.getStatus() != 0) {
                holder.getCommentsQuoteContent().setText(replyModel.getQuoteContent());
                // The text is first set plainly, then MCFaceUtil renders it again with faces from
                // the same string plus a trailing space.
                MCFaceUtil.setStrToFace(holder.getCommentsQuoteContent(), replyModel.getQuoteContent() + " ", context);
            } else {
                holder.getCommentsQuoteContent().setText("");
            }
        }
        // The default head image is set first, so a reused row does not keep the previous reply's
        // avatar while the new one loads.
        holder.getCommentsHead().setBackgroundResource(mcResource.getDrawableId("mc_forum_head"));
        // The avatar URL joins the icon base and the icon name and asks for a 100x100 variant. It
        // is also stored as the view's tag, which the callback compares against to tell whether
        // the row has been reused.
        final String imageUrl = AsyncTaskLoaderImage.formatUrl(replyModel.getIconUrl() + replyModel.getIcon(), "100x100");
        holder.getCommentsHead().setTag(imageUrl);
        videoDetailFragment.addLoaderImageUrl(imageUrl);
        AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(imageUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {

            @Override
            public void onImageLoaded(final Bitmap bitmap, String url) {
                // The loader's callback posts the view change through myHandler instead of
                // touching the view directly.
                myHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Already recycled bitmaps are skipped, as are bitmaps for a row since
                        // rebound to another reply. A bitmap arriving while the fragment is not
                        // visible is recycled instead of shown.
                        if (bitmap != null && !bitmap.isRecycled() && imageUrl.equals(holder.getCommentsHead().getTag())) {
                            if (videoDetailFragment.isVisible()) {
                                holder.getCommentsHead().setBackgroundDrawable(new BitmapDrawable(bitmap));
                            } else {
                                bitmap.recycle();
                            }
                        }
                    }
                });
            }
        });

        // Tapping the avatar puts the poster's userId into the params for LoginInterceptor, and
        // UserHomeFragmentActivity is started here only when the interceptor returns true.
        holder.getCommentsHead().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Serializable> params = new HashMap<String, Serializable>();
                final long userId = replyModel.getReplyUserId();
                params.put("userId", userId);

                if (LoginInterceptor.doInterceptorByDialog(videoDetailFragment.getActivity(), mcResource, UserHomeFragmentActivity.class,
                        params)) {
                    Intent intent = new Intent(videoDetailFragment.getActivity(), UserHomeFragmentActivity.class);
                    intent.putExtra("userId", userId);
                    videoDetailFragment.getActivity().startActivity(intent);
                }
            }
        });

    }

    /**
     * The layout is always cleared first; a null or empty list then adds nothing unless status is
     * 0. Status 0 shows only the deleted notice. Type 0 parts become text views
     * and type 1 parts image views; other types are skipped.
     */
    private void loadCommentsContent(List<TopicContentModel> topicContentList, LinearLayout commentsContentLayout, int status) {
        commentsContentLayout.removeAllViews();
        if (status == 0 || (topicContentList != null && topicContentList.size() > 0)) {
            // Collects the text of every type 0 part, joined with no separator, and is stored as
            // the layout's tag after the loop.
            String str = "";
            if (status == 0) {
                TextView tv = new TextView(context);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                tv.setTextColor(Color.BLACK);
                tv.setText(mcResource.getStringId("mc_forum_topic_deleted"));
                commentsContentLayout.addView(tv);
            } else {
                for (int i = 0; i < topicContentList.size(); i++) {
                    TopicContentModel topicContentModel = topicContentList.get(i);
                    int type = topicContentModel.getType();
                    if (type == 0) {
                        TextView tv = new TextView(context);
                        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                        tv.setTextColor(Color.BLACK);
                        str += topicContentModel.getInfor();
                        tv.setText(topicContentModel.getInfor());
                        MCFaceUtil.setStrToFace(tv, topicContentModel.getInfor() + " ", context);
                        commentsContentLayout.addView(tv);
                    } else if (type == 1) {
                        // The image view is added before its bitmap loads, so the order of parts
                        // in the layout matches the list order.
                        ImageView iv = new ImageView(context);
                        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        commentsContentLayout.addView(iv);
                        // The full URL is the base plus the info, but only the info is checked for
                        // emptiness. With an empty info, no request is made and the view's
                        // drawable is cleared.
                        String imageUrl = topicContentModel.getBaseUrl() + topicContentModel.getInfor();
                        if (!StringUtil.isEmpty(topicContentModel.getInfor())) {
                            loadImage(iv, imageUrl);
                        } else {
                            iv.setImageDrawable(null);
                        }
                    }

                }
                // Set only when parts were iterated; the deleted and empty cases leave the
                // layout's previous tag in place.
                commentsContentLayout.setTag(str);
            }
        }

    }

    /**
     * Shows the 320x480 variant and gives the original-size URL to the fragment, both to record it
     * and to attach click handling to this view through onImageClickEvent.
     */
    private void loadImage(final ImageView imageView, String url) {
        String imageUrl = AsyncTaskLoaderImage.formatUrl(url, "320x480");
        String originalUrl = AsyncTaskLoaderImage.formatUrl(url, "original");
        videoDetailFragment.addLoaderImageUrl(imageUrl);
        videoDetailFragment.addOriginalCommentUrl(originalUrl);
        videoDetailFragment.onImageClickEvent(imageView, originalUrl);
        // This loader is obtained without the adapter's TAG, unlike the avatar loader.
        AsyncTaskLoaderImage loader = AsyncTaskLoaderImage.getInstance(context);

        loader.loadAsync(imageUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
            @Override
            public void onImageLoaded(final Bitmap bitmap, String url) {
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or recycled bitmap is ignored, and one that arrives while the
                        // fragment is hidden is recycled instead of shown.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (videoDetailFragment.isVisible()) {
                                imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            } else {
                                bitmap.recycle();
                            }
                        }
                    }
                });
            }
        });
    }

    private void onClickInfoDetailFragmentAdapterHolder(View convertView, InfoDetailFragmentAdapterHolder holder, final ReplyModel replyModel) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public List<ReplyModel> getReplyList() {
        return replyList;
    }

    /**
     * Swaps the backing list without notifying the list view, so the caller has to do that for the
     * change to appear.
     */
    public void setReplyList(List<ReplyModel> replyList) {
        this.replyList = replyList;
    }

    public ReplyOnClickListener getReplyOnClickListener() {
        return replyOnClickListener;
    }

    /**
     * May be set or cleared at any time, because the share-button listener reads this field on
     * each click.
     */
    public void setReplyOnClickListener(ReplyOnClickListener replyOnClickListener) {
        this.replyOnClickListener = replyOnClickListener;
    }

    /**
     * Receives the replyPostsId of the reply whose share button was tapped.
     */
    public interface ReplyOnClickListener {

        public void replyTopic(long postId);
    }

}
