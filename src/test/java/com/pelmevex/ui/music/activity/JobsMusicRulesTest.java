/*
 * Checks the music rules that sit under the everyday jobs, reusing the MusicProcess rule and the
 * static navigation helpers of JobsMusicTest. Each test opens an album, acts through taps or a
 * row's menu, then polls until the service's players, toasts, stored download records or written
 * files show the outcome. Waiting through music.waitFor also delivers the app's service intents on
 * every poll, so playback only moves on while a test waits or calls run(). playing() turns the
 * active player's data source back into a list index, which lets the order checks compare
 * positions.
 */
package com.pelmevex.ui.music.activity;

import static com.pelmevex.ui.music.activity.JobsMusicTest.album;
import static com.pelmevex.ui.music.activity.JobsMusicTest.lyrics;
import static com.pelmevex.ui.music.activity.JobsMusicTest.menu;
import static com.pelmevex.ui.music.activity.JobsMusicTest.onServer;
import static com.pelmevex.ui.music.activity.JobsMusicTest.player;
import static com.pelmevex.ui.music.activity.JobsMusicTest.tracks;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.mobcent.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.impl.MusicServiceImpl;
import com.pelmevex.android.util.MusicDownloadUtil;
import com.pelmevex.contentserver.ContentServer;
import com.pelmevex.testing.AppRun;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The rules the music jobs rest on: what follows a track in each play mode, the sign-in gate of a
 * favourite, a track that can't be played, the checks before a download, and where a stopped one
 * goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsMusicRulesTest {
    /**
     * JUnit needs the field public; the rule records every MediaPlayer created and ends the
     * service process after each test.
     */
    @Rule
    public JobsMusicTest.MusicProcess music = new JobsMusicTest.MusicProcess();

    /** The position of the playing track in the list, or -1. */
    private int playing(List<MusicModel> tracks) {
        // Scans in list order and returns the first track whose URL the active player has as its
        // data source, so the index always refers to the same list the test read.
        for (int i = 0; i < tracks.size(); i++) {
            if (music.plays(tracks.get(i).getPlayUrl())) {
                return i;
            }
        }
        // -1 keeps the waitFor conditions false while nothing plays, for example between tracks.
        return -1;
    }

    @Test
    public void withRepeatOffTheLastTrackEndsTheMusicWithRepeatAllItWrapsAndPrevWraps() throws Exception {
        MusicListActivity activity = album(1);
        List<MusicModel> tracks = tracks(activity);
        // Three tracks make index 2 the last one, which the wrap checks below rely on.
        assertEquals(3, tracks.size());
        MusicDetailActivity player = player(activity, 2);
        music.waitFor("the last track playing", () -> playing(tracks) == 2);
        // Ending the last track in the starting mode, repeat off, must stop the music, not wrap to
        // the first track.
        music.toTheEnd();
        music.waitFor("the end of the music", () -> music.playing() == null
                && AppRun.view(player, "play_btn").isShown());

        // Each tap advances the repeat mode and swaps which button is shown: off goes to one, then
        // one goes to all.
        AppRun.tap(player, "mode_loop_off");
        AppRun.tap(player, "mode_loop_one");
        AppRun.tap(player, "play_btn");
        music.waitFor("the last track again", () -> playing(tracks) == 2);
        music.toTheEnd();
        // With repeat all, the end of the last track (index 2) wraps round to index 0.
        music.waitFor("the first track", () -> playing(tracks) == 0);
        // From index 0, previous wraps back to the last index, 2.
        AppRun.tap(player, "prev_btn");
        music.waitFor("the last track", () -> playing(tracks) == 2);
    }

    @Test
    public void aShuffleChosenInAnEarlierRunOrdersWhatPlaysFromTheList() throws Exception {
        // The mode is stored before any screen opens, so the app reads it at start as if it were
        // left over from an earlier run.
        SharedPreferencesDB.getInstance(RuntimeEnvironment.getApplication())
                .setMusicPlayerModel("media_mode2", 2);
        MusicListActivity activity = album(0);
        List<MusicModel> tracks = tracks(activity);
        menu(activity, 0, "music_play");
        List<Integer> order = new ArrayList<Integer>();
        // Each pass waits for an index not yet seen, so a track heard twice makes the wait time
        // out instead of being counted again.
        while (order.size() < tracks.size()) {
            music.waitFor("the next track", () -> playing(tracks) >= 0 && !order.contains(playing(tracks)));
            order.add(playing(tracks));
            music.toTheEnd();
        }
        music.waitFor("the end of the music", () -> music.playing() == null);
        // The track tapped in the menu plays first, whatever order follows.
        assertEquals(0, (int) order.get(0));
        List<Integer> inOrder = new ArrayList<Integer>();
        for (int i = 0; i < tracks.size(); i++) {
            inOrder.add(i);
        }
        // With 20 tracks in album 0, the shuffled order must differ from 0, 1, 2, and so on.
        assertNotEquals(inOrder, order);
    }

    @Test
    public void aFavouriteNeedsSignIn() throws Exception {
        MusicListActivity activity = album(0);
        MusicModel track = tracks(activity).get(3);
        int favours = onServer(track).getFavorNum();
        MusicDetailActivity player = player(activity, 3);
        AppRun.tap(player, "music_favor_btn");
        // With no one signed in, tapping the favourite must start the login screen first.
        Intent login = AppRun.nextStarted(player);
        assertEquals(UserLoginFragmentActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(JobsMusicTest.favouredIcon(player));
        // The server count must be unchanged, so no favourite request went out before sign-in.
        assertEquals(favours, onServer(track).getFavorNum());
    }

    @Test
    public void aTrackThatCantBePlayedSaysSo() throws Exception {
        MusicListActivity activity = album(0);
        MusicModel track = tracks(activity).get(3);
        // The shadow player throws this IOException when the track's data source is set, so
        // preparing it fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(track.getPlayUrl()),
                new IOException("broken stream"));
        MusicDetailActivity player = player(activity, 3);
        music.waitFor("the failure", () -> lyrics(player).equals(Arrays.asList("Playback failed")));
        assertTrue(AppRun.view(player, "play_btn").isShown());
        assertNull(music.playing());
    }

    @Test
    public void aDownloadNeedsAnSdCardAndIsNotStartedTwice() throws Exception {
        // The shadow reports the SD card as removed before the download is asked for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MusicListActivity activity = album(0);
        MusicModel track = tracks(activity).get(1);
        menu(activity, 1, "music_download");
        AppRun.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No SD card available", ShadowToast.getTextOfLatestToast());
        MusicServiceImpl service = new MusicServiceImpl(activity);
        // The refused request must leave no download record behind.
        assertNull(service.getMusicDownModel(track.getTopicId()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        service.saveMusicDownModel(track);
        // A record with status 3 stands in for a download already under way.
        service.updateMusicDownModelByStatus(track.getTopicId(), 3);
        // Clears the first toast, so the wait below only ends on the answer to the second request.
        ShadowToast.reset();
        menu(activity, 1, "music_download");
        AppRun.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Folk song of the market is already downloading", ShadowToast.getTextOfLatestToast());
        // The second request must leave the record's status at 3, so it did not start a new
        // download.
        assertEquals(3, service.getMusicDownModel(track.getTopicId()).getStatus());
    }

    @Test
    public void aStoppedDownloadGoesOnFromWhereItStopped() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MusicListActivity activity = album(0);
        MusicModel track = tracks(activity).get(1);
        String url = track.getPlayUrl();
        byte[] served;
        // The served file is the resource named by the URL's last path segment; for example
        // "…/media/track4002.mid" gives "media/track4002.mid".
        try (InputStream in = ContentServer.class.getResourceAsStream("media/" + url.substring(url.lastIndexOf('/') + 1))) {
            served = in.readAllBytes();
        }
        Path file = Paths.get(MusicDownloadUtil.getFilePath(activity, url));
        Files.createDirectories(file.getParent());
        // Leaves a partial file holding two thirds of the bytes (integer division: 300 bytes gives
        // 200) at the path the app downloads to.
        Files.write(file, Arrays.copyOf(served, served.length * 2 / 3));
        menu(activity, 1, "music_download");
        MusicServiceImpl service = new MusicServiceImpl(activity);
        AppRun.waitFor("the download", () -> service.getMusicDownModel(track.getTopicId()) != null
                && service.getMusicDownModel(track.getTopicId()).getStatus() == 4);
        // The file must match the served bytes exactly, so appending the whole file after the
        // partial part would fail this check.
        assertArrayEquals(served, Files.readAllBytes(file));
    }
}
