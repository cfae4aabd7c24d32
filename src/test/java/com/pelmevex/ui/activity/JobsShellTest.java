/*
 * Runs the app's shell under Robolectric: the splash start that fills every module cache, the home
 * tabs, the post menu with its album pick, and the two ways out of the exit dialog. Package-level
 * static helpers (back, resume, signIn, label, names) are shared with JobsShellRulesTest.
 * ServerSetting replaces the application in two tests: while its static down flag is true, the
 * content server URL resolves to a closed loopback port. A test that sets down also fixes the
 * order of its steps, because the flag is read each time the URL string is looked up.
 */
package com.pelmevex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mobcent.base.android.ui.activity.PublishTopicActivity;
import com.mobcent.forum.android.model.BoardCategoryModel;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.encycl.model.EncyclCategoryModel;
import com.pelmevex.android.service.impl.AnnounceServiceImpl;
import com.pelmevex.android.service.impl.EncyclServiceImpl;
import com.pelmevex.android.service.impl.GalleryServiceImpl;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.android.service.impl.MusicServiceImpl;
import com.pelmevex.android.service.impl.VideoServiceImpl;
import com.pelmevex.android.service.impl.WeatherServiceImpl;
import com.pelmevex.application.AutogenApplication;
import com.pelmevex.testing.AppRun;
import com.pelmevex.testing.PhoneMediaStore;
import com.pelmevex.ui.activity.helper.AnnounceCacheHelper;
import com.pelmevex.ui.activity.helper.EncyclCacheHelper;
import com.pelmevex.ui.activity.helper.GalleryCacheHelper;
import com.pelmevex.ui.activity.helper.InfoCacheHelper;
import com.pelmevex.ui.activity.helper.MusicCacheHelper;
import com.pelmevex.ui.activity.helper.VideoCacheHelper;
import com.pelmevex.ui.activity.helper.WeatherCacheHelper;
import com.pelmevex.ui.gallery.activity.GalleryUploadActivity;
import com.pelmevex.ui.music.activity.os.service.MusicService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The shell jobs: start, home tabs, the post menu, exit, and leaving to the launcher. */
@RunWith(RobolectricTestRunner.class)
public class JobsShellTest {
    /** The pid that the music process has while music plays. */
    private static final int MUSIC_PID = 4242;

    private Context app = RuntimeEnvironment.getApplication();

    @Test
    @Config(application = ServerSetting.class)
    public void theStartLoadsEveryModuleIntoTheCachesAndTheNextStartReadsTheStore() throws Exception {
        // down is static, so each test that uses ServerSetting sets it before the first start
        // instead of inheriting a value.
        ServerSetting.down = false;
        SplashScreenActivity splash = AppRun.startSplash();
        assertTrue(AppRun.texts(splash.getWindow().getDecorView()).contains(AppRun.string("app_name")));
        // The intent the splash started next, which is opened as home further down.
        Intent home = AppRun.nextStarted(splash);
        // Each service is asked again over the network, and the flattened board names, order
        // included, must equal what the start left in the matching cache.
        List<String> infoBoards = names(new InfoServiceImpl(app).getInfoBoardByNet(3));
        assertEquals(infoBoards, names(InfoCacheHelper.getInstance(app).getBoardList()));
        assertEquals(names(new GalleryServiceImpl(app).getGalleryBoardByNet(2)),
                names(GalleryCacheHelper.getInstance().getBoardList()));
        assertEquals(names(new MusicServiceImpl(app).getMusicBoardByNet(4)),
                names(MusicCacheHelper.getInstance(app).getBoardList()));
        assertEquals(names(new VideoServiceImpl(app).getVideoBoardByNet(5)),
                names(VideoCacheHelper.getInstance(app).getBoardList()));
        assertEquals(names(new AnnounceServiceImpl(app).getAnnounceBoardByNet(6)),
                names(AnnounceCacheHelper.getInstance(app).getBoardList()));
        assertEquals(names(new EncyclServiceImpl(app).getEncyclCategoryModelByNet()),
                names(EncyclCacheHelper.getInstance(app).getEncyclCategoryModel()));
        String city = new WeatherServiceImpl(app).getWeatherInfo().get(0).getCity();
        assertEquals(city, WeatherCacheHelper.getInstance(app).getWeatherList().get(0).getCity());
        HomeActivity homeActivity = AppRun.open(home);
        List<String> texts = AppRun.texts(homeActivity.getWindow().getDecorView());
        // Home must show the weather city and the first info board's name, both taken from the
        // caches filled by the start.
        assertTrue(texts.contains(city) && texts.contains(infoBoards.get(0)));

        // A second start, as in a new process (empty caches), with the server out of reach.
        ForumModel none = new ForumModel();
        none.setBoardCategoryList(new ArrayList<BoardCategoryModel>());
        // Only the info cache is emptied with a model that has no categories. Its boards
        // reappearing after the next start proves they came from the local store.
        InfoCacheHelper.getInstance(app).setBoardList(none);
        ServerSetting.down = true;
        // With the server out of reach, the launcher start still goes on to HomeActivity.
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted(launch()).getComponent().getClassName());
        assertEquals(infoBoards, names(InfoCacheHelper.getInstance(app).getBoardList()));
        // No toast means this start reported no failure, even though the network was down.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(application = ServerSetting.class)
    public void withTheServerDownTheStartWarnsAndStillOpensHome() throws Exception {
        ServerSetting.down = true;
        Intent home = AppRun.nextStarted(launch());
        // The start shows the init-failure toast but still hands over to home, which must stay
        // open.
        assertEquals(AppRun.string("mc_forum_init_data_fail"), ShadowToast.getTextOfLatestToast());
        assertFalse(AppRun.<HomeActivity>open(home).isFinishing());
    }

