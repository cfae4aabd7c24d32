/*
 * Runs an audio player page that never plays sound itself: each button press becomes an Intent
 * carrying a numeric media_state or mode extra, sent to MusicService through startService. The
 * service reports back by broadcast, and MediaPlayerBroadCastReceiver turns each report into cover
 * images, title, lyrics, times, seek bar position and play/pause button state. initData must run
 * before initViews, because the views read the track taken from the launching Intent.
 * initWidgetActions must run after initViews, because it attaches listeners to the views found
 * there. Favorites and shares run as AsyncTasks against forum services, and a favorite change is
 * broadcast back to the list screen.
 */
package com.pelmevex.ui.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.ui.activity.BaseFragmentActivity;
import com.pelmevex.ui.activity.helper.MCAutogenShareHelper;
import com.pelmevex.ui.comment.activity.CommentListActivity;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.CommentConstant;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.music.activity.os.service.MusicService;
import com.pelmevex.ui.music.activity.support.ImageSlideView;
import com.pelmevex.ui.music.activity.support.LrcContent;
import com.pelmevex.ui.music.activity.support.LrcView;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCPhoneUtil;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.service.FavoriteService;
import com.mobcent.forum.android.service.ShareService;
import com.mobcent.forum.android.service.impl.FavoriteServiceImpl;
import com.mobcent.forum.android.service.impl.ShareServiceImpl;
import com.mobcent.forum.android.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 音频播放详情
 *
 */
public class MusicDetailActivity extends BaseFragmentActivity implements MusicConstant,AutogenFinalConstant,CommentConstant{

    private Button musicReturnBtn;
    private Button musicReplyBtn;
    private Button musicShareBtn;
    private ImageSlideView musicImageSlide;
    private TextView musicSongTitle;
    private TextView musicSinger;
    private Button musicFavorBtn;
    private Button playBtn;
    private Button pauseBtn;
    private Button prevBtn;
    private Button nextBtn;
    private LrcView lrcView;

    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView durationTimeText;

    private Button modeSequence;
    private Button modeRandom;
    private Button modeLoopOne;
    private Button modeLoopAll;
    private Button modeLoopOff;

    /**
     * Last player state code, taken from the launching Intent or the latest broadcast; values
     * above 0 are applied to the buttons by changeMideaPlayer.
     */
    private int mediaPlayerState;
    private MediaPlayerBroadCastReceiver mediaPlayerBroadCastReceiver;
    /**
     * Track shown on screen. A broadcast that carries a music extra replaces it, and the play,
     * pause, favor, share and reply handlers all read it.
     */
    private MusicModel currentMusic;
    /**
     * Playlist from the launching Intent, passed unchanged to the service by changeMusic.
     */
    private ArrayList<MusicModel> musicList;
    /**
     * Timed lyric lines from the last broadcast that carried them; getLrcIndex searches this list.
     */
    private List<LrcContent> lrcList;
    /**
     * Position from the launching Intent, sent back to the service by changeMusic.
     */
    private int fragmentPosition;
    private int position;
    /**
     * Track length in milliseconds as reported by the service. It stays 0 until a broadcast
     * carries a positive maximum, and while it is 0 the seek bar neither maps drags nor follows
     * progress.
     */
    private int durationMax;
    /**
     * False while the user drags the seek bar, so incoming progress reports do not move the bar or
     * the time text under the finger.
     */
    private boolean isUpdateProgress;
    private FavoriteService favoriteService;
    /**
     * Copy of the order mode last set by changePlayerMode2.
     */
    private int orderState;
    private Handler handler;

    @Override
    protected void initData() {
        handler = new Handler();

        Intent intent = getIntent();
        // Track, playlist, position and state all come from extras set by the launching screen;
        // initViews needs media_music to be present.
        currentMusic = (MusicModel) intent.getSerializableExtra("media_music");
        musicList = (ArrayList<MusicModel>) intent.getSerializableExtra("media_music_list");
        fragmentPosition = intent.getIntExtra("media_fragment_position", 0);
        mediaPlayerState = intent.getIntExtra("media_receiver_mediaplayer", 0);

        // Duration is unknown until the service's first report.
        durationMax = 0;
        isUpdateProgress = true;

        mediaPlayerBroadCastReceiver = new MediaPlayerBroadCastReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        // The action is the app's package name joined to a fixed suffix, so the service must
        // broadcast with exactly this string; onDestroy unregisters the receiver.
        myIntentFilter.addAction(AppUtil.getPackageName(getApplicationContext()) + "com.pelmevex.life.media.detail");
        registerReceiver(mediaPlayerBroadCastReceiver, myIntentFilter);

        favoriteService = new FavoriteServiceImpl(getApplicationContext());
    }

