/*
 * Serves the gallery module (module id 2) on top of BaseBoardServiceImpl, which gets the module
 * id, the store flag and toGallery as the item parser. The board, cache and list methods here only
 * forward to the base class. Direct lists, image details, comments, share and download counts and
 * uploads are posted through ServerApi, with errorOf turning each answer into an error string or
 * null. Publishing an image takes two calls: uploadImg returns an image id, which uploadImgInfo
 * then sends with the title and summary.
 */
package com.pelmevex.android.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import android.content.Context;

import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.service.impl.FavoriteServiceImpl;
import com.mobcent.forum.android.service.impl.PostsServiceImpl;
import com.mobcent.forum.android.service.impl.ServerApi;
import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.gallery.model.ImageInfoModel;
import com.pelmevex.android.gallery.model.ImageUploadInfoModel;
import com.pelmevex.android.gallery.model.ReplyModel;
import com.pelmevex.android.service.GalleryService;

/**
 * The gallery module on the content server (module 2); comments and favours go through the forum
 * library's services.
 */
public class GalleryServiceImpl extends BaseBoardServiceImpl<GalleryModel> implements GalleryService {
    /**
     * Used only for building publish content and for replies.
     */
    private PostsServiceImpl postsService;

    /**
     * Used only to add and remove favourites.
     */
    private FavoriteServiceImpl favoriteService;

    public GalleryServiceImpl(Context context) {
        this(context, false);
    }

    /**
     * The public constructor passes false; GalleryServiceImpl2 passes true to page boards through
     * the local store.
     */
    protected GalleryServiceImpl(Context context, boolean useStore) {
        super(context, 2, useStore, GalleryServiceImpl::toGallery);
        postsService = new PostsServiceImpl(context);
        favoriteService = new FavoriteServiceImpl(context);
    }

    @Override
    public ForumModel getGalleryBoardByLocal() {
        return getBoardByLocal();
    }

    @Override
    public ForumModel getGalleryBoardByNet(int moduleId) {
        return getBoardByNet(moduleId);
    }

    @Override
    public void initCacheDB(long boardId, int pageSize, long boardCategoryId, boolean isRefresh) {
        // boardCategoryId is dropped; the base class only takes the board, page size and refresh
        // flag.
        initCacheDB(boardId, pageSize, isRefresh);
    }

    @Override
    public List<GalleryModel> getGalleryList() {
        return getList();
    }

    @Override
    public void saveCacheDB() {
        saveCacheDB(0);
    }

    @Override
    public boolean getGalleryByLocal() {
        return isByLocal();
    }

    @Override
    public ArrayList<GalleryModel> getGalleryListByBoard(long boardId, long boardCategoryId, int page, int pageSize,
            boolean isRefresh) {
        // Always fetched from the network. boardCategoryId and isRefresh are ignored, and userId
        // comes from the base class's userService.
        return ServerApi.list(ServerApi.post("topics", "boardId", boardId, "page", page, "pageSize", pageSize,
                "userId", userService.getLoginUserId()), GalleryServiceImpl::toGallery);
    }

    @Override
    public ArrayList<GalleryModel> getUserFavorsList(long boardCategoryId, int page, int pageSize, boolean isRefresh,
            long userId) {
        // The three user lists differ only in the path. Each sends module 2 with the given user
        // id, and boardCategoryId and isRefresh are ignored.
        return getUserList("user/favorites", page, pageSize, userId);
    }

    @Override
    public ArrayList<GalleryModel> getUserTopicList(long boardCategoryId, int page, int pageSize, boolean isRefresh,
            long userId) {
        return getUserList("user/comments", page, pageSize, userId);
    }

    @Override
    public ArrayList<GalleryModel> getUserImageList(long boardCategoryId, int page, int pageSize, boolean isRefresh,
            long userId) {
        return getUserList("user/uploads", page, pageSize, userId);
    }

    private ArrayList<GalleryModel> getUserList(String path, int page, int pageSize, long userId) {
        return ServerApi.list(ServerApi.post(path, "userId", userId, "module", 2, "page", page,
                "pageSize", pageSize), GalleryServiceImpl::toGallery);
    }

