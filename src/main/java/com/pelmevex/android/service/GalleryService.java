package com.pelmevex.android.service;

import java.util.ArrayList;
import java.util.List;

import com.mobcent.forum.android.model.ForumModel;
import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.gallery.model.ImageInfoModel;
import com.pelmevex.android.gallery.model.ImageUploadInfoModel;
import com.pelmevex.android.gallery.model.ReplyModel;

/**
 * The gallery module: its boards, the paging of a board for the list screen, pages of a board and
 * of a user's pictures, a picture's details and comments, its counters and favours, and the upload
 * of a picture. A String result is null on success, otherwise the error code.
 */
public interface GalleryService {
    ForumModel getGalleryBoardByLocal();

    ForumModel getGalleryBoardByNet(int moduleId);

    void initCacheDB(long boardId, int pageSize, long boardCategoryId, boolean isRefresh);

    /**
     * The next page for the state of initCacheDB (as InfoService.getInfoTopicList).
     */
    List<GalleryModel> getGalleryList();

    /**
     * Keeps the loaded list of the board in the local store.
     */
    void saveCacheDB();

    boolean getGalleryByLocal();

    String getRefreshDate();

    ArrayList<GalleryModel> getGalleryListByBoard(long boardId, long boardCategoryId, int page, int pageSize,
            boolean isRefresh);

    /**
     * The pictures the user favoured.
     */
    ArrayList<GalleryModel> getUserFavorsList(long boardCategoryId, int page, int pageSize, boolean isRefresh,
            long userId);

    /**
     * The pictures the user commented on.
     */
    ArrayList<GalleryModel> getUserTopicList(long boardCategoryId, int page, int pageSize, boolean isRefresh,
            long userId);

    /**
     * The pictures the user uploaded.
     */
    ArrayList<GalleryModel> getUserImageList(long boardCategoryId, int page, int pageSize, boolean isRefresh,
            long userId);

    ImageInfoModel getSingleImageInfo(long boardId, long topicId);

    /**
     * A page of the picture's comments, newest first.
     */
    List<ReplyModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize);

    String createPublishTopicJson(String content, String splitChar, String tagImg);

    String replyTopic(long boardId, long topicId, String content, String title, long toReplyId, boolean isQuote);

    String addShareNum(long boardId, long topicId);

    String addDownloadNum(long boardId, long topicId);

    String addFavoriteTopic(long boardId, long topicId);

    String delFavoriteTopic(long boardId, long topicId);

    /**
     * Uploads the image file; the model's error code is null on success.
     */
    ImageUploadInfoModel uploadImg(String localPath);

    /**
     * Publishes an uploaded image, with its title and description, into the board.
     */
    String uploadImgInfo(long boardId, ImageUploadInfoModel info);
}