    @Override
    protected void initViews() {
        setContentView(mcResource.getLayoutId("music_detail_activity_fragment"));

        //设置高度正方形
        RelativeLayout rlbox = (RelativeLayout) findViewById(mcResource.getViewId("rlbox"));
        // Height is taken from the display width in pixels, so a full-width box becomes as tall as
        // it is wide.
        rlbox.getLayoutParams().height = MCPhoneUtil.getDisplayWidth(MusicDetailActivity.this);
        //image slide
        musicImageSlide = (ImageSlideView) findViewById(mcResource.getViewId("music_image_slide"));
        //reply button
        musicReplyBtn = (Button) findViewById(mcResource.getViewId("music_reply_btn"));
        //share button
        musicShareBtn = (Button) findViewById(mcResource.getViewId("music_share_btn"));
        //favor button
        musicFavorBtn = (Button) findViewById(mcResource.getViewId("music_favor_btn"));
        //play btn
        playBtn = (Button) findViewById(mcResource.getViewId("play_btn"));
        //pause btn
        pauseBtn = (Button) findViewById(mcResource.getViewId("pause_btn"));
        //lrc view
        lrcView = (LrcView) findViewById(mcResource.getViewId("lyric_view"));
        //lrc paint
        lrcView.setLightPaint(mcResource.getColorId("mc_forum_img_mask_text"), 18);
        // The highlighted lyric line is drawn at size 18 and the other lines at 16, each in its
        // own color.
        lrcView.setNormalPaint(mcResource.getColorId("mc_forum_detail7_normal_color"),16);
        lrcView.invalidate();
        //return button
        musicReturnBtn = (Button) findViewById(mcResource.getViewId("music_return_btn"));
        //song title
        musicSongTitle = (TextView) findViewById(mcResource.getViewId("music_song_title"));
        // The title goes inside 《》 brackets; the receiver uses the same format when the track
        // changes.
        musicSongTitle.setText("《" + currentMusic.getSong() + "》");
        //singer
        musicSinger = (TextView) findViewById(mcResource.getViewId("music_singer"));
        musicSinger.setText(currentMusic.getSinger());
        //prev btn
        prevBtn = (Button) findViewById(mcResource.getViewId("prev_btn"));
        //next btn
        nextBtn = (Button) findViewById(mcResource.getViewId("next_btn"));

        //seekbar
        seekBar = (SeekBar) findViewById(mcResource.getViewId("seekbar_btn"));
        currentTimeText = (TextView) findViewById(mcResource.getViewId("current_time"));
        durationTimeText = (TextView) findViewById(mcResource.getViewId("duration_time"));

        //mode sequence
        modeSequence = (Button) findViewById(mcResource.getViewId("mode_sequence"));
        //mode random
        modeRandom = (Button) findViewById(mcResource.getViewId("mode_random"));
        //mode loop all
        modeLoopAll = (Button) findViewById(mcResource.getViewId("mode_loop_all"));
        //mode loop one
        modeLoopOne = (Button) findViewById(mcResource.getViewId("mode_loop_one"));
        //mode loop off
        modeLoopOff = (Button) findViewById(mcResource.getViewId("mode_loop_off"));

        // Sends the service this track with state 1 plus the playlist, so playback setup begins as
        // soon as the page opens.
        changeMusic(currentMusic, 1);
        // Restores both saved modes; each call also writes the value back to preferences and
        // forwards it to the service.
        changePlayerMode1(SharedPreferencesDB.getInstance(getApplicationContext()).getMusicPlayerModel("media_mode1"));
        changePlayerMode2(SharedPreferencesDB.getInstance(getApplicationContext()).getMusicPlayerModel("media_mode2"));
        udpateFavorText(currentMusic.getFavorsSign());
        // Until the service sends lyrics, a single loading line fills the lyric view.
        List<LrcContent> lrcArray = new ArrayList<LrcContent>();
        LrcContent lc = new LrcContent();
        lc.setContent(getString(mcResource.getStringId("mc_forum_music_loading")));
        lrcArray.add(lc);
        loadLrc(lrcArray);
        List<String> urls = new ArrayList<String>();
        // The cover slider starts empty; the receiver fills it from the track's comma-separated
        // cover list.
        musicImageSlide.showImages(urls);
    }