    @Override
    public ImageInfoModel getSingleImageInfo(long boardId, long topicId) {
        JSONObject answer = ServerApi.post("topic", "topicId", topicId, "userId", userService.getLoginUserId());
        ImageInfoModel model = new ImageInfoModel();
        model.setErrorCode(ServerApi.errorOf(answer));
        // On error the model holds only the error code.
        if (model.getErrorCode() != null) {
            return model;
        }
        JSONObject topic = answer.optJSONObject("topic");
        model.setBoardId(topic.optLong("boardId"));
        model.setTopicId(topic.optLong("topicId"));
        model.setUrl(topic.optString("pic"));
        // A missing ratio becomes 1, both here and in toGallery.
        model.setRatio((float) topic.optDouble("ratio", 1));
        model.setTitle(topic.optString("title"));
        model.setDescription(topic.optString("summary"));
        model.setIconUrl(topic.optString("userIcon"));
        model.setUserNickName(topic.optString("userNickName"));
        model.setUserId(topic.optLong("userId"));
        model.setPostTime(topic.optLong("time"));
        model.setFavors(topic.optBoolean("isFavor"));
        model.setFavorNum(topic.optInt("favorNum"));
        model.setShareNum(topic.optInt("shareNum"));
        model.setDownloadNum(topic.optInt("downloadNum"));
        model.setReplies(topic.optInt("replyNum"));
        return model;
    }

    @Override
    public List<ReplyModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize) {
        return ServerApi.list(ServerApi.post("comments", "topicId", topicId, "page", page, "pageSize", pageSize),
                GalleryServiceImpl::toReply);
    }

    @Override
    public String createPublishTopicJson(String content, String splitChar, String tagImg) {
        return postsService.createPublishTopicJson(content, splitChar, tagImg);
    }

    @Override
    public String replyTopic(long boardId, long topicId, String content, String title, long toReplyId,
            boolean isQuote) {
        return postsService.replyTopic(boardId, topicId, content, title, toReplyId, isQuote, -1);
    }

    @Override
    public String addShareNum(long boardId, long topicId) {
        // boardId is not sent; null means the server reported no error.
        return ServerApi.errorOf(ServerApi.post("share", "topicId", topicId));
    }

    @Override
    public String addDownloadNum(long boardId, long topicId) {
        return ServerApi.errorOf(ServerApi.post("download", "topicId", topicId));
    }

    @Override
    public String addFavoriteTopic(long boardId, long topicId) {
        // The favourite service takes the topic id first, so the argument order is swapped here.
        return favoriteService.addFavoriteTopic(topicId, boardId);
    }

    @Override
    public String delFavoriteTopic(long boardId, long topicId) {
        return favoriteService.delFavoriteTopic(topicId, boardId);
    }

    @Override
    public ImageUploadInfoModel uploadImg(String localPath) {
        JSONObject answer = ServerApi.upload("image/upload", localPath, "userId", userService.getLoginUserId());
        ImageUploadInfoModel model = new ImageUploadInfoModel();
        model.setErrorCode(ServerApi.errorOf(answer));
        // The image id is set only on success. uploadImgInfo later sends it through
        // info.getImageId().
        if (model.getErrorCode() == null) {
            model.setImageId(answer.optString("imageId"));
        }
        return model;
    }

    @Override
    public String uploadImgInfo(long boardId, ImageUploadInfoModel info) {
        return ServerApi.errorOf(ServerApi.post("image/publish", "boardId", boardId, "imageId", info.getImageId(),
                "userId", userService.getLoginUserId(), "title", info.getTitle(), "summary", info.getDescription()));
    }

    /**
     * Shared by the base class for cached board lists and by the direct list calls; only the list
     * fields are filled.
     */
    static GalleryModel toGallery(JSONObject item) {
        GalleryModel model = new GalleryModel();
        model.setBoardId(item.optLong("boardId"));
        model.setTopicId(item.optLong("topicId"));
        model.setUrl(item.optString("pic"));
        model.setRatio((float) item.optDouble("ratio", 1));
        model.setTitle(item.optString("title"));
        return model;
    }

    private static ReplyModel toReply(JSONObject comment) {
        ReplyModel model = new ReplyModel();
        model.setUserNickName(comment.optString("userNickName"));
        model.setPostsDate(comment.optLong("time"));
        model.setIcon(comment.optString("userIcon"));
        model.setReplyContentList(PostsServiceImpl.toContentList(comment));
        model.setStatus(1);
        // The quote flag follows the key's presence. The quote name and content stay null when
        // absent, instead of the empty string optString would give.
        model.setQuote(comment.has("quoteUserName"));
        model.setQuoteUserName(comment.optString("quoteUserName", null));
        model.setQuoteContent(comment.optString("quoteContent", null));
        model.setReplyPostsId(comment.optLong("commentId"));
        model.setReplyUserId(comment.optLong("userId"));
        return model;
    }
}
