/*
 * Plays songs from URLs in a started Android service, keeping one MediaPlayer per play URL and
 * reusing it when that song is chosen again. Commands arrive as intents to onStart, which may
 * replace the song lists, switch ordering modes, or play, pause, skip and seek. Results go out as
 * broadcasts: detail actions (package name plus "com.pelmevex.life.media.detail") carry progress,
 * state codes, lyrics and the song, and list actions carry the current song for list screens. A
 * Timer posts to handleProgress every second; completion and error callbacks choose what plays
 * next from musicList or the shuffled musicRandomList. Phone calls and audio becoming noisy pause
 * playback, and an ongoing notification plus a stored play-state flag follow whether music is
 * playing.
 */
package com.pelmevex.ui.music.activity.os.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.impl.MusicServiceImpl;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.music.activity.MusicDetailActivity;
import com.pelmevex.ui.music.activity.support.LrcContent;
import com.pelmevex.ui.music.activity.support.LrcParser;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.util.AppUtil;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the completion and error listener on every MediaPlayer that playMusic
 * creates.
 */
public class MusicService extends Service implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MusicConstant {

	/**
	 * Used only to fetch a song's full details when an intent's song has no play URL.
	 */
	private MusicServiceImpl musicService;
	/**
	 * Holds one MediaPlayer per play URL, added once prepared and reused for later plays. The
	 * playMusic threads and the main thread share it, so it is synchronized, and so is iterating it.
	 */
	private Map<String, MediaPlayer> playerMap;
	/**
	 * Lyrics parsed for the current song by playMusic; sent with resume broadcasts and put in the
	 * notification's tap intent.
	 */
	private List<LrcContent> currentLrcList;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * The song being played or paused; its play URL is the key for finding its player in
	 * playerMap. onCreate sets it to a new MusicModel, and later only onStart and onCompletion
	 * replace it.
	 */
	private MusicModel currentMusic;
	/**
	 * Songs in the order of the last "media_music_list" extra.
	 */
	private ArrayList<MusicModel> musicList;
	/**
	 * Shuffled copy of musicList with the chosen song moved to the front; it stays empty if a list
	 * arrived without a song.
	 */
	private ArrayList<MusicModel> musicRandomList;
	/**
	 * What onCompletion does: 1 plays the next song and stops at the end, 2 wraps to the first, 3
	 * repeats the current one; any other value does nothing.
	 */
	private int mediaMode1 = 1;
	/**
	 * Which order next, nextLoop and prev walk: 1 is musicList, 2 is musicRandomList; any other
	 * value makes them return null.
	 */
	private int mediaMode2 = 1;
	private NotificationManager mNotificationManager;
	/**
	 * Cleared when a playMusic thread starts and set by onError; onCompletion only moves on while
	 * it is false.
	 */
	private boolean isError = true;
	/**
	 * Errors since a player was last seen playing; once it passes 10, onError gives up.
	 */
	private int errorCount = 0;
	/**
	 * IOException retries in playMusic; reset to 0 only after failure is reported.
	 */
	private int ioExceptionCount = 0;
	private MCResource mcResource;
	private AudioBroadCastReceiver audioBroadCastReceiver;
	private MobliePhoneStateListener mobliePhoneStateListener;
	/**
	 * Last non-negative "media_fragment_position" received; sent with every list broadcast.
	 */
	private int fragmentPosition;
	/**
	 * True while a call holds a song that was playing when it rang or was answered.
	 */
	private boolean isPausedByCall;

