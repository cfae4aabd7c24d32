/*
 * Shows a download's state to the user through one notification, keyed by notificationId, plus
 * short toasts. The constructor builds a Notification with a custom RemoteViews layout. Each
 * update method changes that same views object and posts the notification again, so the progress
 * bar and texts carry over between calls. Layout, view and string ids are looked up by name
 * through MCResource.
 */
package com.pelmevex.ui.music.activity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.pelmevex.android.constant.MusicFinalConstant;
import com.pelmevex.ui.constant.MusicConstant;
import com.mobcent.ad.android.util.MCStringBundleUtil;
import com.mobcent.base.forum.android.util.MCResource;

/**
 * 下载播放音乐消息处理类
 */
public class MusicDownloadMessage implements MusicFinalConstant, MusicConstant {

    private Context context;

    private String musicTitle;

    /**
     * Every cancel and notify here uses this id, so each call replaces the same status bar entry.
     */
    private int notificationId;

    private NotificationManager nm;

    private Notification notification;

    private RemoteViews views;

    private PendingIntent contentIntent;

    private String tickerTitle;

    private MCResource mcResource;

    public MusicDownloadMessage(Context context, String musicTitle,
            int notificationId) {
        this.context = context;
        this.musicTitle = musicTitle;
        this.notificationId = notificationId;
        initNotification();
    }

    /**
     * init
     */
    private void initNotification() {

        mcResource = MCResource.getInstance(context);
        nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Created with icon 0 and an empty ticker; the assignments below fill in the real values.
        notification = new Notification(0, "", System.currentTimeMillis());
        views = new RemoteViews(context.getPackageName(),
                mcResource.getLayoutId("music_download_notification"));
        // The progress bar starts hidden and is shown only when a running update arrives.
        views.setViewVisibility(
                mcResource.getViewId("music_download_progressBar"),
                View.INVISIBLE);
        // Tapping the notification fires a PendingIntent around an empty Intent;
        // FLAG_CANCEL_CURRENT replaces any earlier one with request code 0.
        contentIntent = PendingIntent.getActivity(context, 0, new Intent(),
                PendingIntent.FLAG_CANCEL_CURRENT);
        tickerTitle = MCStringBundleUtil.resolveString(
                mcResource.getStringId("mc_forum_music_download_title"),
                musicTitle, context);
        notification.tickerText = tickerTitle;
        notification.icon = android.R.drawable.stat_sys_download;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // The notification is ongoing while the download is queued or running, so the user cannot
        // swipe it away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentView = views;
        // contentView is reassigned before every notify, so the custom layout is the one shown.
        notification.contentIntent = contentIntent;
        // Clears any entry left under this id; nothing is shown until the first update posts the
        // notification.
        nm.cancel(notificationId);
    }

    /**
     * 更新运行状态通知
     */
    public void updateRunNotification(int downloadPercent, int downloadSpeed) {

        String title = MCStringBundleUtil.resolveString(mcResource
                .getStringId("mc_forum_music_download_title"), musicTitle,
                context);
        views.setTextViewText(mcResource.getViewId("music_download_title"),
                title);
        views.setViewVisibility(
                mcResource.getViewId("music_download_progressBar"),
                View.VISIBLE);

        // The format string takes two arguments as text, percent then speed; the speed is the KB/s
        // value computed by the downloader.
        String progressTxt = MCStringBundleUtil.resolveString(mcResource
                .getStringId("mc_forum_music_download_progress"),
                new String[] { "" + downloadPercent, "" + downloadSpeed },
                context);
        views.setTextViewText(
                mcResource.getViewId("music_download_progress_text"),
                progressTxt);
        // The bar has a maximum of 100 and is determinate, so downloadPercent is the filled share,
        // e.g. 13 fills 13%.
        views.setProgressBar(
                mcResource.getViewId("music_download_progressBar"), 100,
                downloadPercent, false);
        notification.contentView = views;
        nm.notify(notificationId, notification);
    }

    /**
     * 更新停止状态通知
     */
    public void updateStopNotification(int status) {

        views.setViewVisibility(
                mcResource.getViewId("music_download_progressBar"),
                View.INVISIBLE);
        String title = MCStringBundleUtil.resolveString(mcResource
                .getStringId("mc_forum_music_download_title"), musicTitle,
                context);

        // Codes other than 4, 5 and 2 leave the texts unchanged; the bar is still hidden and the
        // notification is posted again.
        switch (status) {
        // 下载成功
        case 4:
            views.setTextViewText(mcResource.getViewId("music_download_title"),
                    title);
            views.setTextViewText(
                    mcResource.getViewId("music_download_progress_text"),
                    context.getResources()
                            .getString(
                                    mcResource
                                            .getStringId("mc_forum_music_download_succ")));
            // Success and failure set auto-cancel, which also replaces the ongoing flag, so the
            // user can clear the entry by tapping it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            break;
        // 下载失败
        case 5:
            views.setTextViewText(mcResource.getViewId("music_download_title"),
                    title);
            views.setTextViewText(
                    mcResource.getViewId("music_download_progress_text"),
                    context.getResources()
                            .getString(
                                    mcResource
                                            .getStringId("mc_forum_music_download_fail")));
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            break;
        // 等待下载
        case 2:
            views.setTextViewText(mcResource.getViewId("music_download_title"),
                    title);
            views.setTextViewText(
                    mcResource.getViewId("music_download_progress_text"),
                    context.getResources()
                            .getString(
                                    mcResource
                                            .getStringId("mc_forum_music_download_wait")));
            // A waiting download stays ongoing, as a running one does.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            break;
        }
        notification.contentView = views;
        nm.notify(notificationId, notification);
    }

    /**
     * 当已下载此文件时，更新UI
     */
    public void updateExistFileUI() {
        // Removes the notification, then tells the user the file is already there.
        nm.cancel(notificationId);
        String existStr = MCStringBundleUtil.resolveString(mcResource
                .getStringId("mc_forum_music_download_exist_error"),
                musicTitle, context);
        Toast.makeText(context, existStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * SD卡错误时，更新UI
     */
    public void updateSDUI() {
        // Passes the string resource id directly, which uses Toast's resource-id overload.
        Toast.makeText(context,
                mcResource.getStringId("mc_forum_music_download_sd_error"),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 当下载此文件时，更新UI
     */
    public void updateLoadingUI() {
        // Shown for a file that is already being downloaded; the notification is left as it is.
        String existStr = MCStringBundleUtil.resolveString(mcResource
                .getStringId("mc_forum_music_download_ing_error"), musicTitle,
                context);
        Toast.makeText(context, existStr, Toast.LENGTH_SHORT).show();
    }

}
