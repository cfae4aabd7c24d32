/*
 * Starts a music download on a background thread after checking the storage card, the download
 * directory and any saved download record for the same topic. Each result goes to a
 * MusicDownloadHandler as a message whose data Bundle holds an int under "status". The helper also
 * forwards status and size updates to the music service, and reports whether unfinished downloads
 * remain. getInstance lazily creates one shared instance bound to the first context it is given.
 */
package com.pelmevex.ui.music.activity.service.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.pelmevex.android.constant.MusicFinalConstant;
import com.pelmevex.android.music.model.MusicDownModel;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.MusicService;
import com.pelmevex.android.service.impl.MusicServiceImpl;
import com.pelmevex.android.util.MusicDownloadUtil;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.music.activity.service.MusicDownLoader;
import com.pelmevex.ui.music.activity.service.MusicDownloadHandler;
import com.pelmevex.ui.music.activity.service.MusicDownloadMessage;

public class MusicDownloadHelper implements MusicFinalConstant,
		MusicConstant {

	private Context context;

	private MusicService musicService;

	private static MusicDownloadHelper musicDownloadHelper;

	/**
	 * Used both as the threshold and as the offset that shifts small topic ids into the id passed
	 * to MusicDownloadMessage.
	 */
	private static final int MAX_NOTIFICATION_ID = 5000;

	public MusicDownloadHelper(Context context) {
		this.context = context;
		musicService = new MusicServiceImpl(context);
	}

	/**
	 * The context passed on later calls is ignored, because the instance is created only once.
	 */
	public static MusicDownloadHelper getInstance(Context context) {
		if (musicDownloadHelper == null) {
			musicDownloadHelper = new MusicDownloadHelper(context);
		}
		return musicDownloadHelper;
	}

	public void updateMusicDownStatus(long topicId, int status) {
		musicService.updateMusicDownModelByStatus(topicId, status);

	}

	public void updateMusicDownSize(long topicId, long size) {
		musicService.udpateMusicDownModelBySize(topicId, size);
	}

	/**
	 * Returns the negation of the service's unfinished-download flag.
	 */
	public boolean isExit() {
		boolean isLoading = musicService.getMusicDownUnCompleteList();// 判断是否还有没下载完的歌曲
		return !isLoading;
	}

	/**
	 * Brings the home screen forward by starting ACTION_MAIN with CATEGORY_HOME; nothing in the
	 * current task is finished.
	 */
	public void homeExit() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(home);
	}

	public void initMusicDown(final MusicModel musicModel) {
		// The long topic id is cast to int, and ids below 5000 are shifted up by 5000; for
		// example, topic 42 becomes 5042 while topic 7000 stays 7000.
		int id = (int) musicModel.getTopicId();
		if (id < MAX_NOTIFICATION_ID) {
			id = id + MAX_NOTIFICATION_ID;
		}
		final MusicDownloadMessage musicDownloadMessage = new MusicDownloadMessage(
				context, musicModel.getSong(),id);
		final MusicDownloadHandler musicDownloadHandler = new MusicDownloadHandler(
				context, musicDownloadMessage);

		// The checks and the database work run off the calling thread, and results reach the
		// handler only through messages.
		new Thread() {
			public void run() {
				// Both storage checks send status 6 and return before any record is read or saved.
				if (!MusicDownloadUtil.isExistSD()) {
					updateMessage(musicDownloadHandler, 6);
					return;
				}

				if (!MusicDownloadUtil.checkDir(context)) {
					updateMessage(musicDownloadHandler, 6);
					return;
				}

				MusicDownModel musicDownModel = musicService
						.getMusicDownModel(musicModel.getTopicId());
				// An existing record with status 2 or 3 gets status 7, and no new download starts;
				// no record, or any other status, goes on.
				if (musicDownModel != null
						&& (musicDownModel.getStatus() == 2 || musicDownModel
								.getStatus() == 3)) {
					updateMessage(musicDownloadHandler, 7);
					return;
				}
				// Status 2 is sent before the record is saved and the downloader thread starts.
				updateMessage(musicDownloadHandler, 2);

				musicService.saveMusicDownModel(musicModel);
				MusicDownLoader musicDownLoader = new MusicDownLoader(context,
						musicModel, musicDownloadHandler);
				musicDownLoader.start();

			};
		}.start();

	}

	/**
	 * The message comes from the handler's own pool, so it is already targeted at that handler.
	 */
	private void updateMessage(MusicDownloadHandler musicDownloadHandler,
			int requestType) {
		Message message = musicDownloadHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("status", requestType);
		message.setData(bundle);
		musicDownloadHandler.sendMessage(message);
	}
}
