/*
 * Gathers int and string codes shared across the app: section type numbers, page sizes and load
 * modes, position codes for list and detail places, style values, length limits, favor flags and
 * negative ids. The negative ids name the comment, favor, search and other lists of each section.
 * They are kept apart from the board id 0 that ALL_BOARD_ID uses.
 */
package com.pelmevex.ui.constant;

public interface AutogenFinalConstant {

    /**
     * baike type 1 for forum,2 for gallery,3 for info,4 for music,5 for video
     */
    public static final int FORUM_BAIKE_TYPE = 1;
    public static final int GALLERY_BAIKE_TYPE = 2;
    public static final int INFO_BAIKE_TYPE = 3;
    public static final int MUSIC_BAIKE_TYPE = 4;
    public static final int VIDEO_BAIKE_TYPE = 5;
    /**
     * Six and seven carry the numbering on past the five types in the note above, and types 1 to 6
     * equal the module ids with the same names in ConfigConstant.
     */
    public static final int ANNOUNCE_BAIKE_TYPE = 6;
    public static final int ENCYCL_BAIKE_TYPE = 7;

    /**
     * Twenty items per request by default; PAGE_SIZE_50 below is the larger option.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * These ids overlap in value with the get-data modes below: refresh is 1 here but
     * REFRESH_GET_DATA is 3, so a number has meaning only within its own group.
     */
    public static final int REFRESH_ID = 1;
    public static final int MORE_ID = 2;
    public static final int LOAD_ID = 3;

    public static final int FIRST_GET_DATA = 1;
    public static final int BACK_GET_DATA = 2;
    public static final int REFRESH_GET_DATA = 3;
    public static final int MORE_GET_DATA = 4;
    /**
     * Zero marks the mode where no data is fetched and sits outside the 1 to 4 range of the other
     * modes.
     */
    public static final int NONE_GET_DATA = 0;

    /**
     * gallery
     */
    public static final int GALLERY_LIST_TOP = 8021;
    /**
     * Position codes share one shape: in the 8000 block the last digit is 1 for top and 2 for
     * bottom, while in the 3000 block it is 1 top, 2 middle and 3 bottom.
     */
    public static final int GALLERY_DETAIL = 8031;

    /**
     * 资讯
     */
    public static final int INFO_LIST_TOP = 8001;
    public static final int INFO_LIST_BOTTOM = 8002;
    public static final int INFO_DETAIL_TOP = 8011;
    public static final int INFO_DETAIL_BOTTOM = 8012;

    /**
     * ------------评论
     */
    public static final int INFO_COMMENT_LIST_TOP = 3001;
    public static final int INFO_COMMENT_LIST_MIDDLE = 3002;
    public static final int INFO_COMMENT_LIST_BOTTOM = 3003;

    /**
     * Each 3000-block list uses its own tens digit, for example 3021 to 3023 for favor lists and
     * 3031 to 3033 for comment lists, so a new list needs an unused tens digit.
     */
    public static final int FAVOR_LIST_TOP = 3021;
    public static final int FAVOR_LIST_MIDDLE = 3022;
    public static final int FAVOR_LIST_BOTTOM = 3023;

    public static final int COMMENT_LIST_TOP = 3031;
    public static final int COMMENT_LIST_MIDDLE = 3032;
    public static final int COMMENT_LIST_BOTTOM = 3033;

    public static final int CONTENT_LIST_TOP = 3041;
    public static final int CONTENT_LIST_MIDDLE = 3042;
    public static final int CONTENT_LIST_BOTTOM = 3043;

    public static final int VIDEO_LIST_TOP = 8051;
    public static final int VIDEO_LIST_BOTTOM = 8052;

    public static final int VIDEO_DETAIL = 8061;

    public static final int MUSIC_LIST_TOP = 8071;
    public static final int MUSIC_LIST_BOTTOM = 8072;
    /**
     * Music comment codes use 809x, so they stay apart from the 300x codes of info comments.
     */
    public static final int MUSIC_COMMENT_LIST_TOP = 8091;
    public static final int MUSIC_COMMENT_LIST_BOTTOM = 8092;

