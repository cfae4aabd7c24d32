/*
 * Downloads one music file on its own thread and resumes from the bytes already on disk by sending
 * an HTTP Range request that starts at the current local file size. run() calls initDownload().
 * That method connects, checks the response code, writes the body into the file at the resume
 * offset and reports progress. Each state change is reported two ways: a Message carrying a
 * "status" int (plus "percent" and "speed" while running) goes to the MusicDownloadHandler, and a
 * status or size is stored through MusicDownloadHelper under the music id. The connection, stream
 * and file are kept in fields so the finally block can close whichever ones were opened.
 */
package com.pelmevex.ui.music.activity.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.pelmevex.android.constant.MusicFinalConstant;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.util.MusicDownloadUtil;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.music.activity.service.helper.MusicDownloadHelper;
import com.mobcent.ad.android.api.util.HttpClientUtil;
import com.mobcent.ad.android.util.MCLogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点续传文件下载
 */
public class MusicDownLoader extends Thread implements MusicFinalConstant,
        MusicConstant {

    private Context context;

    private String url;

    // 设置本地保存路径
    private String filePath;

    // 设置本地保存名称
    private String fileName;

    // 设置文件总大小
    private int totalLength;

    // 设置开始长度
    private int startLength;

    // 设置下载百分比
    private int percent;

    /**
     * Percent at the last progress report; comparing it with percent means a report goes out only
     * after a rise of 3 points or more.
     */
    private int tmpPercent;

    // 设置最终显示百分比
    private int finalPercent;

    // 设置 音乐ID
    private long musicId;

    // 设置时间单位：s
    private long usedTime;

    // 设置单位速率 kb
    private int speed;

    // 设置开始时间
    private long startTime;

    // 设置当前时间
    private long currTime;

    private HttpURLConnection connection = null;

    private InputStream inputStream = null;

    private MusicDownloadHandler musicDownloadHandler;

    // 设置已下载长度
    private int downloadedLength;

    // 操作文件
    private RandomAccessFile threadfile;

    /**
     * Only the play URL and topic id are kept from the model; the local file name and path both
     * come from that URL through MusicDownloadUtil.
     */
    public MusicDownLoader(Context context, MusicModel mm,
            MusicDownloadHandler musicDownloadHandler) {
        this.context = context;
        this.musicDownloadHandler = musicDownloadHandler;
        this.url = mm.getPlayUrl();
        this.musicId = mm.getTopicId();
        fileName = MusicDownloadUtil.getFileName(url);
        filePath = MusicDownloadUtil.getFilePath(context, url);

    }

    public void run() {
        super.run();
        initDownload();
    }

    /**
     * 初始化
     */
    private void initDownload() {
        try {

            startTime = System.currentTimeMillis();
            // The size returned for the local path becomes the resume offset: it is sent as the
            // Range start and is the position where writing begins.
            startLength = MusicDownloadUtil.getFileSize(filePath);
            connection = HttpClientUtil.getNewHttpURLConnection(new URL(url),
                    context);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Open-ended range, e.g. startLength 1000 gives "bytes=1000-", asking for everything
            // from byte 1000 to the end.
            connection.setRequestProperty("Range", "bytes=" + startLength + "-");
            connection.connect();

            MCLogUtil.e("",
                    "connection.getResponseCode()="
                            + connection.getResponseCode());

            // 416: the range starts at the end of the file on disk, which is then whole.
            if (connection.getResponseCode() == 416) {
                updateExistMessage();
                return;
            }

            // Only 206 Partial Content is accepted; a 200 full-body reply or any other code is
            // thrown and reported as a failure by the catch block.
            if (connection.getResponseCode() != 206) {
                throw new RuntimeException("response fail");
            }

            // This is the Content-Length of the 206 response. Once the bytes already on disk are
            // added below, it is stored as the download size and used as the denominator for both
            // percentages.
            totalLength = connection.getContentLength();
            inputStream = connection.getInputStream();

            MCLogUtil.e("", "start length=" + startLength + ",all length="
                    + totalLength);

            // A missing stream, or a length of 0 or less (an unknown length gives -1), also counts
            // as failure, so the percentages below never divide by zero.
            if (inputStream == null || totalLength <= 0) {
                throw new RuntimeException("read fail");
            }
            // Worked example: 1000 bytes on disk and a Content-Length of 9000 give a totalLength
            // of 10000, which is stored as the music's size.
            totalLength += startLength;

            updateSizeMessage(totalLength);

            // When checkFile returns true for these two lengths, nothing is downloaded and the
            // exist status is sent instead.
            boolean isExistFile = MusicDownloadUtil.checkFile(startLength,
                    totalLength);

            if (!isExistFile) {

                updateBeginMessage();
                byte buffer[] = new byte[1024];
                inputStream = new BufferedInputStream(inputStream);
                int needDownLoadSize = totalLength - startLength;

                // Mode "rwd" writes each block synchronously to the storage device; seeking to
                // startLength places the new bytes after the ones kept from a previous run.
                threadfile = new RandomAccessFile(new File(filePath), "rwd");
                threadfile.seek(startLength);

                // The loop ends when read returns -1 at the end of the stream, or once more than
                // needDownLoadSize bytes have arrived.
                while (downloadedLength <= needDownLoadSize) {
                    int reads = inputStream.read(buffer);
                    if (reads == -1)
                        break;
                    threadfile.write(buffer, 0, reads);
                    downloadedLength += reads;
                    // 计算百分比
                    percent = (int) (((double) downloadedLength / totalLength) * 100);

                    // Example: with totalLength 10000 and nothing on disk, reports fire at about
                    // 300, 600 and 900 bytes, and so on.
                    if (percent - tmpPercent >= 3) {
                        tmpPercent = percent;

                        currTime = System.currentTimeMillis();
                        // Whole seconds since the start; it is clamped to 1 so the speed division
                        // cannot divide by zero during the first second.
                        usedTime = (int) ((currTime - startTime) / 1000);
                        if (usedTime == 0)
                            usedTime = 1;
                        // The displayed percent includes the resumed bytes: 300 new bytes plus
                        // 1000 kept, out of 10000, shows 13.
                        finalPercent = (int) (((double) (downloadedLength + startLength) / totalLength) * 100);

                        // Average KB/s over this run using integer division, e.g. 2,048,000 bytes
                        // in 4 s gives 500.
                        speed = (int) ((downloadedLength / usedTime) / 1024);

                        updateRunMessage(finalPercent, speed);
                    }

                }
                // Reached after the loop ends without an exception; it marks the download finished
                // both in the handler and in the stored status.
                updateSuccMessage();

            } else {
                updateExistMessage();
            }

        } catch (Exception e) {
            // Any exception ends up here, including the RuntimeExceptions thrown above for a bad
            // response or stream, and the download is marked failed.
            e.printStackTrace();
            updateFailMessage();

        } finally {
            // Runs on every path, including the early return for 416; each close method skips a
            // field that was never set.
            closeAccessFile();
            closeInputStream();
            closeConn();
        }
    }

    /**
     * 关闭连接
     */
    private void closeConn() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * 关闭输入流
     */
    private void closeInputStream() {
        // Closing the BufferedInputStream wrapper also closes the connection stream it wraps; any
        // error from close is ignored.
        try {
            if (inputStream != null)
                inputStream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * 关闭文件连接
     */
    private void closeAccessFile() {
        try {
            if (threadfile != null)
                threadfile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新文件大小
     */
    private void updateSizeMessage(int size) {
        MusicDownloadHelper.getInstance(context).updateMusicDownSize(musicId,
                size);
    }

    /**
     * 文件存在错误
     */
    private void updateExistMessage() {
        // 1: 文件已存在；下载状态 4: 已下载
        updateNoRunMessage(1);
        // Stores 4, the same value used after a successful download, so a file that is already
        // complete is recorded as downloaded.
        MusicDownloadHelper.getInstance(context).updateMusicDownStatus(
                musicId, 4);
    }

    /**
     * 开始下载
     */
    private void updateBeginMessage() {
        // A 0% running message is sent before the first block is read, and then the stored status
        // becomes 3.
        updateRunMessage(0, 0);
        // 下载状态 3: 下载中
        MusicDownloadHelper.getInstance(context).updateMusicDownStatus(
                musicId, 3);
    }

    /**
     * 下载初始
     */
    private void initMessage() {
        updateNoRunMessage(8);
    }

    /**
     * 下载成功
     */
    private void updateSuccMessage() {
        updateNoRunMessage(4);
        MusicDownloadHelper.getInstance(context).updateMusicDownStatus(
                musicId, 4);
    }

    /**
     * 下载失败
     */
    private void updateFailMessage() {
        updateNoRunMessage(5);
        MusicDownloadHelper.getInstance(context).updateMusicDownStatus(
                musicId, 5);
    }

    /**
     * 发送非下载中状态消息
     * 
     * @param operate
     */
    private void updateNoRunMessage(int operate) {
        // The message is posted to the handler's looper, so the UI work runs there and not on this
        // download thread.
        Message msg2 = musicDownloadHandler.obtainMessage();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("status", operate);
        msg2.setData(bundle2);
        musicDownloadHandler.sendMessage(msg2);
    }

    /**
     * 发送下载中状态消息
     * 
     * @param percent
     * @param speed
     */
    private void updateRunMessage(int percent, int speed) {
        Message msg2 = musicDownloadHandler.obtainMessage();
        Bundle bundle2 = new Bundle();
        // Running messages always carry percent and speed; updateNoRunMessage puts only the
        // status, so the handler reads 0 for the other two.
        bundle2.putInt("status", 3);
        bundle2.putInt("percent", percent);
        bundle2.putInt("speed", speed);
        msg2.setData(bundle2);
        musicDownloadHandler.sendMessage(msg2);
    }

}
