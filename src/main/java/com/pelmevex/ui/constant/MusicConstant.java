/*
 * Defines shared names and numbers for music playback: extra keys for song lists, index and state,
 * broadcast action strings, progress and lyric keys, command codes, UI state codes, notification
 * values and download status keys. Code that sends a broadcast or command and code that receives
 * it must use the same constant, because only the value is compared. The int groups reuse small
 * numbers: UI states run 1 to 6 and commands run 1 to 8, so a value means something only together
 * with its group.
 */
package com.pelmevex.ui.constant;

public interface MusicConstant {

    /**
     * 数据
     */
    public static final String MEDIA_MUSIC_LIST = "media_music_list";
    public static final String MEDIA_MUSIC = "media_music";
    /**
     * The index key is separate from the list and single-song keys, so a list, one item and a
     * position travel as three extras.
     */
    public static final String MEDIA_INDEX = "media_index";

    /**
     * 播放状态
     */
    public static final String MEDIA_STATE = "media_state";

    /**
     * There are two mode keys, and the play-order values 1 and 2 overlap the loop values 1 to 3
     * below, so the same 1 means sequence in one group and loop off in the other.
     */
    public static final String MEDIA_MODE1 = "media_mode1";

    public static final String MEDIA_MODE2 = "media_mode2";

    /**
     * This is a text extra key, unlike SERVICE_MEDIA_SEEKTO below, which is the int command code
     * 5; one names a value and the other a command.
     */
    public static final String MEDIA_SEEKTO = "media_seekto";

    public static final String MEDIA_FRAGMENT_POSITION = "media_fragment_position";
    public static final String MEDIA_FRAGMENT_ISFAVOR = "media_fragment_isfavor";

    /**
     * MEDIA标签
     */

    /**
     * 正常播放顺序
     */
    public static final int MEDIA_MODE_SEQUENCE = 1;

    /**
     * 随机
     */
    public static final int MEDIA_MODE_RANDOM = 2;

    /**
     * 关闭
     */
    public static final int MEDIA_MODE_LOOP_OFF = 1;

    /**
     * 全部循环
     */
    public static final int MEDIA_MODE_LOOP_ALL = 2;

    /**
     * 单曲循环
     */
    public static final int MEDIA_MODE_LOOP_ONE = 3;

    /**
     * UI 复位 停止
     */
    public static final int MEDIA_UI_RESET = 1;

    /**
     * UI 新曲状态
     */
    public static final int MEDIA_UI_NEWPLAY = 2;

    /**
     * UI 播放状态
     */
    public static final int MEDIA_UI_PLAY = 3;

    /**
     * UI 暂停状态
     */
    public static final int MEDIA_UI_PAUSE = 4;

    /**
     * UI 正在播放状态
     */
    public static final int MEDIA_UI_PLAYING = 5;

    /**
     * ui 播放失败(或者不播放)
     */
    public static final int MEDIA_UI_FAIL = 6;

    /**
     * 广播Intent标签
     */
    public static final String MEDIA_RECEIVER_INTENT_DETAIL = "com.pelmevex.life.media.detail";

    /**
     * All three actions share the com.pelmevex.life prefix. Each must stay different so that a
     * receiver filtering on one action does not get the others.
     */
    public static final String MEDIA_RECEIVER_INTENT_HOME = "com.pelmevex.life.home.notification";

    /**
     * The list action, like the detail action, starts with com.pelmevex.life.media, while the home
     * action has no media part.
     */
    public static final String MEDIA_RECEIVER_INTENT_LIST = "com.pelmevex.life.media.list";

    /**
     * 播放进度
     */
    public static final String MEDIA_RECEIVER_PROGRESS = "media_receiver_progress";

    /**
     * 播放总时间
     */
    public static final String MEDIA_RECEIVER_PROGRESSMAX = "media_receiver_progressmax";

    public static final String MEDIA_RECEIVER_SECONDARYPROGRESS = "media_receiver_secondaryprogress";

    /**
     * 播放时间
     */
    public static final String MEDIA_RECEIVER_CURRENTTIME = "media_receiver_currenttime";

    /**
     * 播放总时间
     */
    public static final String MEDIA_RECEIVER_DURATIONTIME = "media_receiver_durationtime";

    /**
     * 歌词
     */
    public static final String MEDIA_RECEIVER_LRC = "media_receiver_lrc";

    /**
     * 媒体信息
     */
    public static final String MEDIA_RECEIVER_MEDIAPLAYER = "media_receiver_mediaplayer";

    /**
     * 歌词状态
     */
    public static final String MEDIA_RECEIVER_LOADLRC = "media_receiver_loadlrc";

    /**
     * 服务标签
     */

    /**
     * 播放
     */
    public static final int SERVICE_MEDIA_PLAY = 1;

    /**
     * 暂停
     */
    public static final int SERVICE_MEDIA_PAUSE = 2;

    /**
     * 上一曲
     */
    public static final int SERVICE_MEDIA_PREV = 3;

    /**
     * 下一曲
     */
    public static final int SERVICE_MEDIA_NEXT = 4;

    /**
     * 快进or快退
     */
    public static final int SERVICE_MEDIA_SEEKTO = 5;

    /**
     * 重新播放
     */
    public static final int SERVICE_MEDIA_REPLAY = 6;

    /**
     * 收藏or取消收藏
     */
    public static final int SERVICE_MEDIA_FAVOR = 7;

    /**
     * 停止
     */
    public static final int SERVICE_MEDIA_STOP = 8;

    /**
     * 通知标签
     */

    /**
     * 有通知
     */
    public static final int HAVE_NOTIFICATION = 1;

    /**
     * 没通知
     */
    public static final int NOHAVE_NOTIFICATION = 0;

    /**
     * Android matches notifications by id, so posting, updating and cancelling must all use this
     * same 10001.
     */
    public static final int NOTIFICATION_ID = 10001;


    /**
     * 下载状态更新标签
     */

    public static final String MUSIC_DOWNLOAD_STATUS = "status";

    /**
     * Unlike the media keys above, the download keys status, percent and speed are bare words with
     * no media_ prefix.
     */
    public static final String MUSIC_DOWNLOAD_PERCENT = "percent";

    public static final String MUSIC_DOWNLOAD_SPEED = "speed";
}