	// Broadcasts the current playback progress once per timer tick
	Handler handleProgress = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Progress is in milliseconds; e.g. 30000 of 200000 sends progress 30000 and max
			// 200000. When the duration is not positive, only a progress of 0 is sent, with no
			// max.
			if (currentMusic != null) {
				MediaPlayer mPlayer = playerMap.get(currentMusic.getPlayUrl());

				if (mPlayer != null && mPlayer.isPlaying()) {
					// Any tick that finds the player playing counts as recovery, so onError starts
					// counting again from zero.
					errorCount = 0;
					int position = mPlayer.getCurrentPosition();
					int duration = mPlayer.getDuration();

					Intent intent = new Intent(AppUtil
							.getPackageName(getApplicationContext())
							+ "com.pelmevex.life.media.detail");

					if (duration > 0) {
						intent.putExtra("media_receiver_progressmax", duration);
						intent.putExtra("media_receiver_progress", position);
					} else {
						intent.putExtra("media_receiver_progress", 0);
					}

					sendBroadcast(intent);
				}
			}
		}
	};

	/**
	 * Hex of the MD5 digest of the string's bytes in the default charset. Because the digest is
	 * read as a signed number, leading zeros are dropped and the result starts with '-' when the
	 * top bit is set. Without MD5 the input comes back unchanged.
	 */
	public static String getHash(String str) {  
		String toMd5 = null; 
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes());
			BigInteger hash = new BigInteger(md5.digest());
			toMd5 = hash.toString(16);
		} catch (NoSuchAlgorithmException ex) {
			toMd5 = str;
		}
		
		return toMd5;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		closeNotification();
		musicService = new MusicServiceImpl(getApplicationContext());
		playerMap = Collections.synchronizedMap(new HashMap<String, MediaPlayer>());
		currentMusic = new MusicModel();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mcResource = MCResource.getInstance(getApplicationContext());

		if (mTimer != null) {
			mTimer.cancel();
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
		}

		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				handleProgress.sendEmptyMessage(0);
			}
		};

		// Ticks every 1000 ms on the Timer thread. handleProgress moves the work to the thread
		// that created it, where currentMusic and the players are read.
		mTimer.schedule(mTimerTask, 0, 1000);

		// Listens for call state changes so a call can pause and later resume the song.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mobliePhoneStateListener = new MobliePhoneStateListener();
		telephonyManager.listen(mobliePhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		audioBroadCastReceiver = new AudioBroadCastReceiver();
		// Sent when audio is about to move to the speaker, e.g. headphones unplugged.
		IntentFilter filter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(audioBroadCastReceiver, filter);
		// Runs after mNotificationManager is set, which closeNotification needs; clears any
		// leftover notification and stores play state 0.
		closeNotification();

	}

	/**
	 * Pauses the current player while a call rings or is active, and resumes it on hang-up only if
	 * the call paused it while it was playing.
	 */
	private class MobliePhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (currentMusic != null) {
				MediaPlayer mPlayer = playerMap.get(currentMusic.getPlayUrl());
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE: {
					// 无任何状态时（挂断）
					// On hang-up, only a song that the call paused is started again.
					if (mPlayer != null && isPausedByCall) {
						mPlayer.start();
					}
					isPausedByCall = false;
					break;
				}
				case TelephonyManager.CALL_STATE_OFFHOOK: {
					// 接起电话调用
					if (mPlayer != null) {
						// The OR keeps the flag across ringing then answering: playing, ring sets
						// true and pauses; answer sees isPlaying false but the flag stays true;
						// hang-up then restarts the song.
						isPausedByCall |= mPlayer.isPlaying();
						mPlayer.pause();
					}
					break;
				}
				case TelephonyManager.CALL_STATE_RINGING:
					// 电话等待接听
					if (mPlayer != null) {
						isPausedByCall |= mPlayer.isPlaying();
						mPlayer.pause();
					}
					break;
				default:
					break;
				}
			}

		}
	}

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Handles each start intent in this order: remember the fragment position, replace the lists
	 * if one came, fill in a song that has no play URL, and then run either a mode change or a
	 * media_state command. A missing media_state counts as 1, play.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			int mediaState = intent.getIntExtra("media_state", 1);

			// -1 when absent, which keeps the previous position.
			int position = intent.getIntExtra("media_fragment_position", -1);
			if (position >= 0) {
				fragmentPosition = position;
			}

			MusicModel music = (MusicModel) intent
					.getSerializableExtra("media_music");

			ArrayList<MusicModel> mMusicList = (ArrayList<MusicModel>) intent
					.getSerializableExtra("media_music_list");
			if (mMusicList != null) {
				if (musicList != null) {
					musicList.clear();
				}

				musicList = mMusicList;

				if (musicRandomList != null) {
					musicRandomList.clear();
				} else {
					musicRandomList = new ArrayList<MusicModel>();
				}

				// The shuffle works on a copy; every entry with the chosen song's board and topic
				// id is taken out, and the song is put at the front.
				List<MusicModel> currentMusicRandomList = new ArrayList<MusicModel>();
				currentMusicRandomList.addAll(musicList);
				Collections.shuffle(currentMusicRandomList);

				if (music != null) {
					for (int i = 0; i < currentMusicRandomList.size(); i++) {
						MusicModel musicChild = currentMusicRandomList.get(i);

						if (music.getBoardId() == musicChild.getBoardId()
								&& music.getTopicId() == musicChild.getTopicId()) {
							currentMusicRandomList.remove(musicChild);
						}
					}

					musicRandomList.add(music);
					musicRandomList.addAll(currentMusicRandomList);
				}
			}

			// A song without a play URL is replaced by the full details from musicService, and
			// that copy also replaces its entries at the same index in both lists.
			if (music != null
					&& (music.getPlayUrl() == null || ""
							.equals(music.getPlayUrl()))) {
				MusicModel mMusic = musicService.getMusicDetail(
						music.getBoardId(), music.getTopicId());
				if (mMusic != null) {
					music = mMusic;

					for (int i = 0; i < musicList.size(); i++) {
						MusicModel musicChild = musicList.get(i);

						if (mMusic.getBoardId() == musicChild.getBoardId()
								&& mMusic.getTopicId() == musicChild
										.getTopicId()) {
							musicList.remove(i);
							musicList.add(i, mMusic);
						}
					}

					for (int i = 0; i < musicRandomList.size(); i++) {
						MusicModel musicChild = musicRandomList.get(i);

						if (mMusic.getBoardId() == musicChild.getBoardId()
								&& mMusic.getTopicId() == musicChild
										.getTopicId()) {
							musicRandomList.remove(i);
							musicRandomList.add(i, mMusic);
						}
					}
				}
			}

			// For states 1 and 6 this is a percent of the duration (25 of 240000 ms seeks to
			// 60000); for state 5 it is a position in milliseconds. Zero means no seek.
			int mediaSeekTo = intent.getIntExtra("media_seekto", 0);

			int mode1 = intent.getIntExtra("media_mode1", 0);
			int mode2 = intent.getIntExtra("media_mode2", 0);

			// Mode extras take precedence: an intent carrying either one changes only the mode and
			// runs no media_state command.
			if (mode1 > 0) {
				mediaMode1 = mode1;
			} else if (mode2 > 0) {
				mediaMode2 = mode2;

				// Switching to shuffle rebuilds the random order from a shallow clone with the
				// current song first, so next and prev start from it.
				switch (mediaMode2) {
				case 2:
					// Put the current song first in the random order
					if (currentMusic != null) {
						List<MusicModel> currentMusicRandomList = (List<MusicModel>) musicRandomList
								.clone();

						for (int i = 0; i < currentMusicRandomList.size(); i++) {
							MusicModel musicChild = currentMusicRandomList
									.get(i);

							if (currentMusic.getBoardId() == musicChild
									.getBoardId()
									&& currentMusic.getTopicId() == musicChild
											.getTopicId()) {
								currentMusicRandomList.remove(musicChild);
							}
						}

						musicRandomList.clear();
						musicRandomList.add(currentMusic);
						musicRandomList.addAll(currentMusicRandomList);
					}
					break;
				default:
					break;
				}
			} else {

				// Looked up before currentMusic changes, so it is the player of the song playing
				// until now.
				MediaPlayer mPlayer = playerMap.get(currentMusic.getPlayUrl());

				// 1 play or resume, 2 pause, 3 previous, 4 next with wrap, 5 seek in ms while
				// playing, 6 resume with a percent seek, 7 list broadcast marked as favourite.
				switch (mediaState) {
				case 1:
					if (music != null && music.getPlayUrl() != null) {
						// Same URL as the current song: resume its existing player (with optional
						// seek) and broadcast code 3 with lyrics, or prepare it through playMusic
						// if no player exists yet. Any other URL is handed to playMusic.
						if (music.getPlayUrl() != null
								&& music.getPlayUrl().equals(
										currentMusic.getPlayUrl())) {
							currentMusic = music;
							if (mPlayer == null) {
								playMusic(currentMusic.getPlayUrl());
							} else {
								if (mediaSeekTo > 0) {
									mPlayer.seekTo(mPlayer.getDuration()
											* mediaSeekTo / 100);
								}
								mPlayer.start();
								Intent mintent = new Intent(
										AppUtil.getPackageName(getApplicationContext())
												+ "com.pelmevex.life.media.detail");
								mintent.putExtra("media_receiver_mediaplayer", 3);
								mintent.putExtra("media_receiver_lrc",
										(Serializable) currentLrcList);
								mintent.putExtra("media_music", currentMusic);
								sendBroadcast(mintent);

								currentMusic.setCurrItem(true);
								updateMusicListAdapter(currentMusic);
								openNotification();
							}
						} else {
							currentMusic = music;
							playMusic(currentMusic.getPlayUrl());
						}
					}
					break;
				case 2:
					// Pausing also clears the notification, stores play state 0 and sends a list
					// broadcast with no song.
					closeNotification();
					if (mPlayer != null && mPlayer.isPlaying()) {
						mPlayer.pause();
					}
					updateMusicListAdapter(null);
					break;
				case 3:
					// As in onCompletion, no song before or after (the current one is not in
					// the list, or no list came) leaves things as they are.
					music = prev(currentMusic, mediaMode2);
					if (music != null) {
						currentMusic = music;
						playMusic(currentMusic.getPlayUrl());
					}
					break;
				case 4:
					// The next button wraps to the first song at the end, unlike completion in
					// mode 1.
					music = nextLoop(currentMusic, mediaMode2);
					if (music != null) {
						currentMusic = music;
						playMusic(currentMusic.getPlayUrl());
					}
					break;
				case 5:
					// Seeking is applied only while playing.
					if (mPlayer != null && mPlayer.isPlaying()) {
						if (mediaSeekTo > 0) {
							mPlayer.seekTo(mediaSeekTo);
						}
					}
					break;
				case 6:
					if (music != null && mPlayer != null) {
						if (mediaSeekTo > 0) {
							mPlayer.seekTo(mPlayer.getDuration() * mediaSeekTo
									/ 100);
						}

						mPlayer.start();
						Intent mintent = new Intent(AppUtil.getPackageName(getApplicationContext())
								+ "com.pelmevex.life.media.detail");
						mintent.putExtra("media_receiver_mediaplayer", 3);
						mintent.putExtra("media_music", currentMusic);
						sendBroadcast(mintent);

						currentMusic.setCurrItem(true);
						updateMusicListAdapter(currentMusic);
						openNotification();
					}
					break;
				case 7:
					if (music != null) {
						updateMusicListAdapter(music, true);
					}
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Broadcasts code 2 at once, then on a new thread pauses every player, prepares or reuses the
	 * one for musicUrl, and starts it only if it still belongs to the current song.
	 * openNotification runs straight away on the calling thread, before the worker finishes.
	 */
	public void playMusic(final String musicUrl) {
		Intent intent = new Intent(AppUtil.getPackageName(getApplicationContext())
				+ "com.pelmevex.life.media.detail");
		intent.putExtra("media_music", currentMusic);
		intent.putExtra("media_receiver_mediaplayer", 2);
		sendBroadcast(intent);

		new Thread() {

			@Override
			public void run() {
				try {
					isError = false;

					// A synchronizedMap must be locked by hand while iterating it, or other
					// threads could change it during the loop.
					synchronized (playerMap) {
						for (String key : playerMap.keySet()) {
							if (playerMap.get(key).isPlaying()) {
								playerMap.get(key).pause();
							}
						}
					}

					MediaPlayer mPlayer = playerMap.get(musicUrl);
					if (mPlayer == null) {
						mPlayer = new MediaPlayer();
						mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mPlayer.setOnErrorListener(MusicService.this);
						mPlayer.setOnCompletionListener(MusicService.this);
						mPlayer.reset();
						mPlayer.setDataSource(musicUrl);
						// prepare blocks until the source is ready, which is why this runs on a
						// worker thread; the player is stored only after it succeeds.
						mPlayer.prepare();
						playerMap.put(musicUrl, mPlayer);
					}

					// If another song was chosen while this one was preparing, the player stays
					// cached but is not started.
					if (musicUrl.equals(currentMusic.getPlayUrl())) {
						Intent intent = new Intent(AppUtil.getPackageName(getApplicationContext())
								+ "com.pelmevex.life.media.detail");
						intent.putExtra("media_receiver_mediaplayer", 5);
						sendBroadcast(intent);

						// A reused player may have finished or been paused midway, so it always
						// restarts from the beginning.
						mPlayer.seekTo(0);
						mPlayer.start();

						currentMusic.setCurrItem(true);
						updateMusicListAdapter(currentMusic);

						// Lyrics are read from the song's lyrics URL on this thread, then
						// broadcast together with the song.
						LrcParser mLrcParser = new LrcParser(
								getApplicationContext());
						mLrcParser.readLRC(currentMusic.getLrcUrl());
						currentLrcList = mLrcParser.getLrcContent();

						Intent intent2 = new Intent(AppUtil
								.getPackageName(getApplicationContext())
								+ "com.pelmevex.life.media.detail");
						intent2.putExtra("media_receiver_lrc",
								(Serializable) currentLrcList);
						intent2.putExtra("media_music", currentMusic);
						sendBroadcast(intent2);
					}

				} catch (IOException e) {

					// Retry a couple of times before reporting the error
					if (ioExceptionCount < 2) {
						playerMap.remove(playerMap.get(musicUrl));
						playMusic(musicUrl);
						ioExceptionCount++;
					} else {

						Intent mintent = new Intent(
								AppUtil.getPackageName(getApplicationContext())
										+ "com.pelmevex.life.media.detail");
						mintent.putExtra("media_receiver_mediaplayer", 6);
						mintent.putExtra("media_music", currentMusic);
						sendBroadcast(mintent);
						closeNotification();
						ioExceptionCount = 0;
					}

					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		openNotification();
	}

	/**
	 * Broadcasts code 1, then picks what follows by mediaMode1. In mode 3 playMusic finds the
	 * cached player for the same URL and replays it from 0.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (!isError) {
			Intent intent = new Intent(AppUtil.getPackageName(getApplicationContext())
					+ "com.pelmevex.life.media.detail");
			intent.putExtra("media_receiver_mediaplayer", 1);
			sendBroadcast(intent);

			MusicModel music;

			switch (mediaMode1) {
			case 1:
				music = next(currentMusic, mediaMode2);
				if (music != null) {
					currentMusic = music;
					playMusic(currentMusic.getPlayUrl());
				}
				break;
			case 2:
				music = nextLoop(currentMusic, mediaMode2);
				if (music != null) {
					currentMusic = music;
					playMusic(currentMusic.getPlayUrl());
				}
				break;
			case 3:
				playMusic(currentMusic.getPlayUrl());
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Returning true marks the error handled, so MediaPlayer does not also call onCompletion. The
	 * current song is retried while it has a non-empty name, up to 10 times; the 11th error closes
	 * the notification and resets the count.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isError = true;
		errorCount++;
		if (errorCount <= 10) {
			if (!"".equals(currentMusic.getSong())
					&& currentMusic.getSong() != null) {
				playMusic(currentMusic.getPlayUrl());
			}
		} else {
			closeNotification();
			errorCount = 0;
		}

		return true;
	}

	/**
	 * Posts an ongoing notification with id 10001, showing song and singer; tapping it opens
	 * MusicDetailActivity with code 3, the lyrics and the song. Also stores play state 1.
	 */
	public void openNotification() {
		CharSequence musicName = currentMusic.getSong();
		CharSequence musicSinger = currentMusic.getSinger();
		long when = System.currentTimeMillis();
		
		Notification notification = new Notification(mcResource
				.getDrawableId("mc_forum_music_playing"), musicName, when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		Intent notificationIntent = new Intent(this, MusicDetailActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("media_receiver_mediaplayer", 3);
		notificationIntent.putExtra("media_receiver_lrc",
				(Serializable) currentLrcList);
		notificationIntent.putExtra("media_music", currentMusic);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

		notification.contentIntent = contentIntent;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, musicName);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, musicSinger);
		mNotificationManager.notify(10001, notification);
		
		//设置播放状态
		SharedPreferencesDB.newInstance(getApplicationContext()).setMusicPlayState(1);
		

	}
 
	/**
	 * Cancels the same id 10001 and stores play state 0; does nothing while mNotificationManager
	 * is unset.
	 */
	public void closeNotification() {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(10001);
			//设置播放状态
			SharedPreferencesDB.newInstance(getApplicationContext()).setMusicPlayState(0);
		}
	}

	public void updateMusicListAdapter(MusicModel currentMusic) {
		updateMusicListAdapter(currentMusic, false);
	}
	
	/**
	 * The song extra is left out when null; position and favourite flag are always sent.
	 */
	public void updateMusicListAdapter(MusicModel currentMusic, boolean isFavor) {
		Intent intentList = new Intent(
				AppUtil.getPackageName(getApplicationContext())
						+ "com.pelmevex.life.media.list");
		if (currentMusic != null) {
			intentList.putExtra("media_music", currentMusic);
		}
		
		intentList.putExtra("media_fragment_position", fragmentPosition);
		intentList.putExtra("media_fragment_isfavor", isFavor);

		sendBroadcast(intentList);
	}
	@Override
	public boolean stopService(Intent name) {
		closeNotification();
		return super.stopService(name);
	}

	@Override
	public void onDestroy() {
		closeNotification();
		// Lets go of what onCreate set up; a new start of the service sets it up again.
		mTimer.cancel();
		unregisterReceiver(audioBroadCastReceiver);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				mobliePhoneStateListener, PhoneStateListener.LISTEN_NONE);
		// Every cached player is released under the map's lock, then the map is emptied.
		synchronized (playerMap) {
			for (MediaPlayer mPlayer : playerMap.values()) {
				mPlayer.release();
			}
			playerMap.clear();
		}
		super.onDestroy();
	}

	/**
	 * state is a mediaMode2 value choosing the list; a list that has not arrived yet gives null.
	 */
	public MusicModel next(MusicModel music, int state) {

		MusicModel mMusic = null;
		switch (state) {
		case 1:
			if (musicList != null) {
				mMusic = getNextMusic(musicList, music);
			}
			break;
		case 2:
			if (musicRandomList != null) {
				mMusic = getNextMusic(musicRandomList, music);
			}
			break;
		default:
			break;
		}

		return mMusic;
	}

	public MusicModel nextLoop(MusicModel music, int state) {

		MusicModel mMusic = null;
		switch (state) {
		case 1:
			if (musicList != null) {
				mMusic = getNextMusicLoop(musicList, music);
			}
			break;
		case 2:
			if (musicRandomList != null) {
				mMusic = getNextMusicLoop(musicRandomList, music);
			}
			break;
		default:
			break;
		}

		return mMusic;
	}

	public MusicModel prev(MusicModel music, int state) {

		MusicModel mMusic = null;
		switch (state) {
		case 1:
			if (musicList != null) {
				mMusic = getPrevMusic(musicList, music);
			}
			break;
		case 2:
			if (musicRandomList != null) {
				mMusic = getPrevMusic(musicRandomList, music);
			}
			break;
		default:
			break;
		}

		return mMusic;
	}

	/**
	 * Uses the last index whose play URL equals the song's, and wraps: in a list of 3, index 2
	 * gives index 0. No match, or a null play URL, gives null.
	 */
	public MusicModel getNextMusicLoop(List<MusicModel> mList,
			MusicModel music) {
		int current = -1;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getPlayUrl() != null
					&& mList.get(i).getPlayUrl().equals(music.getPlayUrl())) {
				current = i;
			}
		}

		return current > -1 ? mList
				.get(current + 1 > mList.size() - 1 ? 0 : current + 1) : null;

	}

	/**
	 * Like getNextMusicLoop without wrapping: in a list of 3, index 0 gives index 1 and index 2
	 * gives null.
	 */
	public MusicModel getNextMusic(List<MusicModel> mList,
			MusicModel music) {
		int current = -1;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getPlayUrl() != null
					&& mList.get(i).getPlayUrl().equals(music.getPlayUrl())) {
				current = i;
			}
		}

		return current > -1 && current + 1 > mList.size() - 1 ? null
				: (current > -1 && current + 1 <= mList.size() - 1 ? mList.get(current + 1)
						: null);

	}

	/**
	 * Wraps backwards: in a list of 3, index 0 gives index 2. No match gives null.
	 */
	public MusicModel getPrevMusic(List<MusicModel> mList,
			MusicModel music) {
		int current = -1;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getPlayUrl() != null
					&& mList.get(i).getPlayUrl().equals(music.getPlayUrl())) {
				current = i;
			}
		}

		return current > -1 ? mList
				.get(current - 1 < 0 ? mList.size() - 1 : current - 1) : null;

	}

	/**
	 * When audio becomes noisy and the current song has a player, pauses it, clears the
	 * notification, sends a list broadcast with no song and a detail broadcast with code 4,
	 * whether or not the song was playing.
	 */
	public class AudioBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent
					.getAction())) {
				MediaPlayer mPlayer = playerMap.get(currentMusic.getPlayUrl());

				if (mPlayer != null) {
					closeNotification();
					mPlayer.pause();
					updateMusicListAdapter(null);

					Intent mintent = new Intent(AppUtil.getPackageName(getApplicationContext())
							+ "com.pelmevex.life.media.detail");
					mintent.putExtra("media_receiver_mediaplayer", 4);
					mintent.putExtra("media_music", currentMusic);
					sendBroadcast(mintent);

				}
			}
		}
	}

}
