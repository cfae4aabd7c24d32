/*
 * Shows one gallery image with its poster's name, avatar, date and description, an ad slot, and a
 * paged comment list, and lets a signed-in user post a comment. initData must run before
 * initViews, because calculateLps reads the screenWidth that initData sets. initViews builds a
 * header view into the comment list, and initWidgetActions wires the list paging, the send button
 * and the image taps. Background tasks fetch 20 replies per page into replyModels, which is the
 * same list object the adapter draws from. The main image is loaded in onResume and released in
 * onPause. ImageInfoModel is kept across view rebuilds in GalleryCache, under a board/topic key
 * that is read in onActivityCreated and written in onDestroyView.
 */
package com.pelmevex.ui.gallery.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.gallery.model.ImageInfoModel;
import com.pelmevex.android.gallery.model.ReplyModel;
import com.pelmevex.android.service.GalleryService;
import com.pelmevex.android.service.impl.GalleryServiceImpl;
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.comment.activity.CommentActivity;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.constant.GalleryConstant;
import com.pelmevex.ui.gallery.activity.GalleryDetailActivity;
import com.pelmevex.ui.gallery.activity.adaper.CommentAdapter;
import com.pelmevex.ui.gallery.activity.helper.GalleryCache;
import com.pelmevex.ui.gallery.widget.MCImgBox;
import com.pelmevex.ui.gallery.widget.MCListView;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.model.RichImageModel;
import com.mobcent.forum.android.util.DateUtil;
import com.mobcent.forum.android.util.MCLogUtil;
import com.mobcent.forum.android.util.PhoneUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryDetailFragment extends BaseFragment implements AutogenFinalConstant,AutogenIntentConstant{
    private String TAG = "GalleryDetailFragment";
    private RelativeLayout rootView;
    private LinearLayout headerBox;
    private MCListView commentList;
    private LinearLayout contentBox;
    private CommentAdapter adapter;
    private Handler handler;
    private MCImgBox imgBox;
    private ImageView landlordHeadImg;
    private TextView contentText;
    private TextView usernameText;
    private TextView postDateText;
    private Button sendCommentBtn;
    private EditText commentContentEdit;
    private TextView describeText;
    private GalleryModel galleryModel;
    /**
     * Passed by reference to the CommentAdapter, so the tasks change it in place on the UI thread
     * and then call notifyDataSetChanged instead of handing the adapter a new list.
     */
    private List<ReplyModel> replyModels = new ArrayList<ReplyModel>();
    /**
     * When true, initViews sizes the image box to fill its parent instead of deriving the size
     * from the gallery ratio.
     */
    public boolean isPostNoticeActivity = false;
    private RelativeLayout adBox;
    private int screenWidth;
    private String imgLoadUrl;
    private float density;
    private GalleryService galleryService;
    /**
     * One-based page of comments. Refresh resets it to 1, and load-more increments it before
     * requesting, then steps it back if the request fails.
     */
    private int page = 1;
    protected final int contentMaxLen = 7000;
    /**
     * This char and tagImg are passed as one-character strings to createPublishTopicJson when a
     * comment is built.
     */
    protected final char splitChar = (char) 223;
    protected final char tagImg = (char) 225;
    private String contentStr;
    private ImageInfoModel imageInfoModel;
    private String iconUrl;
    private String loadingStr;

    /**
     * Holds the latest refresh or load-more task so that onDestroyView can cancel it.
     */
    private AsyncTask getCommentTask = null;

    /**
     * Callbacks from the comment rows. A reply tap opens CommentActivity with the board, topic and
     * reply-post ids. A user tap goes through the login check first.
     */
    private CommentAdapter.ReplyDelegate replyDelegate = new CommentAdapter.ReplyDelegate() {
        @Override
        public void onReplyClick(long boardId, long topicId, long replyPostId) {
            Intent intent = new Intent(getActivity(), CommentActivity.class);
            intent.putExtra("detailToComentBoardId", boardId);
            intent.putExtra("detailToComentTopicId", topicId);
            intent.putExtra("detailToComentreplyPostsId", replyPostId);
            getActivity().startActivityForResult(intent,1 );
        }

        @Override
        public void onUserClick(long userId) {
            HashMap<String, Serializable> param = new HashMap<String, Serializable>();
            param.put("userId", userId);
            // The profile is opened only when the interceptor returns true. The class and the
            // userId param are also handed to the interceptor along with the dialog resources.
            if (LoginInterceptor.doInterceptorByDialog(getActivity(), mcResource, UserHomeFragmentActivity.class, param)) {
                Intent intent = new Intent(getActivity(), UserHomeFragmentActivity.class);
                intent.putExtra("userId", userId);
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * The handler is shared with the adapter, the image box and the avatar callback, so UI updates
     * from loaders are posted through it.
     */
    public GalleryDetailFragment(Handler handler, GalleryModel galleryModel,boolean isPostNoticeActivity) {
        super();
        this.handler = handler;
        this.galleryModel = galleryModel;
        this.isPostNoticeActivity = isPostNoticeActivity;
    }

    public ImageInfoModel getImageInfoModel() {
        return imageInfoModel;
    }

    public void setImageInfoModel(ImageInfoModel imageInfoModel) {
        this.imageInfoModel = imageInfoModel;
    }

    @Override
    protected void initData() {
        // Density and screen width are read once here. calculateLps depends on screenWidth, so it
        // gives zero-sized boxes if called before this runs.
        density = PhoneUtil.getDisplayDensity(getActivity());
        screenWidth = PhoneUtil.getDisplayWidth(getActivity());
        galleryService = new GalleryServiceImpl(getActivity());
        loadingStr = getString(mcResource.getStringId("mc_forum_gallery_detail_loading"));
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(mcResource.getLayoutId("gallery_detail_fragment"),
                null);

        commentList = (MCListView) rootView
                .findViewById(mcResource.getViewId("mc_gallery_comments_list"));

        headerBox = (LinearLayout) inflater.inflate(mcResource.getLayoutId("gallery_detail_fragment_header"),
                null);

        adapter = new CommentAdapter(getActivity().getApplicationContext(), galleryModel.getTopicId()
                , replyModels,galleryModel, handler, inflater, replyDelegate);
        // The header holds the image, poster info, description, comment box and ad slot, so all of
        // them scroll together with the comments.
        commentList.addHeaderView(headerBox);
        commentList.setAdapter(adapter);

        contentBox = (LinearLayout) headerBox.findViewById(mcResource.getViewId("content_layout"));
        landlordHeadImg = (ImageView) headerBox.findViewById(mcResource.getViewId("landlord_head_img"));
        contentText = (TextView) headerBox.findViewById(mcResource.getViewId("content_text"));
        usernameText = (TextView) headerBox.findViewById(mcResource.getViewId("username_text"));
        postDateText = (TextView) headerBox.findViewById(mcResource.getViewId("post_date_text"));
        sendCommentBtn = (Button) headerBox.findViewById(mcResource.getViewId("send_comment_btn"));
        describeText = (TextView) headerBox.findViewById(mcResource.getViewId("describe_text"));
        commentContentEdit = (EditText) headerBox.findViewById(mcResource.getViewId("comment_content_edit"));
        adBox = (RelativeLayout) headerBox.findViewById(mcResource.getViewId("mc_ad_box"));
        imgBox = new MCImgBox(getActivity(), handler,true,TAG);
        // CENTER_CROP fills the computed box and crops any overflow instead of letting it go
        // blank.
        imgBox.getImg().setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imgBoxLps;
        // Example with screenWidth 720 and ratio 0.5: calculateLps gives a box 720 wide and 360
        // high.
        if(!isPostNoticeActivity){
             imgBoxLps = calculateLps((float) galleryModel.getRatio());
        }else{
            imgBoxLps = new LinearLayout.LayoutParams(-1, -1);
        }
        if (isGifView(galleryModel.getUrl())){
            imgBox.showGifImg();
        }
        contentBox.addView(imgBox, imgBoxLps);
        return rootView;
    }

    @Override
    protected void initWidgetActions() {
        commentList.setOnMCListViewListener(new MCListView.OnMCListViewListener() {
            @Override
            public void onRefresh() {
                // Each refresh or load-more replaces getCommentTask, so only the most recent task
                // is kept for cancellation.
                getCommentTask = new RefreshCommentAsyncTask().execute();
            }

            @Override
            public void loadMoreClick() {
                getCommentTask = new GetMoreCommentAsyncTask().execute();
            }
        });

        sendCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesDB.newInstance(getActivity());
                // The length checks and the post run only when the login interceptor returns true.
                if (LoginInterceptor.doInterceptor(getActivity(), null, null)) {
                    String content = commentContentEdit.getText().toString();
                    if (StringUtil.isEmpty(content)) {
                        warnMessageById("mc_forum_mc_gallery_publish_min_length_error");
                    } else if (content.length() > 7000) {
                        warnMessageById("mc_forum_mc_gallery_publish_max_length_error");
                    } else {
                        // The trimmed text is wrapped into a publish payload and kept in
                        // contentStr, which AddCommentAsyncTask reads on its background thread.
                        contentStr = galleryService.createPublishTopicJson(content.trim(),
                                String.valueOf(splitChar), String.valueOf(tagImg));
                        new AddCommentAsyncTask().execute();
                    }
                }
            }
        });

        imgBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GalleryDetailActivity) getActivity()).setViewListener();
                ArrayList<RichImageModel> richImageModels = new ArrayList<RichImageModel>();
                //add all gallery info to the imageUrls
                List<GalleryModel> galleryModels = ((GalleryDetailActivity) getActivity()).getGalleryList();
                for(GalleryModel galleryModel : galleryModels){
                    RichImageModel richImageModel = new RichImageModel();
                    String url = AsyncTaskLoaderImage.formatUrl(galleryModel.getUrl(), GalleryConstant.RESOLUTION_640X480);
                    richImageModel.setImageUrl(url);
                    richImageModels.add(richImageModel);
                }
                //display current info first
                imgLoadUrl = AsyncTaskLoaderImage.formatUrl(galleryModel.getUrl(), GalleryConstant.RESOLUTION_640X480);
                Intent intent = new Intent(getActivity(), ImageViewerFragmentActivity.class);
                intent.putExtra("richImageList",richImageModels);
                intent.putExtra("imageUrl",imgLoadUrl);
                startActivity(intent);
            }
        });

        landlordHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                // Nothing happens until imageInfoModel has been filled, either from the cache or
                // by the host.
                if (imageInfoModel != null) {
                    long userId = imageInfoModel.getUserId();
                    param.put("userId", userId);

                    if (LoginInterceptor.doInterceptorByDialog(getActivity(), mcResource, UserHomeFragmentActivity.class, param)) {
                        Intent intent = new Intent(getActivity(), UserHomeFragmentActivity.class);
                        intent.putExtra("userId", userId);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Puts the list footer into its loading state before the first fetch starts.
        commentList.getFooterBox().setProDrawableByName("loading1");
        commentList.setStatus(1);
        // The description comes from any model set before attach. If a cached model replaces it
        // below, its description is not applied here.
        if (imageInfoModel != null) {
            setDescription(imageInfoModel.getDescription());
        }
        Map<String, ImageInfoModel> map = GalleryCache.getInstance().getMap();
        // The cache key is the board id and topic id joined as decimal strings with "_" between,
        // so board 12 and topic 345 give "12_345". onDestroyView stores under the same key.
        ImageInfoModel cacheInfo = map.get(l2S(galleryModel.getBoardId()) + "_" + l2S(galleryModel.getTopicId()));
        if (cacheInfo != null) {
            imageInfoModel = cacheInfo;
        }
        // Triggers the first page of comments. The same call is used after a post and after an
        // activity result.
        commentList.onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        MCLogUtil.e(TAG, "onResume");
        imgBox.setCurrentImgVisible(true);
        // Reloads the main image each time the fragment becomes visible, paired with the release
        // in onPause.
        imgBox.loadImageByUrl200_200(galleryModel.getUrl());
    }

    @Override
    public void onPause() {
        super.onPause();
        MCLogUtil.e(TAG, "onPause");
        imgBox.setCurrentImgVisible(false);
        // Frees the main image bitmap while the fragment is off screen. onResume loads it again.
        imgBox.recyleImgBitmap(galleryModel.getUrl());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling with true interrupts a fetch still in flight, so its onPostExecute does not
        // touch views that are being torn down.
        if (getCommentTask != null && !getCommentTask.isCancelled()) {
            getCommentTask.cancel(true);
        }
        adapter.recyleAllBitmap();
        landlordHeadImg.setImageBitmap(null);
        Map<String, ImageInfoModel> map = GalleryCache.getInstance().getMap();
        // The model is stored even when it is null. On read, onActivityCreated ignores a null
        // entry and keeps its current model.
        map.put(l2S(galleryModel.getBoardId()) + "_" + l2S(galleryModel.getTopicId()), imageInfoModel);
        if (iconUrl != null) {
            // Uses the same loader key, TAG plus topic id, that loadDetailInfo used, so it frees
            // the avatar bitmap that loadDetailInfo loaded.
            AsyncTaskLoaderImage.getInstance(getActivity(), TAG + galleryModel.getTopicId()).recycleBitmap(iconUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result refreshes the comments, whatever the request or result code.
        commentList.onRefresh();
    }

    /**
     * Posts the prepared contentStr as a reply to this topic. The button is disabled while the
     * request runs, which blocks double submits.
     */
    private class AddCommentAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            sendCommentBtn.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            return galleryService.replyTopic(galleryModel.getBoardId(),
                    galleryModel.getTopicId(), contentStr, "", -1, false);
        }

        @Override
        protected void onPostExecute(String result) {
            sendCommentBtn.setEnabled(true);
            // A null result means success. A non-empty string is an error code that is converted
            // and shown. An empty string shows nothing and leaves the text in place.
            if (result != null) {
                if (!result.equals("")) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(getActivity(), result));
                }
            } else {
                warnMessageById("mc_forum_gallery_detail_add_comment_success");
                commentContentEdit.setText("");
                if (imageInfoModel != null) {
                    // Bumps the local reply count so the header and cache match the new comment
                    // without refetching the info.
                    imageInfoModel.setReplies(imageInfoModel.getReplies() + 1);
                }
                commentList.onRefresh();
            }
            sendCommentBtn.setEnabled(true);
        }
    }

    /**
     * Reloads comments from page 1 and replaces the whole list.
     */
    private class RefreshCommentAsyncTask extends AsyncTask<Integer, Void, List<ReplyModel>> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the background call always sees page
            // 1.
            page = 1;
            commentList.setStatus(1);
        }

        @Override
        protected List<ReplyModel> doInBackground(Integer... params) {
            return galleryService.getPostsByDesc(galleryModel.getBoardId(),
                    galleryModel.getTopicId(), page, 20);
        }

        @Override
        protected void onPostExecute(List<ReplyModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                // An empty first page and a failed one set different footer states, 5 and 4.
                if (result.isEmpty()) {
                    commentList.setStatus(5);
                } else {
                    // An error is reported through the first item's errorCode, not through a null
                    // list.
                    if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                        commentList.setStatus(4);
                    } else {
                        replyModels.clear();
                        replyModels.addAll(result);
                        replyModels.get(0).setTotalNum(result.get(0).getTotalNum());
                        adapter.notifyDataSetChanged();
                        // On refresh, the first item's isHasNext flag decides between 3 (more
                        // pages) and 2 (none).
                        if (result.get(0).isHasNext()) {
                            commentList.setStatus(3);
                        } else {
                            commentList.setStatus(2);
                        }
                    }
                }
                // Clears only the task's own result list. replyModels already holds the items.
                result.clear();
            } else {
                commentList.setStatus(4);
            }
        }
    }

    /**
     * Appends the next page of 20 comments.
     */
    private class GetMoreCommentAsyncTask extends AsyncTask<Integer, Void, List<ReplyModel>> {
        @Override
        protected void onPreExecute() {
            commentList.setStatus(1);
            // Incremented before the request. Both failure branches step it back, so the next tap
            // asks for the same page again. An empty result keeps the increment.
            page++;
        }

        @Override
        protected List<ReplyModel> doInBackground(Integer... params) {

            List<ReplyModel> replyList = galleryService.getPostsByDesc(
                    galleryModel.getBoardId(), galleryModel.getTopicId(), page,20);

            return replyList;
        }

        @Override
        protected void onPostExecute(List<ReplyModel> result) {
            if (result != null) {
                if (result.isEmpty()) {
                    commentList.setStatus(2);
                } else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    page--;
                    commentList.setStatus(3);
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(getActivity(),
                            result.get(0).getErrorCode()));
                } else {
                    replyModels.addAll(result);
                    // The total from the newest page is copied onto the first item of the whole
                    // list, which keeps it there for the adapter.
                    replyModels.get(0).setTotalNum(result.get(0).getTotalNum());
                    adapter.notifyDataSetChanged();
                    // Example: total 45 and size 40 after two pages gives 3 (more). After a third
                    // page of 5, size is 45 and the footer gets 2.
                    if (result.get(0).getTotalNum() > replyModels.size()) {
                        commentList.setStatus(3);
                    } else {
                        commentList.setStatus(2);
                    }
                }
                result.clear();
            } else {
                page--;
                commentList.setStatus(3);
            }
        }

    }


    /**
     * Null or empty gives false. Otherwise this is a case-sensitive suffix test, so "a.GIF" and
     * "a.gif?w=1" both give false.
     */
    public static boolean isGifView(String url) {
        if (url != null && !url.equals("")) {
            return url.endsWith(".gif");
        }
        return false;
    }

    /**
     * Also rewrites galleryModel's url, so onResume, onPause and the viewer tap all use the new
     * image.
     */
    public void loadImageByUrlAndRatio(String imgUrl, float ratio) {
        galleryModel.setUrl(imgUrl);
        imgBox.setLayoutParams(calculateLps(ratio));
        imgBox.loadImageByUrl200_200(imgUrl);
    }

    /**
     * Sizes the box so its height-to-width ratio equals ratio, capped at 2. A ratio of 0 gives a
     * square.
     */
    private LinearLayout.LayoutParams calculateLps(float ratio) {
        LinearLayout.LayoutParams imgBoxLps;
        // With screenWidth 720, ratio 3 gives 360 by 720, the same as ratio 2. The box is never
        // taller than twice its width.
        if (ratio > 2) {
            imgBoxLps = new LinearLayout.LayoutParams(screenWidth / 2, screenWidth);
        } else if (ratio == 0) {
            imgBoxLps = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        } else if (ratio > 1) {
            // Example: ratio 1.5 gives width 720 / 1.5 = 480 and height 720.
            imgBoxLps = new LinearLayout.LayoutParams((int) (screenWidth / ratio), screenWidth);
        } else {
            // Ratios up to 1, including negative ones, keep the full width. Example: 0.25 gives
            // 720 by 180.
            imgBoxLps = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * ratio));
        }
        return imgBoxLps;
    }

    public void setDecriptionTextCenter() {
        // Skipped when detached, since the view fields may not be bound then.
        if (getActivity() != null) {
            describeText.setText(loadingStr);
            describeText.setGravity(Gravity.CENTER);
        }
    }

    public void setDescription(String describe) {
        // A null description leaves the current text and gravity unchanged.
        if (describe != null) {
            describeText.setText(describe);
            describeText.setGravity(Gravity.LEFT);
        }
    }

    public void loadDetailInfo(ImageInfoModel infoModel) {
        // The error text is looked up first, so a null model shows it in the description area.
        String errorMsg = getResources().getString(mcResource.getStringId("mc_forum_gallery_detail_get_img_info_error"));

        if (infoModel == null) {
            setDescription(errorMsg);
        } else {
            usernameText.setText(infoModel.getUserNickName());
            contentText.setVisibility(View.VISIBLE);
            // A post time of 0 leaves the date text as it was.
            if (infoModel.getPostTime() != 0) {
                postDateText.setText(DateUtil.getFormatTime(infoModel.getPostTime()));
            }
            setDescription(infoModel.getDescription());
            iconUrl = AsyncTaskLoaderImage.formatUrl(
                    infoModel.getIconUrl(), GalleryConstant.RESOLUTION_100X100);
            // The avatar load and the ad request both happen only when the formatted icon URL is
            // non-empty.
            if (iconUrl != null && !"".equals(iconUrl)) {
                AsyncTaskLoaderImage.getInstance(getActivity(),
                        TAG + galleryModel.getTopicId()
                ).loadAsync(iconUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
                    @Override
                    public void onImageLoaded(final Bitmap bitmap, String url) {
                        // The loader callback may run off the UI thread, so the image is set
                        // through the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Null or recycled bitmaps are skipped, since drawing a recycled
                                // bitmap fails.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    landlordHeadImg.setImageBitmap(bitmap);
                                }
                            }
                        });

                    }
                });
                getDataDoInBackground();
            }
        }
    }

    private void getDataDoInBackground() {
        List<Integer> adPositons = new ArrayList<Integer>();//adBoard position
        // The same slot number 8031 is used for the request and for showAd, which places the ad in
        // adBox.
        adPositons.add(8031);
        MCRequestDataManager.getAdData(activity, this.toString(), true,
                adPositons, mcAdHelper, null,
                new MCUIRequestDataMemory() {
                    @Override
                    public void saveAdToMemory(List<AdModel> adList) {
                        MCExhibitionManager.showAd(toString(), adBox,
                                8031, inflater, adList,
                                "detail", mcAdHelper);
                    }
                });
    }

    @Override
    protected void cleanBitmapByUrl(List<String> urlStrs) {

    }

    @Override
    protected List<String> getImageUrls(int startLen, int endLen) {
        return null;
    }

    /**
     * Decimal form used in the cache key, for example 12 gives "12".
     */
    private String l2S(long l){
        return Long.toString(l);
    }

    /**
     * Lets the host start a reload through the list view, the same path used after posting.
     */
    public void onRefresh(){
        commentList.onRefresh();
    }

    /**
     * A single callback for passing a comment count as text to a listener.
     */
    public interface GalleryDetailFragmentListener {
        public void setCommentNumText(String commentNum);
    }
}
