package com.pelmevex.ui.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.testing.AppRun;
import com.pelmevex.ui.activity.HomeActivity;
import com.pelmevex.ui.music.activity.os.service.MusicService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

/**
 * The music jobs (J25 to J34) from the start: albums, a board's tracks, play from the list, the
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
     * app can kill it, which ends its players and its timer.
     */
    static class MusicProcess extends ExternalResource {
        private static final int PID = 4242;

        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

        private ServiceController<MusicService> service;

        private int startId;

        @Override
        protected void before() {
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        }

        @Override
        protected void after() {
            end();
        }

        /** Runs the start commands that the app sent, then what they posted. */
        void run() {
            Application app = RuntimeEnvironment.getApplication();
            if (service != null && ShadowProcess.wasKilled(PID)) {
                end();
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
                    shadowOf(manager).setProcesses(Arrays.asList(
                            new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null),
                            new ActivityManager.RunningAppProcessInfo(
                                    "com.mobcent.autogen.music.process." + app.getPackageName(), PID, null)));
                    service = Robolectric.buildService(MusicService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Waits for the condition while the service runs what the app asks of it. */
        void waitFor(String what, BooleanSupplier condition) {
            AppRun.waitFor(what, () -> {
                run();
                return condition.getAsBoolean();
            });
        }

        /** True while the service runs. */
        boolean running() {
            return service != null;
        }

        /** The player of the audio at this URL that plays now, or null. */
        MediaPlayer playing() {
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
            return player != null && shadowOf(player).getDataSource().equals(DataSource.toDataSource(url));
        }

        /** The process ends: its players stop and its timer thread with it. */
        private void end() {
            if (service == null) {
                return;
            }
            for (MediaPlayer player : players) {
                player.release();
            }
            try {
                Field timer = MusicService.class.getDeclaredField("mTimer");
                timer.setAccessible(true);
                ((Timer) timer.get(service.get())).cancel();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            service = null;
        }
    }

    /** The start, then the albums tab (tab 2 of the shipped configuration). */
    static MusicSubjectListActivity albums() throws Exception {
        HomeActivity home = AppRun.startHome();
        AppRun.tap(home, "second_tab");
        return (MusicSubjectListActivity) home.getLocalActivityManager().getActivity("second");
    }

    /** The start, then the track list of the album at this row, loaded. */
    static MusicListActivity album(int row) throws Exception {
        MusicSubjectListActivity albums = albums();
        ListView list = AppRun.view(albums, "pull_refresh_list");
        list.getChildAt(list.getHeaderViewsCount() + row).performClick();
        MusicListActivity tracks = AppRun.open(AppRun.nextStarted(albums));
        AppRun.waitFor("the tracks", () -> tracks(tracks).size() > 0);
        return tracks;
    }

    /** The tracks that the list shows, in order. */
    static List<MusicModel> tracks(MusicListActivity activity) {
        ListView list = AppRun.view(activity, "pull_refresh_list");
        List<MusicModel> tracks = new ArrayList<MusicModel>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof MusicModel) {
                tracks.add((MusicModel) list.getAdapter().getItem(i));
            }
        }
        return tracks;
    }

    /** The row on the screen of the track at this position. */
    static View row(MusicListActivity activity, int track) {
        ListView list = AppRun.view(activity, "pull_refresh_list");
        return list.getChildAt(list.getHeaderViewsCount() + track - list.getFirstVisiblePosition());
    }

    /** True when the row of the track shows it as the playing one. */
    static boolean marked(MusicListActivity activity, int track) {
        TextView title = AppRun.view(row(activity, track), "music_title");
        return title.getCurrentTextColor() == activity.getResources().getColor(activity.getResources()
                .getIdentifier("mc_forum_text_hight_color", "color", activity.getPackageName()));
    }

    /** Opens the menu of the track's row and taps its entry with this id name. */
    static Dialog menu(MusicListActivity activity, int track, String entry) {
        AppRun.view(row(activity, track), "music_play").performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        View view = AppRun.view(menu.getWindow().getDecorView(), entry);
        assertTrue(entry, view.isShown() && view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /** A user's pull on the list from its top. */
    static void pull(ListView list) {
        list.scrollListBy(-10000);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void albumsListTheMusicBoardsAndOpenOneWithItsTotal() throws Exception {
        MusicSubjectListActivity albums = albums();
        List<String> texts = AppRun.texts(albums.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Folk", "Songs of the valley", "Jazz")));

        ListView list = AppRun.view(albums, "pull_refresh_list");
        list.getChildAt(list.getHeaderViewsCount() + 1).performClick();
        MusicListActivity tracks = AppRun.open(AppRun.nextStarted(albums));
        AppRun.waitFor("the tracks", () -> tracks(tracks).size() > 1);
        ListView trackList = AppRun.view(tracks, "pull_refresh_list");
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
        TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 2,
                null, list)).getChildAt(0);
        assertTrue(footer.performClick());
        AppRun.waitFor("the next page", () -> tracks(activity).size() == 22);
        assertEquals("All loaded", footer.getText().toString());

        pull(list);
        AppRun.waitFor("the first page again", () -> tracks(activity).size() == 20);

        AppRun.tap(activity, "board_btn");
        View grid = AppRun.view(activity, "board_grid");
        AppRun.view(((android.widget.GridView) grid).getChildAt(1), "category_layout").performClick();
        AppRun.waitFor("the Jazz tracks", () -> tracks(activity).size() == 3);
        assertEquals("Jazz", ((TextView) AppRun.view(activity, "music_list_category_text")).getText().toString());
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
        assertEquals(1, SharedPreferencesDB.newInstance(activity).getMusicPlayState());

        menu(activity, 1, "music_pause");
        music.waitFor("the music paused", () -> music.playing() == null && !marked(activity, 1));
        assertEquals(0, SharedPreferencesDB.newInstance(activity).getMusicPlayState());
    }
}
