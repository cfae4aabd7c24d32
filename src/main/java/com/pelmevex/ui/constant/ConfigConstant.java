/*
 * Numbers for format themes, subject ids and module ids, plus the code that search uses for
 * ENCYCL. Module ids 1 to 6 equal the type codes with matching names in AutogenFinalConstant. The
 * search code for ENCYCL is 7, not ENCYCL_ID 10, so search codes and module ids must not be mixed.
 */
package com.pelmevex.ui.constant;

public interface ConfigConstant {

    /**
     * 主题id
     */
    public static final int LIFE_FORMAT_ID = 1;
    public static final int LOCAL_FORMAT_ID = 2;
    public static final int ASSOCIATION_FORMAT_ID = 3;
    public static final int ENTERTAINMENT_FORMAT_ID = 4;
    public static final int ENTERPRISE_FORMAT_ID = 5;

    /**
     * Subject ids 11 and 12 lie above the format ids 1 to 5, so no subject id equals a format id.
     */
    public static final int MUSIC_SUBJET_ID = 11;

    public static final int VIDEO_SUBJET_ID = 12;

    /**
     * 无
     */
    public static final int NONE_ID = 0;

    /**
     * 论坛id
     */
    public static final int FORUM_ID = 1;

    /**
     * 相册id
     */
    public static final int GALLERY_ID = 2;

    /**
     * 资讯id
     */
    public static final int INFO_ID = 3;

    /**
     * 音乐id
     */
    public static final int MUSIC_ID = 4;

    /**
     * 视频ID
     */
    public static final int VIDEO_ID = 5;
    /**
     * 公告id
     */
    public static final int ANNOUNCE_ID = 6;
    /**
     * 推荐ID
     */
    public static final int RECOMMEND_ID = 7;

    /**
     * 资料模块ID
     */
    public static final int PERSONAL_ID = 8;

    /**
     * 搜索模块ID
     */
    public static final int SEARCH_ID = 9;


    /**
     * 百科模块ID
     */
    public static final int ENCYCL_ID = 10;

    /**
     * searh中代表百科的id
     */
    public static final int SEARCH_ENCYCL_ID = 7;
}
