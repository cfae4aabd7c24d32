/*
 * Adapter that turns each reply into a list row showing its author, time, floor number, optional
 * quote and mixed text and image content. Rows are recycled through a holder stored as the view
 * tag. Avatars and content images load asynchronously through ImageCache, and each callback posts
 * back through a Handler before touching a view. Tapping a row's reply button opens
 * CommentActivity for that reply, and tapping the avatar opens the author's home after a login
 * check.
 */
package com.pelmevex.ui.comment.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.ui.comment.activity.CommentActivity;
import com.pelmevex.ui.comment.activity.adapter.holder.CommentListReplyHolder;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.base.android.constant.MCConstant;
import com.mobcent.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.ImageCache;
import com.mobcent.base.forum.android.util.MCDateUtil;
import com.mobcent.base.forum.android.util.MCFaceUtil;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.model.ReplyModel;
import com.mobcent.forum.android.model.TopicContentModel;
import com.mobcent.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class CommentListAdapter extends BaseAdapter implements MCConstant,
        AutogenIntentConstant {

    private List<ReplyModel> replyModelList;
    /**
     * Reassigned on every getView call, either newly built or read from the recycled view's tag,
     * before any use.
     */
    private CommentListReplyHolder replyHolder;
    private Context context;
    /**
     * Only stored and returned by the accessors below and never read when building rows.
     */
    private HashMap<Integer, List<AdModel>> adHashMap;
    private Handler mHandler;
    private MCResource mcResource;
    private long boardId, topicId;

    public CommentListAdapter(Context context, List<ReplyModel> replyModelList,
            long boardId, long topicId) {
        this.context = context;
        this.replyModelList = replyModelList;
        this.mcResource = MCResource.getInstance(context);
        // Created on the thread that builds the adapter, the UI thread when the activity creates
        // it, so posted image results run there.
        this.mHandler = new Handler();
        this.boardId = boardId;
        this.topicId = topicId;
    }

    @Override
    public int getCount() {
        return replyModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return replyModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ReplyModel replyModel = replyModelList.get(position);
        final int TotalNum = replyModel.getTotalNum();
        // Floors count down from the total, so replies appear newest first. For example, with
        // totalNum 25, position 0 shows floor 25 and position 24 shows floor 1.
        int floor = TotalNum - position;
        // Holder lookups run only for newly inflated rows. A recycled row gets its holder back
        // from the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    mcResource.getLayoutId("comment_list_activity_item"), null);
            replyHolder = new CommentListReplyHolder();
            replyHolder.setCommentsHead((ImageView) convertView
                    .findViewById(mcResource.getViewId("comments_head")));
            replyHolder.setCommentsUsername((TextView) convertView
                    .findViewById(mcResource.getViewId("comments_username")));
            replyHolder.setCommentsTime((TextView) convertView
                    .findViewById(mcResource.getViewId("comments_time")));
            replyHolder.setCommentsFloor((TextView) convertView
                    .findViewById(mcResource.getViewId("comments_floor")));
            replyHolder
                    .setCommentsContent((LinearLayout) convertView
                            .findViewById(mcResource
                                    .getViewId("comments_content")));
            replyHolder
                    .setCommentsQuoteUsername((TextView) convertView
                            .findViewById(mcResource
                                    .getViewId("comments_quote_username")));
            replyHolder
                    .setCommentsQuoteTime((TextView) convertView
                            .findViewById(mcResource
                                    .getViewId("comments_quote_time")));
            replyHolder
                    .setCommentsQuoteFloor((TextView) convertView
                            .findViewById(mcResource
                                    .getViewId("comments_quote_floor")));
            replyHolder
                    .setCommentsQuoteContent((TextView) convertView
                            .findViewById(mcResource
                                    .getViewId("comments_quote_content")));
            replyHolder
                    .setCommentsQuoteLayout((LinearLayout) convertView
                            .findViewById(mcResource
                                    .getViewId("comments_quote_layout")));
            replyHolder.setCommentsReplyItemBtn((ImageButton) convertView
                    .findViewById(mcResource
                            .getViewId("comments_reply_item_btn")));
            replyHolder
                    .setAdViewBox((RelativeLayout) convertView
                            .findViewById(mcResource.getViewId("mc_ad_box")));
            replyHolder
                    .setAdViewHeaderBox((RelativeLayout) convertView
                            .findViewById(mcResource
                                    .getViewId("mc_ad_header_box")));
            convertView.setTag(replyHolder);
        } else {
            replyHolder = (CommentListReplyHolder) convertView.getTag();
        }

        replyHolder.getCommentsUsername().setText(replyModel.getUserNickName());
        replyHolder.getCommentsFloor().setText(
                MCStringBundleUtil.resolveString(
                        mcResource.getStringId("mc_forum_posts_reply_lab"),
                        new String("" + floor), context));
        replyHolder.getCommentsTime().setText(
                MCDateUtil
                        .convertTime(context, replyModel.getPostsDate(),
                                mcResource));
        replyHolder.getCommentsQuoteUsername().setText(
                replyModel.getQuoteUserName());

        // 加载评论内容
        loadCommentsContent(replyModel.getReplyContentList(),
                replyHolder.getCommentsContent(), replyModel.getStatus());

        // 评论回帖不是“引用”
        if (!replyModel.isQuote()) {
            replyHolder.getCommentsQuoteLayout().setVisibility(View.GONE);
        } else {// 评论回帖是“引用”中用

            replyHolder.getCommentsQuoteLayout().setVisibility(View.VISIBLE);
            // The text is cleared first so a recycled row never keeps an older quote. For a
            // deleted reply (status 0) it stays blank.
            replyHolder.getCommentsQuoteContent().setText("");
            if (replyModel.getStatus() != 0) {
                replyHolder.getCommentsQuoteContent().setText(
                        replyModel.getQuoteContent());
                MCFaceUtil.setStrToFace(
                        replyHolder.getCommentsQuoteContent(),
                        replyModel.getQuoteContent() + " ", context);
            }
        }
        // The avatar URL joins the icon base and icon name, then is formatted with a 100x100 size.
        final String imageUrl = ImageCache.formatUrl(replyModel.getIconUrl()
                + replyModel.getIcon(), "100x100");
        final ImageView imageView = replyHolder.getCommentsHead();
        // The bitmap is cleared and the URL tagged before loading, so a recycled row shows nothing
        // instead of a previous user's avatar.
        imageView.setImageBitmap(null);
        imageView.setTag(imageUrl);
        ImageCache.getInstance(context).loadAsync(imageUrl,
                new ImageCache.ImageCallback() {
                    @Override
                    public void onImageLoaded(final Drawable image, String url) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Drops a late image whose row has since been rebound to another
                                // URL, by comparing against the current tag.
                                if (imageUrl.equals(imageView.getTag())) {
                                    imageView.setImageDrawable(image);
                                }
                            }
                        });
                    }
                });

        // 定义跳转
        replyHolder.getCommentsReplyItemBtn().setOnClickListener(
                new ImageButton.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The board and topic come from the adapter, and the reply post id comes
                        // from this row's model.
                        Intent intent = new Intent(context,
                                CommentActivity.class);
                        intent.putExtra("detailToComentBoardId", boardId);
                        intent.putExtra("detailToComentTopicId", topicId);
                        intent.putExtra("detailToComentreplyPostsId",
                                replyModel.getReplyPostsId());
                        context.startActivity(intent);
                    }
                });

        // 定义跳转
        replyHolder.getCommentsHead().setOnClickListener(
                new ImageView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                        long userId = replyModel.getReplyUserId();
                        param.put("userId", userId);
                        // The user home opens only when the interceptor returns true, and the same
                        // userId is passed to it as an extra.
                        if(LoginInterceptor.doInterceptorByDialog(context, mcResource, UserHomeFragmentActivity.class, param)){
                            Intent intent = new Intent(context, UserHomeFragmentActivity.class);
                            intent.putExtra("userId", userId);
                            context.startActivity(intent);
                        }
                        
                        
                    }
                });
        
        

        return convertView;
    }

    private void loadCommentsContent(List<TopicContentModel> topicContentList,
            LinearLayout commentsContentLayout, int status) {
        // Only clears the layout for a null or empty content list, unless status 0 marks the
        // reply deleted.
        commentsContentLayout.removeAllViews();
        if (status == 0 || (topicContentList != null && topicContentList.size() > 0)) {

            // Collects the text of every type-0 part in order, and the result is stored as the
            // layout's tag.
            String infor = "";
            // 状态0表示已删除
            if (status == 0) {
                TextView tv = new TextView(context);
                tv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                tv.setTextColor(Color.BLACK);
                tv.setText(mcResource.getStringId("mc_forum_topic_deleted"));
                commentsContentLayout.addView(tv);
            } else {

                // Only types 0 and 1 add views, and any other type is skipped without output.
                for (int i = 0; i < topicContentList.size(); i++) {
                    TopicContentModel topicContentModel = topicContentList
                            .get(i);
                    final int type = topicContentModel.getType();
                    // 0为文字，1为图片
                    if (type == 0) {
                        final TextView tv = new TextView(context);
                        // -1 is MATCH_PARENT in both directions, while images below use -2,
                        // WRAP_CONTENT.
                        tv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                        tv.setTextColor(Color.BLACK);
                        infor = infor + topicContentModel.getInfor();
                        tv.setText(topicContentModel.getInfor());

                        MCFaceUtil.setStrToFace(tv,
                                topicContentModel.getInfor() + " ", context);
                        commentsContentLayout.addView(tv);
                    } else if (type == 1) {

                        final ImageView iv = new ImageView(context);
                        iv.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                        // The image view is added before loading starts, so the row keeps each
                        // part's position while images arrive later.
                        commentsContentLayout.addView(iv);

                        String imageUrl = topicContentModel.getBaseUrl()
                                + topicContentModel.getInfor();

                        // An empty image name skips the request and leaves the view without a
                        // drawable.
                        if (!StringUtil.isEmpty(topicContentModel.getInfor())) {
                            ImageCache.getInstance(context).loadAsync(imageUrl,
                                    new ImageCache.ImageCallback() {
                                        @Override
                                        public void onImageLoaded(
                                                final Drawable image,
                                                String url) {
                                            mHandler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // A null result from the cache leaves the image view
                                                    // as it was.
                                                    if (image != null) {
                                                        iv.setImageDrawable(image);
                                                    }
                                                }
                                            });
                                        }
                                    });
                        } else {
                            iv.setImageDrawable(null);
                        }
                    }
                }

                commentsContentLayout.setTag(infor);
            }

        }
    }

    public List<ReplyModel> getReplyModelList() {
        return replyModelList;
    }

    /**
     * Only replaces the reference. The activity passes back the same list it gave the constructor,
     * so notifyDataSetChanged is still what refreshes the rows.
     */
    public void setReplyModelList(List<ReplyModel> replyModelList) {
        this.replyModelList = replyModelList;
    }

    public HashMap<Integer, List<AdModel>> getAdHashMap() {
        return adHashMap;
    }

    public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
        this.adHashMap = adHashMap;
    }

}