    /**
     * No buildWith here, so the tab labels and data come from the configuration AppRun uses by
     * default.
     */
    @Test
    public void theTabsShowTheirModulesAndTheThirdOpensAfterSignIn() throws Exception {
        HomeActivity home = AppRun.startHome();
        assertEquals(AppRun.string("mc_forum_music_tab_name"), label(home, "second_tab"));
        assertEquals(AppRun.string("mc_forum_my_tab_name"), label(home, "third_tab"));
        assertEquals(AppRun.string("mc_forum_video_tab_name"), label(home, "fourth_tab"));
        assertEquals(AppRun.string("mc_forum_baike_tab_name"), label(home, "encycl_tab"));
        showsAfterTap(home, "second", names(new MusicServiceImpl(app).getMusicBoardByNet(4)));
        showsAfterTap(home, "fourth", names(new VideoServiceImpl(app).getVideoBoardByNet(5)));
        showsAfterTap(home, "encycl", names(new EncyclServiceImpl(app).getEncyclCategoryModelByNet()));

        AppRun.tap(home, "third_tab");
        // Without a user, tapping the third tab leaves the encycl tab, the last one tapped,
        // current.
        assertEquals("encycl", home.getTabHost().getCurrentTabTag());
        Activity login = AppRun.open(AppRun.nextStarted(home));
        // nanoTime makes this nickname unlike any earlier one, so finding it on the user home
        // shows that this sign-in is the one displayed.
        String nickname = "j7-" + System.nanoTime();
        // The form is the first child of the first child of the content view. Child 0 must be the
        // nickname field and child 1 the sign-in button, so a change to that layout's order breaks
        // these lines.
        ViewGroup form = (ViewGroup) ((ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(nickname);
        form.getChildAt(1).performClick();
        // The sign-in finishes its screen only after the server answers, so the finish is waited
        // for instead of being checked once.
        AppRun.waitFor("the sign-in", login::isFinishing);
        // Simulates the sign-in screen closing over home. Only after this resume does the pending
        // third tab open.
        resume(home);
        assertEquals("third", home.getTabHost().getCurrentTabTag());
        Activity personal = home.getLocalActivityManager().getActivity("third");
        AppRun.waitFor("the user home", () -> AppRun.texts(personal.getWindow().getDecorView()).contains(nickname));
    }

    @Test
    public void thePostMenuOpensThePublishScreenAndBringsAPictureToTheUpload() throws Exception {
        // A configuration under which the post menu offers the forum and gallery entries but
        // neither sign nor mood.
        AppRun.buildWith("module1=3,2\nmodule2=11\nmodule3=8\nmodule4=12\nmodule0=0\n");
        HomeActivity home = AppRun.startHome();
        signIn();
        AppRun.tap(home, "mc_forum_home_post_btn");
        Dialog menu = ShadowDialog.getLatestDialog();
        View entries = menu.getWindow().getDecorView();
        assertTrue(AppRun.view(entries, "mc_forum_home_post_forum_box").isShown()
                && AppRun.view(entries, "mc_forum_home_post_gallery_box").isShown());
        assertFalse(AppRun.view(entries, "mc_forum_home_post_sign_box").isShown()
                || AppRun.view(entries, "mc_forum_home_post_mood_box").isShown());
        // A second tap on the post button closes the open menu.
        AppRun.tap(home, "mc_forum_home_post_btn");
        assertFalse(menu.isShowing());

        AppRun.tap(home, "mc_forum_home_post_btn");
        AppRun.view(menu.getWindow().getDecorView(), "mc_forum_home_post_forum_btn").performClick();
        // The forum entry both starts PublishTopicActivity and closes the menu.
        assertEquals(PublishTopicActivity.class.getName(), AppRun.nextStarted(home).getComponent().getClassName());
        assertFalse(menu.isShowing());

        // A real 40x30 JPEG is written so that the file the upload receives has content; the
        // length check below depends on it.
        File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri picked = PhoneMediaStore.install().add(picture);
        Intent album = pickFromAlbum(home, menu);
        // The album's result is delivered for the exact intent the album was started with,
        // carrying the picked URI as its data.
        shadowOf((Activity) home).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Intent upload = AppRun.nextStarted(home);
        // pic_url must name a file on disk that is not empty.
        assertTrue(new File(upload.getStringExtra("pic_url")).length() > 0);
        GalleryUploadActivity uploadActivity = AppRun.open(upload);
        String board = GalleryCacheHelper.getInstance().getBoardList().get(0).getBoardName();
        // The upload screen must show the name of the first gallery board in the cache.
        assertTrue(AppRun.texts(uploadActivity.getWindow().getDecorView()).contains(board));

        // The user leaves the album without a picture.
        shadowOf((Activity) home).receiveResult(pickFromAlbum(home, menu), Activity.RESULT_CANCELED, null);
        assertEquals(AppRun.string("mc_forum_mc_gallery_user_photo_select_error"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((Activity) home).getNextStartedActivity());
    }

    @Test
    public void confirmingTheExitStopsTheMusicResetsTheStoreSignsOutAndFinishesAll() throws Exception {
        HomeActivity home = AppRun.startHome();
        signIn();
        playMusic();
        assertNotNull(new InfoServiceImpl(app).getInfoBoardByLocal());
        AppRun.tap(home, "third_tab");
        AlertDialog exit = back(home);
        // With music playing, the dialog uses the music variant of the exit title.
        assertEquals(AppRun.string("mc_forum_exit_music_titile"), shadowOf(exit).getTitle());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The exit's work is posted to the main looper, so it runs before the checks only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MusicService.class.getName(),
                shadowOf((AutogenApplication) app).getNextStoppedService().getComponent().getClassName());
        // Both the fake music process and the app's own process must have been killed.
        assertTrue(ShadowProcess.wasKilled(MUSIC_PID) && ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(0, SharedPreferencesDB.newInstance(app).getMusicPlayState());
        assertNull(new InfoServiceImpl(app).getInfoBoardByLocal());
        assertFalse(new UserServiceImpl(app).isLogin());
        // Home must be in the application's activity list, and every listed activity must be
        // finishing.
        assertTrue(((AutogenApplication) app).getList().contains(home));
        ((AutogenApplication) app).getList().forEach(activity -> assertTrue(activity.isFinishing()));
    }

    @Test
    public void homeInTheExitDialogLeavesToTheLauncherWithTheMusicPlaying() throws Exception {
        HomeActivity home = AppRun.startHome();
        playMusic();
        AlertDialog exit = back(home);
        // The back press must have shown exactly one dialog, the exit dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(AppRun.string("mc_forum_exit_home"), exit.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        // The neutral button starts a launcher home intent (MAIN plus HOME) instead of finishing
        // anything.
        Intent launcher = AppRun.nextStarted(home);
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(1, SharedPreferencesDB.newInstance(app).getMusicPlayState());
        // Leaving this way keeps the play state at 1, the music process alive, home open and every
        // service running.
        assertFalse(ShadowProcess.wasKilled(MUSIC_PID) || home.isFinishing());
        assertNull(shadowOf((AutogenApplication) app).getNextStoppedService());
    }

    /** Presses and lets go of the back key on home, and returns the dialog that it shows. */
    static AlertDialog back(HomeActivity home) {
        // Both halves of the key press are sent, as a real press would send them. The idle then
        // runs any work posted for the dialog before the latest alert dialog is read.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The screen on top of home closed: the system pauses and resumes home. */
    static void resume(HomeActivity home) {
        // Pauses and resumes home through the instrumentation, as happens when a screen on top of
        // it closes. The idle runs anything the resume posted, such as a tab switch.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void signIn() {
        // The test requires login to return null for a fresh nickname. The nanoTime suffix makes
        // every call sign in a new user.
        assertNull(new UserServiceImpl(RuntimeEnvironment.getApplication()).login("j7-" + System.nanoTime()));
    }

    static String label(HomeActivity home, String button) {
        // The text of the tab button with that view name, compared against the module's tab-name
        // string.
        return AppRun.<TextView>view(home, button).getText().toString();
    }

    static List<String> names(ForumModel forumModel) {
        List<BoardModel> boards = new ArrayList<BoardModel>();
        // Flattens the boards of every category, keeping category order, so two models compare by
        // their board names in sequence.
        forumModel.getBoardCategoryList().forEach(category -> boards.addAll(category.getBoardList()));
        return names(boards);
    }

    private static List<String> names(List<BoardModel> boards) {
        List<String> names = new ArrayList<String>();
        boards.forEach(board -> names.add(board.getBoardName()));
        return names;
    }

    private static List<String> names(EncyclCategoryModel root) {
        List<String> names = new ArrayList<String>();
        // Only the direct children of the root category are named; deeper levels are not compared.
        root.getChildList().forEach(category -> names.add(category.getCategoryName()));
        return names;
    }

    private static void showsAfterTap(HomeActivity home, String tab, List<String> data) {
        // Tab button view names are the tab tag plus "_tab", for example "fourth" and
        // "fourth_tab".
        AppRun.tap(home, tab + "_tab");
        assertEquals(tab, home.getTabHost().getCurrentTabTag());
        Activity screen = home.getLocalActivityManager().getActivity(tab);
        // The tab's screen can fill after the tap, so waitFor repeats the check until every
        // expected name appears in its views.
        AppRun.waitFor(tab + " data", () -> AppRun.texts(screen.getWindow().getDecorView()).containsAll(data));
    }

    /** Music plays: the music process runs and has stored the play state 1. */
    private void playMusic() {
        // Stores play state 1 and reports one running process named after the package with
        // MUSIC_PID. The exit tests then check for a kill of that pid and a reset of the state to
        // 0.
        SharedPreferencesDB.newInstance(app).setMusicPlayState(1);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                        "com.mobcent.autogen.music.process." + app.getPackageName(), MUSIC_PID, null)));
    }

    /** "Picture" in the post menu, then the album in the camera-or-album choice. */
    private static Intent pickFromAlbum(HomeActivity home, Dialog menu) {
        // Taps the post button again to reopen the menu, because choosing an entry closes it.
        AppRun.tap(home, "mc_forum_home_post_btn");
        AppRun.view(menu.getWindow().getDecorView(), "mc_forum_home_post_gallery_btn").performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The choice lists the camera first and the album second, so index 1 picks the album.
        assertEquals(List.of(AppRun.string("mc_forum_gallery_list_upload_by_camera"),
                AppRun.string("mc_forum_gallery_list_upload_by_native")), List.of(shadowOf(choice).getItems()));
        shadowOf(choice).clickOnItem(1);
        Intent album = AppRun.nextStarted(home);
        // The album is opened with ACTION_GET_CONTENT; this intent is the key under which its
        // result is delivered.
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        return album;
    }

    private static SplashScreenActivity launch() {
        // Starts the splash as the launcher would. setup() takes it through create, start and
        // resume, so its start work has begun when this returns.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }

    /** The app, its server setting a closed loopback port while down holds. */
    public static class ServerSetting extends AutogenApplication {
        static boolean down;

        /**
         * Built once on the first getResources call and handed back on every later call.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                // A copy over the same assets, display metrics and configuration, differing only
                // in how getString answers.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return down && id == getIdentifier("content_server_url", "string", getPackageName())
                                ? "http://127.0.0.1:1/" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }
}