    /**
     * WeiBo objectType 1表示RSS解析的资讯，2表示WeiBo资讯
     */
    public static final int INFO_TYPE_RSS = 1;
    public static final int INFO_TYPE_WEIBO = 2;

    /**
     * WeiBo detail_style 有3个数值,也就对应Detail页面有三种布局
     */
    public static final int DETAIL_INFO_TEXT = 0;
    public static final int DETAIL_INFO_IMG = 1;
    public static final int DETAIL_INFO_WEIBO = 2;

    /**
     * These style strings are compared by value, so "list", "personal" and "detail" must stay
     * distinct.
     */
    public static final String INFO_LIST_STYLE = "list";
    public static final String PERSONAL_LIST_STYLE = "personal";
    public static final String DETAIL_STYLE = "detail";

    public static final int DETAIL_RESULT_COMMENT_DATA = 1;

    public static final int ALL_BOARD_ID = 0;

    /**
     * Content and share text have the same length limit of 140.
     */
    public static final int CONTEXT_MAX_LEN = 140;
    public static final int MAX_NUM = 999;
    public static final int SHARE_MAX_LEN = 140;


    public static final int PAGE_SIZE_50 = 50;

    /**
     * Each id equals its BOARD_ID twin, so INFO_COMMENT_ID and INFO_COMMENT_BOARD_ID are both -3,
     * and one number serves as both list id and board id; changing one without the other splits
     * them.
     */
    public static final int INFO_COMMENT_ID = -3;
    public static final int INFO_FAVOR_ID = -2;
    public static final int INFO_RECOMMENTED_ID = -1;
    public static final int INFO_COMMENT_BOARD_ID = -3;
    public static final int INFO_FAVOR_BOARD_ID = -2;
    public static final int INFO_RECOMMENTED_BOARD_ID = -1;

    //公告
    public static final int ANNOUNCE_COMMENT_ID = -9;
    public static final int ANNOUNCE_FAVOR_ID = -8;
    public static final int ANNOUNCE_COMMENT_BOARD_ID = -9;
    public static final int ANNOUNCE_FAVOR_BOARD_ID = -8;


    public static final int VIDEO_COMMENT_ID = -5;
    public static final int VIDEO_FAVOR_ID = -4;
    public static final int VIDEO_COMMENT_BOARD_ID = -5;
    public static final int VIDEO_FAVOR_BOARD_ID = -4;

    public static final int  MUSIC_COMMENT_ID = -7;
    public static final int  MUSIC_FAVOR_ID = -6;
    public static final int  MUSIC_COMMENT_BOARD_ID = -7;
    public static final int  MUSIC_FAVOR_BOARD_ID = -6;

    /**
     * Across all sections the negative ids run from -1 to -15, no two sections share a value, and
     * none equals ALL_BOARD_ID 0, so a new one needs -16 or lower to keep that.
     */
    public static final int  GALLERY_PUBLISH_ID = -12;//发布
    public static final int  GALLERY_FAVOR_ID = -10;//收藏
    public static final int  GALLERY_COMMENT_ID = -11;//评论
    public static final int  GALLERY_PUBLISH_BOARD_ID = -12;//发布
    public static final int  GALLERY_FAVOR_BOARD_ID = -10;//收藏
    public static final int  GALLERY_COMMENT_BOARD_ID = -11;//评论

    public static final int  INFO_SEARCH_ID = -13;//搜索
    public static final int  VIDEO_SEARCH_ID = -14;//搜索

    public static final int  INFO_NOTICE_ID = -15;//通知公告

    /**
     * Favor state is a plain 0 or 1 flag.
     */
    public static final int NO_FAVOR = 0;
    public static final int HAVE_FAVOR = 1;

    public static final String GIF_IMAGE = "gif";
    /**
     * The process name ends in a period, so it reads as a prefix with more text appended after it.
     */
    public static final String MUSIC_PROCESS_NAME = "com.mobcent.autogen.music.process.";

}
