/*
 * Receives the status messages posted by MusicDownLoader and maps each "status" code to a call on
 * a MusicDownloadMessage, which either updates the notification or shows a toast.
 */
package com.pelmevex.ui.music.activity.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelmevex.android.constant.MusicFinalConstant;
import com.pelmevex.ui.constant.MusicConstant;

/**
 * 下载消息处理
 */
public class MusicDownloadHandler extends Handler implements MusicFinalConstant,
        MusicConstant {

    private Context context;

    private MusicDownloadMessage musicDownloadMessage;

    public MusicDownloadHandler(Context context,
            MusicDownloadMessage musicDownloadMessage) {
        // Bound to the looper of the thread that constructs it, so handleMessage runs on that
        // thread.
        super(Looper.myLooper());
        this.context = context;
        this.musicDownloadMessage = musicDownloadMessage;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        if (null != msg) {
            Bundle b = msg.getData();

            // Defaults to -1000 when no status was put, and that value matches no case, so such
            // messages change nothing; percent and speed default to 0 because only status 3
            // carries them.
            int status = b.getInt("status", -1000);
            int percent = b.getInt("percent", 0);
            int speed = b.getInt("speed", 0);

            switch (status) {
            // 下载中
            case 3:
                musicDownloadMessage.updateRunNotification(percent, speed);
                break;
            // 下载成功
            case 4:
                // Codes 4, 5 and 2 all go to the same stop method, which picks its text from the
                // code.
                musicDownloadMessage.updateStopNotification(status);
                break;
            // 下载失败
            case 5:
                musicDownloadMessage.updateStopNotification(status);
                break;
            // 等待下载
            case 2:
                musicDownloadMessage.updateStopNotification(status);
                break;
            // 文件已存在
            case 1:
                musicDownloadMessage.updateExistFileUI();
                break;
            // SD卡错误
            case 6:
                musicDownloadMessage.updateSDUI();
                break;
            // 正在下载
            case 7:
                musicDownloadMessage.updateLoadingUI();
                break;
            }

        }

        super.handleMessage(msg);
    }

}
