/*
 * Drives the music screens from start to finish under Robolectric and provides the MusicProcess
 * rule and static helpers that JobsMusicRulesTest reuses. MusicProcess acts as the system side of
 * the playback service. It collects every MediaPlayer created, creates MusicService on the first
 * started-service intent, gives it each intent as a start command, and takes it down on a kill of
 * its PID or at the end of the test. The helpers go from the home screen to albums, a track list,
 * a row's menu or the player. They read the screen indirectly: lyrics through a canvas that
 * records text, a marked row through its text colour, notifications through their custom views.
 * Tests take turns acting and waiting, and waitFor runs the service and the main looper on every
 * poll.
 */
package com.pelmevex.ui.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobcent.forum.android.model.PostsModel;
import com.mobcent.forum.android.service.impl.PostsServiceImpl;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.impl.MusicServiceImpl;
import com.pelmevex.android.util.MusicDownloadUtil;
import com.pelmevex.contentserver.ContentServer;
import com.pelmevex.testing.AppRun;
import com.pelmevex.ui.activity.HomeActivity;
import com.pelmevex.ui.comment.activity.CommentListActivity;
import com.pelmevex.ui.music.activity.os.service.MusicService;
import com.pelmevex.ui.music.activity.service.helper.MusicDownloadHelper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The music jobs from the start: albums, a board's tracks, play from the list, the
 * player, play modes, favourite, share, comments, download and background playback.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsMusicTest {
    @Rule
    public MusicProcess music = new MusicProcess();

    /**
     * The host's part for the playback service, which the manifest runs in a process of its own:
     * the system creates it once and hands it each intent the app started; its broadcasts reach
     * the app's receivers. While it runs its process is listed among the running ones, so that the
     * app can kill it, which ends its players and its timer. Each test's application is a new
     * process, so the app's download helper (a static) starts without one from another test.
     */
    static class MusicProcess extends ExternalResource {
        /**
         * Pid given to the fake music process entry; tests end it with Process.killProcess(PID),
         * which run() detects through ShadowProcess.wasKilled.
         */
        private static final int PID = 4242;

        /**
         * Copy-on-write, so iterating in playing() and end() is not disturbed when a player is
         * created during the loop.
         */
        final List<MediaPlayer> players = new CopyOnWriteArrayList<MediaPlayer>();

        /**
         * Null while no process runs; running() and end() test it, and start() sets it.
         */
        private ServiceController<MusicService> service;

        /**
         * Grows by one for each delivered command and is never reset, so the ids keep rising even
         * after a restart.
         */
        private int startId;

        @Override
        protected void before() throws ReflectiveOperationException {
            // The listener is set before any activity starts, so every player the app creates ends
            // up in players.
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
            // The helper is a static, so clearing it keeps one test's download state out of the
            // next.
            forgetDownloadHelper();
        }

        @Override
        protected void after() {
            // Releases the players and cancels the service's timer before the next test builds a
            // new application.
            end();
            try {
                forgetDownloadHelper();
            } catch (ReflectiveOperationException e) {
                // A missing or inaccessible field fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        }

        private static void forgetDownloadHelper() throws ReflectiveOperationException {
            Field helper = MusicDownloadHelper.class.getDeclaredField("musicDownloadHelper");
            helper.setAccessible(true);
            // A static field takes null as its target object.
            helper.set(null, null);
        }

        /** Runs the start commands that the app sent, then what they posted. */
        void run() {
            Application app = RuntimeEnvironment.getApplication();
            // The first idle runs the app's posted work, which may be what starts the service.
            shadowOf(Looper.getMainLooper()).idle();
            // A kill is handled before new intents are delivered, so the intents that follow go to
            // a newly created service, as when the system starts the process again.
            if (service != null && ShadowProcess.wasKilled(PID)) {
                end();
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    start(app, intent);
                }
                // Each intent, including the one that created the service, is delivered as its own
                // start command.
                service.withIntent(intent).startCommand(0, ++startId);
            }
            // The second idle runs what those start commands posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The system starts the process, listed among the running ones, and the service in it. */
        private void start(Application app, Intent intent) {
            String name = app.getPackageName();
            ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            // Lists the app's own process and the music process, so app code that searches running
            // processes for the music one finds it at PID.
            shadowOf(manager).setProcesses(Arrays.asList(
                    new RunningAppProcessInfo(name, Process.myPid(), null),
                    new RunningAppProcessInfo("com.mobcent.autogen.music.process." + name, PID, null)));
            // create() runs the service's onCreate with the first intent; run() delivers that
            // intent as a command right afterwards.
            service = Robolectric.buildService(MusicService.class, intent).create();
        }

        /** Waits for the condition while the service runs what the app asks of it. */
        void waitFor(String what, BooleanSupplier condition) {
            // run() on every poll lets the service handle commands and posted work between checks;
            // without it, playback would never move on.
            AppRun.waitFor(what, () -> {
                run();
                return condition.getAsBoolean();
            });
        }

        /** A call's state changes, as the system tells the service. */
        void call(int state) {
            // Needs a running service, since it reads the service's telephony manager.
            Object phone = service.get().getSystemService(Context.TELEPHONY_SERVICE);
            // The shadow passes the new state to the listeners registered with it, and the idle
            // then runs whatever they posted.
            shadowOf((TelephonyManager) phone).setCallState(state);
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** True while the service runs. */
        boolean running() {
            return service != null;
        }

        /** The time passes to this point (ms) of the playing track. */
        void playTo(long position) {
            // Idles the main clock by the remaining distance: at 2000 ms, playTo(6000) idles 4000
            // ms. A player must be playing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(position - playing().getCurrentPosition()));
        }

        /** The time passes to the end of the playing track. */
        void toTheEnd() {
            // Idling past the duration lets the shadow player complete, which fires the app's
            // completion handling.
            playTo(playing().getDuration());
        }

        /** The player that plays now, or null. */
        MediaPlayer playing() {
            // Players are checked in the order they were created, and the first one playing wins.
            for (MediaPlayer player : players) {
                if (player.isPlaying()) {
                    return player;
                }
            }
            return null;
        }

        /** True when the audio at this URL plays. */
        boolean plays(String url) {
            MediaPlayer player = playing();
            // Compares with the shadow's data source, so the URL must match exactly what the app
            // set.
            return player != null && shadowOf(player).getDataSource().equals(DataSource.toDataSource(url));
        }

        /** The process ends: its players stop and its timer thread with it. */
        private void end() {
            if (service == null) {
                return;
            }
            for (MediaPlayer player : players) {
                // Players are released but stay in the list, as the same list lasts for the whole
                // test.
                player.release();
            }
            try {
                // The service's timer thread would otherwise outlive the process, so it is
                // cancelled through its private field.
                Field timer = MusicService.class.getDeclaredField("mTimer");
                timer.setAccessible(true);
                ((Timer) timer.get(service.get())).cancel();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // Clearing the field makes running() false and lets the next started intent create a
            // new service.
            service = null;
        }
    }

    /** The albums tab of the home screen (tab 2 of the shipped configuration). */
    static MusicSubjectListActivity albums(HomeActivity home) throws Exception {
        // The albums screen is hosted as the tab activity with id "second".
        AppRun.tap(home, "second_tab");
        return (MusicSubjectListActivity) home.getLocalActivityManager().getActivity("second");
    }

    /** The start, then the track list of the album at this row, loaded. */
    static MusicListActivity album(int row) throws Exception {
        // Starts a new home screen on every call.
        return album(albums(AppRun.startHome()), row);
    }

    /** The track list of the album at this row, loaded. */
    static MusicListActivity album(MusicSubjectListActivity albums, int row) throws Exception {
        ListView list = AppRun.view(albums, "pull_refresh_list");
        // Child indexes count only the views on screen, so the row must already be visible after
        // the header views.
        list.getChildAt(list.getHeaderViewsCount() + row).performClick();
        MusicListActivity tracks = AppRun.open(AppRun.nextStarted(albums));
        // Waits until the first page has arrived, so callers always get a non-empty list.
        AppRun.waitFor("the tracks", () -> tracks(tracks).size() > 0);
        return tracks;
    }

    /** The tracks that the list shows, in order. */
    static List<MusicModel> tracks(MusicListActivity activity) {
        ListView list = AppRun.view(activity, "pull_refresh_list");
        List<MusicModel> tracks = new ArrayList<MusicModel>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Keeps only MusicModel items, so the returned index matches the track position and
            // not the adapter position.
            if (list.getAdapter().getItem(i) instanceof MusicModel) {
                tracks.add((MusicModel) list.getAdapter().getItem(i));
            }
        }
        return tracks;
    }

    /** The row on the screen of the track at this position, scrolled into sight. */
    static View row(MusicListActivity activity, int track) {
        ListView list = AppRun.view(activity, "pull_refresh_list");
        // Adapter positions count the headers: with one header, track 5 is position 6.
        int position = list.getHeaderViewsCount() + track;
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            // setSelection alone changes nothing until the next layout, so measuring and laying
            // out at the current size builds the rows now.
            list.setSelection(position);
            list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        // Turns the adapter position into a child index: position 6 with first visible 4 gives
        // child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** True when the row of the track shows it as the playing one. */
    static boolean marked(MusicListActivity activity, int track) {
        TextView title = AppRun.view(row(activity, track), "music_title");
        // The colour is looked up by its resource name, so the check follows the app's theme
        // value.
        return title.getCurrentTextColor() == activity.getResources().getColor(activity.getResources()
                .getIdentifier("mc_forum_text_hight_color", "color", activity.getPackageName()));
    }

    /** Opens the menu of the track's row and taps its entry with this id name. */
    static Dialog menu(MusicListActivity activity, int track, String entry) {
        // The row's "music_play" view opens the menu dialog, whose entries are then looked up by
        // id name.
        AppRun.view(row(activity, track), "music_play").performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        View view = AppRun.view(menu.getWindow().getDecorView(), entry);
        // performClick returns true only when a click listener ran, so a shown entry with no
        // action fails with the entry's name.
        assertTrue(entry, view.isShown() && view.performClick());
        return menu;
    }

    /** Taps the track's row: the player that opens. */
    static MusicDetailActivity player(MusicListActivity activity, int track) throws Exception {
        row(activity, track).performClick();
        // The player is the activity that the tap started.
        return AppRun.open(AppRun.nextStarted(activity));
    }

    /** The lyric lines that the lyric view draws, the current (marked) one first. */
    static List<String> lyrics(MusicDetailActivity player) {
        List<String> lines = new ArrayList<String>();
        View view = AppRun.view(player, "lyric_view");
        // Drawing onto a 1x1 bitmap through a canvas that overrides drawText records the strings
        // in drawing order without painting them. Other text overloads are not recorded.
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                lines.add(text);
            }
        });
        return lines;
    }

    /** A user's drag of the seek bar's thumb to this share of the bar. */
    static void drag(SeekBar bar, float share) {
        float from = bar.getPaddingLeft();
        // Measures along the track between the paddings: width 300 with 10 on each side and share
        // 0.5 give 10 + 0.5 × 280 = 150.
        float to = from + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // Down at the track's start, then move and up at the target, 10 ms apart, make a real drag
        // rather than a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 5, 0));
        // Runs what the seek bar's listener posted, such as the seek sent to the service.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void albumsListTheMusicBoardsAndOpenOneWithItsTotal() throws Exception {
        MusicSubjectListActivity albums = albums(AppRun.startHome());
        List<String> texts = AppRun.texts(albums.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Folk", "Songs of the valley", "Jazz")));

        ListView trackList = AppRun.view(album(albums, 1), "pull_refresh_list");
        // Scrolls to the very top so the album header's texts are among the drawn children.
        trackList.scrollListBy(-10000);
        texts = AppRun.texts(trackList);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Jazz", "Late night sounds",
                "3 tracks", "Jazz song of the river", "Jazz song of the market")));
    }

    @Test
    public void aBoardsTracksLoadMoreRefreshAndSwitchBoard() throws Exception {
        MusicListActivity activity = album(0);
        List<MusicModel> tracks = tracks(activity);
        assertEquals(20, tracks.size());
        assertEquals(Arrays.asList("Folk song of the river", "The Ferrymen"),
                AppRun.texts(row(activity, 0)).subList(1, 3));

        ListView list = AppRun.view(activity, "pull_refresh_list");
        // The item before the last is the load-more footer, whose first child is its tappable
        // text.
        TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 2,
                null, list)).getChildAt(0);
        assertTrue(footer.performClick());
        // The second page adds two tracks to the twenty.
        AppRun.waitFor("the next page", () -> tracks(activity).size() == 22);
        assertEquals("All loaded", footer.getText().toString());

        AppRun.pull(list);
        // A pull-to-refresh reloads only the first page and drops the second.
        AppRun.waitFor("the first page again", () -> tracks(activity).size() == 20);

        AppRun.tap(activity, "board_btn");
        GridView grid = AppRun.view(activity, "board_grid");
        // The grid's second board is Jazz, which has three tracks.
        AppRun.view(grid.getChildAt(1), "category_layout").performClick();
        AppRun.waitFor("the Jazz tracks", () -> tracks(activity).size() == 3);
        assertEquals("Jazz", AppRun.text(activity, "music_list_category_text"));
        assertEquals("Jazz song of the river", tracks(activity).get(0).getSong());
    }

    @Test
    public void aTracksMenuPlaysItAndPausesIt() throws Exception {
        MusicListActivity activity = album(0);
        MusicModel track = tracks(activity).get(1);
        menu(activity, 1, "music_play");
        music.waitFor("the track playing", () -> music.playing() != null);
        assertTrue(music.plays(track.getPlayUrl()));
        assertTrue(track.getPlayUrl().endsWith("/media/track4002.mid"));
        music.waitFor("the row marked as playing", () -> marked(activity, 1));
        assertFalse(marked(activity, 0));
        // The stored play state is 1 while music plays and 0 after a pause.
        assertEquals(1, SharedPreferencesDB.newInstance(activity).getMusicPlayState());

        menu(activity, 1, "music_pause");
        music.waitFor("the music paused", () -> music.playing() == null && !marked(activity, 1));
        assertEquals(0, SharedPreferencesDB.newInstance(activity).getMusicPlayState());
    }

    @Test
    public void thePlayerShowsTheTrackItsProgressAndLyricsAndControlsPlayback() throws Exception {
        MusicListActivity activity = album(0);
        List<MusicModel> tracks = tracks(activity);
        MusicDetailActivity player = player(activity, 0);
        assertEquals("《Folk song of the river》", AppRun.text(player, "music_song_title"));
        assertEquals("The Ferrymen", AppRun.text(player, "music_singer"));
        assertEquals(Arrays.asList("Loading lyrics..."), lyrics(player));
        music.waitFor("the track playing", () -> music.plays(tracks.get(0).getPlayUrl()));
        music.waitFor("the lyrics", () -> lyrics(player).size() > 1);
        assertEquals(Arrays.asList("Down by the river", "the water runs slow"), lyrics(player));
        // The slide shows the track's own first cover (40 x 30), not a built-in one.
        music.waitFor("the track's cover", () -> AppRun.showsPicture(AppRun.view(player, "music_image_slide"), 40, 30));

        // At 6000 ms into a 30 s track the bar sits at 6000 / 30000 = 20 percent.
        music.playTo(6000);
        SeekBar bar = AppRun.view(player, "seekbar_btn");
        music.waitFor("the progress", () -> bar.getProgress() >= 20);
        assertEquals("0:30", AppRun.text(player, "duration_time"));
        assertTrue(AppRun.text(player, "current_time").startsWith("0:0"));
        // The lyric view draws the current line first, then the lines around it.
        assertEquals(Arrays.asList("the water runs slow", "Down by the river", "over the stones"),
                lyrics(player));

        AppRun.tap(player, "pause_btn");
        music.waitFor("the music paused", () -> music.playing() == null);
        int at = bar.getProgress();
        AppRun.tap(player, "play_btn");
        music.waitFor("the music again", () -> music.playing() != null);
        // The position after resuming follows the bar: with at = 20, 30000 × 20 / 100 = 6000 ms,
        // allowed to be 1000 ms off.
        assertEquals(30000 * at / 100, music.playing().getCurrentPosition(), 1000);

        drag(bar, 0.5f);
        // Dragging to half the bar seeks to about 15000 ms of the 30000 ms track.
        music.waitFor("the seek", () -> Math.abs(music.playing().getCurrentPosition() - 15000) < 1000);

        AppRun.tap(player, "next_btn");
        music.waitFor("the next track", () -> music.plays(tracks.get(1).getPlayUrl())
                && AppRun.text(player, "music_song_title").equals("《Folk song of the market》"));
        AppRun.tap(player, "prev_btn");
        music.waitFor("the track before", () -> music.plays(tracks.get(0).getPlayUrl())
                && AppRun.text(player, "music_song_title").equals("《Folk song of the river》"));
    }

    /** The mode buttons on the player's screen. */
    static List<String> modes(MusicDetailActivity player) {
        // Checks the mode ids in a fixed order, so one repeat button and then one order button are
        // listed.
        List<String> shown = new ArrayList<String>();
        for (String mode : new String[] {"mode_loop_off", "mode_loop_one", "mode_loop_all", "mode_sequence",
                "mode_random"}) {
            if (AppRun.view(player, mode).isShown()) {
                shown.add(mode);
            }
        }
        return shown;
    }

    @Test
    public void playModesChangeWhatFollowsATrackAndAreKept() throws Exception {
        MusicListActivity activity = album(0);
        List<MusicModel> tracks = tracks(activity);
        MusicDetailActivity player = player(activity, 0);
        // The starting modes are repeat off and play in order.
        assertEquals(Arrays.asList("mode_loop_off", "mode_sequence"), modes(player));
        music.waitFor("the track playing", () -> music.plays(tracks.get(0).getPlayUrl()));

        AppRun.tap(player, "mode_loop_off");
        // The visible button names the current mode; a tap advances it, and the toast names the
        // new one.
        assertEquals("Repeat one", ShadowToast.getTextOfLatestToast());
        // Delivers the mode change to the service before the track ends; otherwise the end would
        // be handled in the old mode.
        music.run();
        music.toTheEnd();
        music.waitFor("the track again", () -> music.playing() != null
                && music.playing().getCurrentPosition() < 5000);
        assertTrue(music.plays(tracks.get(0).getPlayUrl()));

        AppRun.tap(player, "mode_loop_one");
        assertEquals("Repeat all", ShadowToast.getTextOfLatestToast());
        AppRun.tap(player, "mode_loop_all");
        // Repeat all goes back to repeat off, which completes the cycle of three.
        assertEquals("Repeat off", ShadowToast.getTextOfLatestToast());
        music.run();
        music.toTheEnd();
        // With repeat off in order, the end of track 0 moves on to track 1.
        music.waitFor("the next track", () -> music.plays(tracks.get(1).getPlayUrl()));

        AppRun.tap(player, "mode_loop_off");
        AppRun.tap(player, "mode_sequence");
        assertEquals("Shuffle", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("mode_loop_one", "mode_random"), modes(player));
        AppRun.tap(player, "music_return_btn");

        MusicDetailActivity again = player(activity, 2);
        // A newly opened player shows the modes set earlier, so they were stored.
        assertEquals(Arrays.asList("mode_loop_one", "mode_random"), modes(again));
    }

    /** The track as the server holds it for the signed-in user, read through the app's service. */
    static MusicModel onServer(MusicModel track) {
        // Reads the track again from the server, so counts and the favoured flag come from there
        // and not from the list's copy.
        return new MusicServiceImpl(RuntimeEnvironment.getApplication()).getMusicDetail(track.getBoardId(),
                track.getTopicId());
    }

    /** The colour of the favourite button: the favoured icon or the other. */
    static boolean favouredIcon(MusicDetailActivity player) {
        View button = AppRun.view(player, "music_favor_btn");
        // Takes the drawable for the button's current state and reads its fill colour.
        GradientDrawable icon = (GradientDrawable) button.getBackground().getCurrent();
        // True only when the fill equals this exact ARGB value.
        return icon.getColor().getDefaultColor() == 0xFFFFC107;
    }

    @Test
    public void aFavouriteIsKeptByTheServerAndShownWithoutMarkingTheTrackAsPlaying() throws Exception {
        MusicListActivity activity = album(0);
        // Signing in here means the favourite goes to the server instead of opening the login
        // screen.
        new UserServiceImpl(activity).login("musicfan");
        MusicModel track = tracks(activity).get(2);
        int favours = onServer(track).getFavorNum();
        MusicDetailActivity player = player(activity, 2);
        music.waitFor("the track playing", () -> music.plays(track.getPlayUrl()));
        // Pausing first lets the return to the list show that a favourite leaves the row unmarked.
        AppRun.tap(player, "pause_btn");
        music.waitFor("the music paused", () -> music.playing() == null);
        assertFalse(favouredIcon(player));

        AppRun.tap(player, "music_favor_btn");
        music.waitFor("the favourite", () -> favouredIcon(player));
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        // A favoured sign of 1 and a count one higher show that the server kept the favourite.
        assertEquals(1, onServer(track).getFavorsSign());
        assertEquals(favours + 1, onServer(track).getFavorNum());
        AppRun.tap(player, "music_return_btn");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(favours + 1), AppRun.text(row(activity, 2), "music_list_favor_text"));
        assertFalse(marked(activity, 2));

        Dialog menu = menu(activity, 2, "music_favor");
        // For a favoured track the menu entry reads "Unlike", and tapping it removes the
        // favourite.
        assertEquals("Unlike", AppRun.text(menu.getWindow().getDecorView(), "music_favor"));
        music.waitFor("the favourite removed", () -> "Removed from favorites".equals(
                ShadowToast.getTextOfLatestToast()));
        assertEquals(0, onServer(track).getFavorsSign());
        assertEquals(favours, onServer(track).getFavorNum());
        // The list updates its count asynchronously, so this needs a wait and not an immediate
        // check.
        music.waitFor("the count in the list", () -> AppRun.text(row(activity, 2), "music_list_favor_text")
                .equals(String.valueOf(favours)));
    }

    @Test
    public void aShareOpensTheChooserWithTheTrackAndCountsOnTheServer() throws Exception {
        MusicListActivity activity = album(0);
        MusicModel track = tracks(activity).get(1);
        int shares = onServer(track).getShareNum();
        MusicDetailActivity player = player(activity, 1);
        AppRun.tap(player, "music_share_btn");
        Intent chooser = AppRun.nextStarted(player);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("I am listening to Folk song of the market-Lina Oak"));
        // The server count rises by one only after the share, so this needs a wait.
        music.waitFor("the share counted", () -> onServer(track).getShareNum() == shares + 1);
    }

    @Test
    public void aTracksCommentsShowAndTakeANewOne() throws Exception {
        MusicListActivity activity = album(0);
        MusicDetailActivity player = player(activity, 0);
        AppRun.tap(player, "music_reply_btn");
        Intent intent = AppRun.nextStarted(player);
        assertEquals("Folk song of the river", intent.getStringExtra("topicName"));
        CommentListActivity comments = AppRun.open(intent);
        ListView list = AppRun.view(comments, "comments_listview");
        AppRun.waitFor("the comments", () -> AppRun.texts(list).toString().contains("Looks lovely.")
                && AppRun.texts(list).toString().contains("I was there last week."));

        // The track's owner: her own comment adds to no one's notices, which other tests read.
        new UserServiceImpl(comments).login("anna");
        AppRun.tap(comments, "comments_reply_btn");
        // An empty reply is refused with a toast before any request is sent.
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        // The time suffix makes the text unique, so comments left by earlier runs cannot satisfy
        // the wait.
        String words = "A fine tune " + System.nanoTime();
        ((TextView) AppRun.view(comments, "comments_reply_text")).setText(words);
        AppRun.tap(comments, "comments_reply_btn");
        AppRun.waitFor("the new comment", () -> AppRun.texts(list).toString().contains(words));
        assertEquals("Reply sent", ShadowToast.getTextOfLatestToast());
        // Reads the first page of posts from the server and checks the entry at index 1, whose
        // first reply content must be the new text.
        PostsModel newest = new PostsServiceImpl(comments).getPostsByDesc(401, 4001, 1, 10).get(1);
        assertEquals(words, newest.getReply().getReplyContentList().get(0).getInfor());
    }


    /** The texts of the notification with this id, as its custom view shows them, or null. */
    static List<String> notification(int id) {
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(id);
        // Inflates the notification's RemoteViews into a throwaway FrameLayout so that its texts
        // can be read.
        return notification == null ? null
                : AppRun.texts(notification.contentView.apply(app, new FrameLayout(app)));
    }

    @Test
    public void aDownloadFetchesTheTrackWithAProgressNotificationOnce() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MusicListActivity activity = album(0);
        MusicModel track = tracks(activity).get(0);
        menu(activity, 0, "music_download");
        List<String> shown = new ArrayList<String>();
        long end = System.currentTimeMillis() + 20000;
        // Runs the main looper one task at a time and reads the notification after each one, so
        // short-lived progress texts are not missed. Sleeping while idle gives the download thread
        // time to post, and the 20 s deadline bounds the whole loop.
        while (!shown.contains("Download complete")) {
            assertTrue("waiting for the download", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
                List<String> texts = notification(9001);
                // Text 1 is the status line; each new status is recorded once, in the order it was
                // first seen.
                if (texts != null && !shown.contains(texts.get(1))) {
                    shown.add(texts.get(1));
                }
            }
        }
        assertEquals("Downloading Folk song of the river", notification(9001).get(0));
        assertEquals("Waiting to download", shown.get(0));
        assertTrue(shown.toString(), shown.contains("100% 0 KB/s"));
        // Status 4 marks the stored download as finished.
        assertEquals(4, new MusicServiceImpl(activity).getMusicDownModel(4001).getStatus());
        // The saved file must equal the resource the content server serves for track4001.
        try (InputStream served = ContentServer.class.getResourceAsStream("media/track4001.mid")) {
            assertTrue(Arrays.equals(served.readAllBytes(), Files.readAllBytes(
                    Paths.get(MusicDownloadUtil.getFilePath(activity, track.getPlayUrl())))));
        }

        menu(activity, 0, "music_download");
        AppRun.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Folk song of the river has already been downloaded",
                ShadowToast.getTextOfLatestToast());
        // A second request for a finished track must neither download again nor bring the progress
        // notification back.
        assertNull(notification(9001));
    }

    @Test
    public void nextAfterTheSystemEndedTheMusicProcessPlaysNothingWithoutACrash() throws Exception {
        MusicListActivity activity = album(0);
        MusicDetailActivity player = player(activity, 0);
        music.waitFor("the track playing", () -> music.playing() != null);
        // The system ends the background process for memory; the player stays on the screen.
        Process.killProcess(MusicProcess.PID);
        AppRun.tap(player, "next_btn");
        // run() sees the kill and ends the service before delivering the next intent, so no player
        // keeps playing.
        music.run();
        assertNull(music.playing());
    }

    @Test
    public void musicPausedBeforeACallStaysPausedAfterIt() throws Exception {
        MusicListActivity activity = album(0);
        menu(activity, 0, "music_play");
        music.waitFor("the track playing", () -> music.playing() != null);
        menu(activity, 0, "music_pause");
        music.waitFor("the music paused", () -> music.playing() == null);
        music.call(TelephonyManager.CALL_STATE_RINGING);
        // Because the music was paused before the call, the call's end must not resume it.
        music.call(TelephonyManager.CALL_STATE_IDLE);
        assertNull(music.playing());
    }

    @Test
    public void aDestroyedServiceStopsItsMusic() throws Exception {
        MusicListActivity activity = album(0);
        menu(activity, 0, "music_play");
        music.waitFor("the track playing", () -> music.playing() != null);
        // The system destroys the stopped service while its process lives on.
        music.service.destroy();
        // Destroying the service must stop its player even though the rule's process, and its
        // service field, stay in place.
        assertNull(music.playing());
    }

    @Test
    public void playbackGoesOnInTheBackgroundPausesForCallsAndHeadphonesAndStopsOnExit() throws Exception {
        MusicSubjectListActivity albums = albums(AppRun.startHome());
        MusicListActivity activity = album(albums, 0);
        menu(activity, 0, "music_play");
        music.waitFor("the track playing", () -> music.playing() != null);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // 10001 is the id of the playback notification, whose title and text name the track and
        // singer.
        Notification playing = shadowOf(notifications).getNotification(10001);
        assertEquals("Folk song of the river", playing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The Ferrymen", playing.extras.getString(Notification.EXTRA_TEXT));

        // Sending the notification's content intent starts the player activity, which is then
        // opened.
        playing.contentIntent.send();
        MusicDetailActivity player = AppRun.open(shadowOf(app).getNextStartedActivity());
        assertEquals("《Folk song of the river》", AppRun.text(player, "music_song_title"));
        music.waitFor("the player showing it plays", () -> AppRun.view(player, "pause_btn").isShown());

        music.call(TelephonyManager.CALL_STATE_RINGING);
        // A ringing call pauses at once, with no wait needed, because call() already idles the
        // looper.
        assertNull(music.playing());
        music.call(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(music.playing() != null);

        // ACTION_AUDIO_BECOMING_NOISY is the system broadcast for unplugged headphones; it pauses
        // the music and removes the notification.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        music.waitFor("the music paused", () -> music.playing() == null
                && AppRun.view(player, "play_btn").isShown());
        assertNull(shadowOf(notifications).getNotification(10001));
        assertEquals(0, SharedPreferencesDB.newInstance(app).getMusicPlayState());

        AppRun.tap(player, "play_btn");
        music.waitFor("the music again", () -> music.playing() != null);
        assertEquals(1, SharedPreferencesDB.newInstance(app).getMusicPlayState());
        AppRun.tap(player, "music_return_btn");
        AppRun.tap(activity, "back_btn");
        // Back, with the focus in the tab's content.
        View content = albums.getWindow().getDecorView();
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Music is playing. Exit the app?", "Exit and stop music",
                "Keep playing in background", "Cancel"), AppRun.texts(exit.getWindow().getDecorView()));
        // The positive button is "Exit and stop music".
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        music.run();
        // running() turns false in run() only after a kill of PID, so this shows that the app
        // killed the music process on exit.
        assertFalse(music.running());
        assertNull(music.playing());
        assertNull(shadowOf(notifications).getNotification(10001));
        assertEquals(0, SharedPreferencesDB.newInstance(app).getMusicPlayState());
    }
}
