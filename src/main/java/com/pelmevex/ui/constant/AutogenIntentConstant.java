/*
 * Defines the string keys used to put extras into Intents and read them back when moving between
 * screens, such as from a list to its detail or to comments. A sender and a receiver must use the
 * same constant, because only the key text is matched. Every value here differs from the others,
 * so extras placed in one Intent do not overwrite each other.
 */
package com.pelmevex.ui.constant;

public interface AutogenIntentConstant {

    public static final String WEB_VIEW_URL = "webViewUrl";

    /**
     * rssBaikeTopicId
     */
    public static final String TOPIC_ID = "topicId";
    /**
     * topicId and boardId are the same strings as the list keys in CommentConstant, so either
     * constant reads an extra put under the other.
     */
    public static final String BOARD_ID = "boardId";
    public static final String PAGE = "page";
    public static final String PAGE_SIZE = "pageSize";
    public static final String INFO_TO_DETAIL = "infoToDetail";

    public static final String SEARCH_TYPES = "searchTypes";


	/*The Intent_constant of Message activity_detail and Gallery*/
    public static final String CURRENT_IMG_POSITION = "currentPosition";
    /**
     * The three detail-to-comment keys carry board, topic and reply post ids; the key text, not
     * the constant name, is what must match on both sides.
     */
    public static final String DETAIL_ACTIVITY_TO_COMMENT_BOARD_ID = "detailToComentBoardId";
    public static final String DETAIL_ACTIIVTY_TO_COMMENT_TOPIC_ID = "detailToComentTopicId";
    public static final String DETAIL_ACTIVITY_TO_COMMENT_REPLY_POSTS_ID = "detailToComentreplyPostsId";
    public static final String CURRENT_FRAGMENT_POSITION = "fragmentPosition";
    /**
     * Key text can differ from the constant name, as here, where INFO_TO_DETAIL_POSITION is stored
     * under listFragmentPosition.
     */
    public static final String INFO_TO_DETAIL_POSITION = "listFragmentPosition";
    public static final String VIDEO_TO_DETAIL_POSITION = "videoFragmentPosition";

    // Gallery
    public static final String GALLERY_MODELS = "galleryModels";
    public static final String VIDEO_TO_DETAIL="videoToDetail";
    public static final String SEARCH_VIDEO_TO_DETAIL="searchToVideo";

    public static final String MAIN_TO_FIRST_MENU = "mainToFirstMenu";
    public static final String LOADER_INFO_POSTS_MOEL = "loaderInfoPostsModel";

    public static final String INTENT_IS_POSTNOTICE_ACTIVITY = "isPostNoticeActivity";


    public static final String INTENT_CURRENT_ITEM = "currentItem";

    public static final String INTENT_PIC_URI = "pic_url";

    public static final String INTENT_IS_MY_LIST_FRAGMENT = "isMy";
    /**
     * The ENCYCL position key is just the bare word position, so it must not be reused for another
     * position extra in the same Intent.
     */
    public static final String INTENT_ENCYCL_POSITION = "position";
    public static final String INTENT_ENCYCL_LIST = "encyclList";
    public static final String INTENT_ENCYCL_IS_MINE = "isMine";

    public static final String INTENT_TO_GALLERY_BOARD_LIST = "boardList";
    public static final String INTENT_TO_GALLERY_BOARD_CATEGORY_ID = "categoryId";


    public static final String INDEX_TO_BOARD = "indexToBoard";
    public static final String INDEX_TO_BOARD_ID = "indexToBoardId";
    public static final String INDEX_TO_BOARD_MODEL = "indexToBoardModel";

    /**
     * 公告
     */
    public static final String INTENT_ANNOUNCE_MODELS="announceModels";

    /**
     * 头条
     */
    public static final String INFO_TOPIC_MODEL="infoTopicModel";
    public static final String INFO_TOPIC_LIST="infoTopicList";
}