    @Override
    protected void initWidgetActions() {
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        // Swaps to the pause button at once, before the service reports. A bar at 0 sends state 1;
        // otherwise it sends state 6 with the bar's current value as the seek target.
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playBtn.setVisibility(View.GONE);
                pauseBtn.setVisibility(View.VISIBLE);
                Intent intent = new Intent(MusicDetailActivity.this, MusicService.class);
                if (seekBar.getProgress() == 0) {
                    intent.putExtra("media_state", 1);
                    intent.putExtra("media_music", currentMusic);
                } else {
                    intent.putExtra("media_state", 6);
                    intent.putExtra("media_music", currentMusic);
                    intent.putExtra("media_seekto", seekBar.getProgress());
                }
                startService(intent);
            }

        });
        // Swaps the buttons back and sends state 2 with the current track.
        pauseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playBtn.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.GONE);

                Intent intent = new Intent(MusicDetailActivity.this, MusicService.class);
                intent.putExtra("media_state", 2);
                intent.putExtra("media_music", currentMusic);
                startService(intent);
            }

        });
        // Previous and next send only a state code, 3 and 4; the new track arrives later through a
        // broadcast.
        prevBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicDetailActivity.this, MusicService.class);
                intent.putExtra("media_state", 3);
                startService(intent);
            }
        });
        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicDetailActivity.this, MusicService.class);
                intent.putExtra("media_state", 4);
                startService(intent);
            }
        });

        // Each loop button shows a toast naming the mode it switches to. The visible button cycles
        // 1, 3, 2, 1: mode 1 shows loopOff, and pressing it sets 3. Mode 3 shows loopOne, and
        // pressing it sets 2. Mode 2 shows loopAll, and pressing it sets 1.
        modeLoopOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),getString(mcResource.getStringId("mc_forum_music_mode_loop_all")),Toast.LENGTH_SHORT).show();
                changePlayerMode1(2);
            }
        });
        modeLoopAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),getString(mcResource.getStringId("mc_forum_music_mode_loop_off")),Toast.LENGTH_SHORT).show();
                changePlayerMode1(1);
            }
        });
        modeLoopOff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),getString(mcResource.getStringId("mc_forum_music_mode_loop_one")),Toast.LENGTH_SHORT).show();
                changePlayerMode1(3);
            }
        });
        // The order buttons toggle between mode 1, which shows sequence, and mode 2, which shows
        // random.
        modeSequence.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),getString(mcResource.getStringId("mc_forum_music_mode_random")),Toast.LENGTH_SHORT).show();
                changePlayerMode2(2);
            }
        });
        modeRandom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),getString(mcResource.getStringId("mc_forum_music_mode_sequence")),Toast.LENGTH_SHORT).show();
                changePlayerMode2(1);
            }
        });
        musicReturnBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //评论
        musicReplyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment list opens with the topic's board id and topic id, and the song name
                // as its title.
                Bundle bundle = new Bundle();
                bundle.putLong("boardId", currentMusic.getBoardId());
                bundle.putLong("topicId", currentMusic.getTopicId());
                bundle.putString("topicName", currentMusic.getSong());
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                intent.setClass(getApplicationContext(), CommentListActivity.class);
                startActivity(intent);
            }
        });
        musicShareBtn.setOnClickListener(new OnShareListener());
        musicFavorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The favor task starts only when LoginInterceptor.doInterceptor returns true.
                if(LoginInterceptor.doInterceptor(MusicDetailActivity.this,
                        null,null)){
                    new FavorAsyncTask().execute();
                }
            }
        });
    }

    /**
     * 点击喜欢按钮
     */
    private class FavorAsyncTask extends AsyncTask<Void, Void, String> {
        public FavorAsyncTask() {}
        @Override
        protected String doInBackground(Void... voids) {
            // A sign of 1 means already favorited, so the task removes the favorite; any other
            // value adds one. onFavorPostExecute treats a null result as success.
            if(currentMusic.getFavorsSign() == 1){
                return favoriteService.delFavoriteTopic(currentMusic.getTopicId(),currentMusic.getBoardId());
            }
            return favoriteService.addFavoriteTopic(currentMusic.getTopicId(), currentMusic.getBoardId());
        }
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground and hands the service result to
            // onFavorPostExecute.
            onFavorPostExecute(result);
        }
    }

    /**
     * A non-null result is an error code, shown as a toast, and the track is left unchanged. A
     * null result flips favorsSign, adjusts favorNum, refreshes the icon and notifies the list
     * screen.
     */
    private void onFavorPostExecute(String result) {
        if (result != null) {
            Toast.makeText(getApplicationContext(),
                    MCForumErrorUtil.convertErrorCode(getApplicationContext(), result), Toast.LENGTH_SHORT).show();
        } else {
            if (currentMusic != null) {
                if(currentMusic.getFavorsSign() == 1){//已经喜欢
                    //喜欢数减1
                    int favorNum = currentMusic.getFavorNum() - 1;
                    if(favorNum <= 0){
                        favorNum = 0;
                    }
                    currentMusic.setFavorNum(favorNum);
                    currentMusic.setFavorsSign(0);
                    Toast.makeText(getApplicationContext(), mcResource.getStringId("mc_forum_cancel_favorit_succ"),Toast.LENGTH_SHORT).show();
                }else{
                    int favorNum = currentMusic.getFavorNum() + 1;
                    if(favorNum <= 0){
                        favorNum = 0;
                    }
                    currentMusic.setFavorNum(favorNum);
                    currentMusic.setFavorsSign(1);
                    Toast.makeText(getApplicationContext(), mcResource.getStringId("mc_forum_add_favorit_succ"),Toast.LENGTH_SHORT).show();
                }
                udpateFavorText(currentMusic.getFavorsSign());
                //修改列表显示
                Intent intentList = new Intent(AppUtil.getPackageName(getApplicationContext()) + "com.pelmevex.life.media.list");
                if (currentMusic != null) {
                    intentList.putExtra("media_music", currentMusic);
                }
                intentList.putExtra("media_fragment_isfavor", true);
                sendBroadcast(intentList);
            }
        }
    }

    /**
     * Sign 0 shows icon4 and sign 1 shows icon5; any other value leaves the background unchanged.
     */
    public void udpateFavorText(int favorState) {
        switch (favorState) {
            case 0:
                musicFavorBtn.setBackgroundDrawable(getResources().getDrawable(mcResource.getDrawableId("mc_forum_detail11_bottom_icon4")));
                break;
            case 1:
                musicFavorBtn.setBackgroundDrawable(getResources().getDrawable(mcResource.getDrawableId("mc_forum_detail11_bottom_icon5")));
                break;
        }
    }

    /**
     * Sends the whole playlist, the chosen track, the state code and the fragment position in one
     * bundle; a null track sends nothing.
     */
    private void changeMusic(MusicModel music, int musicChangeState) {
        if (music != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("media_music_list", musicList);
            bundle.putSerializable("media_music", music);
            bundle.putInt("media_state", musicChangeState);
            bundle.putInt("media_fragment_position", fragmentPosition);
            Intent intent = new Intent(MusicDetailActivity.this, MusicService.class);
            intent.putExtras(bundle);
            startService(intent);
        }
    }

    /**
     * The bar works in percent, because the receiver sets it from 0 to 100. Drags are converted to
     * milliseconds with durationMax, and the progress field keeps the last millisecond target.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (durationMax > 0) {
                // For example, durationMax 240000 and bar 50 give 120000 ms, shown as 2:00.
                this.progress = durationMax * progress / 100;
                currentTimeText.setText(convertMeidaTime(durationMax * progress / 100));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isUpdateProgress = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Reports resume here. A target of 0 sends no seek, so dragging to the very start
            // issues no state 5 request.
            isUpdateProgress = true;
            if (progress > 0) {
                Intent intent = new Intent(MusicDetailActivity.this, MusicService.class);
                intent.putExtra("media_state", 5);
                intent.putExtra("media_seekto", progress);
                startService(intent);
            }
        }
    }

    /**
     * Maps state codes from broadcasts to button and view resets; codes outside 1 to 6 change
     * nothing.
     */
    private void changeMideaPlayer(int mediaPlayerState) {
        switch (mediaPlayerState) {
            case 1:
                // State 1 rewinds the time display and bar and shows the play button.
                currentTimeText.setText("0:00");
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                playBtn.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.GONE);
                break;
            case 2:
                // State 2 clears both times and the lyrics and shows the pause button but disables
                // it until state 5 enables it again.
                currentTimeText.setText("0:00");
                durationTimeText.setText("0:00");
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                playBtn.setVisibility(View.GONE);
                pauseBtn.setVisibility(View.VISIBLE);
                pauseBtn.setClickable(false);
                lrcView.setSentenceEntities(null);
                lrcView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), mcResource.getAnimId("alpha_z")));
                lrcView.setIndex(0);
                lrcView.invalidate();
                break;
            case 3:
                playBtn.setVisibility(View.GONE);
                pauseBtn.setVisibility(View.VISIBLE);
                break;
            case 4:
                playBtn.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.GONE);
                break;
            case 5:
                pauseBtn.setClickable(true);
                break;
            case 6://play error
                // Replaces the lyrics with a single failure line, calls onDestroy on the cover
                // slider, then shows the play button.
                LrcContent lc = new LrcContent();
                lc.setContent(getString(mcResource.getStringId("mc_forum_music_play_fail")));
                List<LrcContent> list = new ArrayList<LrcContent>();
                list.add(lc);
                loadLrc(list);
                musicImageSlide.onDestroy();

                playBtn.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Hides all three loop buttons, then shows one. A value outside 1 to 3 leaves all three
     * hidden, yet it is still saved and sent to the service.
     */
    private void changePlayerMode1(int nextState) {
        modeLoopAll.setVisibility(View.GONE);
        modeLoopOne.setVisibility(View.GONE);
        modeLoopOff.setVisibility(View.GONE);
        switch (nextState) {
            case 1:
                modeLoopOff.setVisibility(View.VISIBLE);
                break;
            case 2:
                modeLoopAll.setVisibility(View.VISIBLE);
                break;
            case 3:
                modeLoopOne.setVisibility(View.VISIBLE);
                break;
        }
        Intent intent = new Intent(MusicDetailActivity.this, MusicService.class);
        intent.putExtra("media_mode1", nextState);
        SharedPreferencesDB.getInstance(getApplicationContext()).setMusicPlayerModel("media_mode1", nextState);
        startService(intent);
    }

    /**
     * Same pattern for the order mode: a value other than 1 or 2 hides both buttons but is still
     * saved and sent.
     */
    private void changePlayerMode2(int orderState) {
        this.orderState = orderState;

        modeSequence.setVisibility(View.GONE);
        modeRandom.setVisibility(View.GONE);
        switch (orderState) {
            case 1:
                modeSequence.setVisibility(View.VISIBLE);
                break;
            case 2:
                modeRandom.setVisibility(View.VISIBLE);
                break;
        }
        Intent intent = new Intent(MusicDetailActivity.this, MusicService.class);
        intent.putExtra("media_mode2", orderState);
        SharedPreferencesDB.getInstance(getApplicationContext()).setMusicPlayerModel("media_mode2", orderState);
        startService(intent);
    }

    /**
     * Replaces the lyric lines, fades the view in with alpha_z, highlights the first line and
     * redraws. The raw List parameter accepts any list.
     */
    public void loadLrc(List list) {
        lrcView.setSentenceEntities(list);
        lrcView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), mcResource.getAnimId("alpha_z")));
        lrcView.setIndex(0);
        lrcView.invalidate();
    }

    /**
     * Picks line i when time(i) < position < time(i+1), the last line once position passes its
     * time, and 0 before the first line. With times 1000, 5000 and 9000, position 500 gives 0,
     * 6000 gives 1 and 9500 gives 2. A position at or past durationMax, or an empty list, gives 0.
     */
    public int getLrcIndex(int position, int durationMax) {
        int index = 0;
        if (position < durationMax) {
            if (lrcList != null && lrcList.size() > 0) {
                for (int i = 0; i < lrcList.size(); i++) {
                    if (i < lrcList.size() - 1) {
                        if (position < lrcList.get(i).getTime() && i == 0) {
                            index = i;
                        }
                        if (position > lrcList.get(i).getTime() && position < lrcList.get(i + 1).getTime()) {
                            index = i;
                        }
                    }
                    if (i == lrcList.size() - 1 && position > lrcList.get(i).getTime()) {
                        index = i;
                    }
                }
            }
        }
        return index;
    }


    /**
     * Converts milliseconds to m:ss without wrapping into hours: 65000 gives 1:05 and 3725000
     * gives 62:05.
     */
    public String convertMeidaTime(long duration) {
        long minute = (duration / 1000) / 60;
        long second = (duration / 1000) % 60;
        if (second < 10) {
            return minute + ":" + "0" + second;
        }
        return minute + ":" + second;
    }

    /**
     * Every extra is optional. Absent ints read as 0 and are skipped by the checks for values
     * above 0, so a broadcast can update just part of the screen.
     */
    public class MediaPlayerBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int secondaryProgress = intent.getIntExtra("media_receiver_secondaryprogress", 0);
            int progress = intent.getIntExtra("media_receiver_progress", 0);
            int progressMax = intent.getIntExtra("media_receiver_progressmax", 0);

            mediaPlayerState = intent.getIntExtra("media_receiver_mediaplayer", 0);

            List mlrcList = (List) intent.getSerializableExtra("media_receiver_lrc");
            MusicModel music = (MusicModel) intent.getSerializableExtra("media_music");
            if (music != null) {
                List<String> urls = new ArrayList<String>();
                if(music.getCoverList()!=null){
                    // Covers are split on commas; a track with no cover list leaves the slider
                    // empty.
                    String coverList[] = music.getCoverList().split(",");
                    urls = Arrays.asList(coverList);
                }
                musicImageSlide.showImages(urls);

                // Reference comparison: the favor icon is refreshed only when a different object
                // arrives.
                if(currentMusic != music){
                    udpateFavorText(music.getFavorsSign());
                }
                currentMusic = music;
                musicSongTitle.setText("《" + currentMusic.getSong() + "》");
                musicSinger.setText(currentMusic.getSinger());
            }

            if (mlrcList != null) {
                // An empty lyric list gets a no-lyrics line added so the view is not blank; the
                // list is then kept in lrcList for getLrcIndex.
                if (mlrcList.size() == 0) {
                    LrcContent lc = new LrcContent();
                    lc.setContent(getString(mcResource.getStringId("mc_forum_music_lrc_no")));
                    mlrcList.add(lc);
                }
                lrcList = mlrcList;
                loadLrc(lrcList);
            }

            // A maximum of 0 keeps the earlier duration, so later reports without it can still map
            // progress.
            if (progressMax > 0) {
                durationMax = progressMax;
            }
            if (progress > 0 && isUpdateProgress) {
                currentTimeText.setText(convertMeidaTime(progress));
            }

            if(durationMax>0){
                durationTimeText.setText(convertMeidaTime(durationMax));
            }

            if (secondaryProgress > 0) {
                seekBar.setSecondaryProgress(secondaryProgress);
            }
            if (durationMax > 0 && progress > 0 && isUpdateProgress) {
                // The percent is computed in int, and 99 or more is shown as 100. For example,
                // 237600 of 240000 gives 99, so the bar fills at the end.
                long pos = progress * 100 / durationMax;
                seekBar.setProgress((int) (pos >= 99 ? 100 : pos));
                lrcView.setIndex(getLrcIndex(progress, durationMax));
                lrcView.invalidate();
            }

            // State 0 leaves the buttons as they are.
            if (mediaPlayerState > 0) {
                changeMideaPlayer(mediaPlayerState);
            }

        }
    }

    @Override
    protected void clearAllBitmap() {
    }

    /**
     * Calls addShareNum for the track's board and topic off the UI thread.
     */
    private class ShareAsyncTask extends AsyncTask<Void, Void, String> {
        protected ShareService shareService;
        private MusicModel musicModel;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The share service is built from the application context.
         */
        public ShareAsyncTask(MusicModel musicModel){
            this.musicModel = musicModel;
            shareService = new ShareServiceImpl(MusicDetailActivity.this.getApplicationContext());
        }
        @Override
        protected String doInBackground(Void ... params) {
            return shareService.addShareNum(musicModel.getBoardId(), musicModel.getTopicId());
        }
    }

    /**
     * Builds the text from song and singer at click time, so a track changed by a broadcast is the
     * one shared. The share count request and the share helper start together, and a null image
     * URL is passed as an empty string.
     */
    class OnShareListener implements OnClickListener {
        String shareStr = "";

        public OnShareListener() {

        }

        @Override
        public void onClick(View v) {
            shareStr = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_music_share_text"), currentMusic.getSong()+"-"+currentMusic.getSinger(), getApplicationContext());
            new ShareAsyncTask(currentMusic).execute();
            MCAutogenShareHelper.shareMusic(shareStr, currentMusic.getImageUrl()==null?"":currentMusic.getImageUrl(), MusicDetailActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(mediaPlayerBroadCastReceiver);
        musicImageSlide.onDestroy();
        super.onDestroy();
    }

}
