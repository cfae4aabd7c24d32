package com.pelmevex.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelmevex.ui.activity.HomeActivity;
import com.pelmevex.ui.activity.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.sound.midi.MidiSystem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of a run of the app: the content-server stand-in, the launcher intent, time for
 * the background work, and the activities that the app asks the system to start.
 */
public final class AppRun {
    private static final List<ActivityController<?>> OPENED = new ArrayList<ActivityController<?>>();

    private AppRun() {
    }

    /**
     * Lets time pass, 20 ms at a time, on the main thread's clock as on the wall clock, running
     * what the main thread has queued, until the condition holds (20 s at most).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (true) {
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Makes this run an app built with another configuration (the text of
     * assets/autogen_config.properties): its assets are laid over the built ones, as a build with
     * that file would hold them. Call before the start.
     */
    public static void buildWith(String configuration) throws IOException {
        File apk = File.createTempFile("configuration", ".zip");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/autogen_config.properties"));
            out.write(configuration.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        assertTrue(RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath()) != 0);
    }

    /** Launches the splash screen as the launcher does and lets its loading finish. */
    public static SplashScreenActivity startSplash() throws Exception {
        ContentServerRule.start();
        // A user taps, so the device is in touch mode: the shown tab's screen takes the focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        knowAudio();
        endEarlierRun();
        return track(Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup()).get();
    }

    /**
     * A run starts on a device where no activity of an earlier run lives: the activities that an
     * earlier test opened are destroyed, as the end of their process would have ended them.
     */
    private static void endEarlierRun() {
        for (ActivityController<?> controller : OPENED) {
            for (Runnable step : new Runnable[] {controller::pause, controller::stop, controller::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException e) {
                    // A step that the activity has already been through.
                }
            }
        }
        OPENED.clear();
    }

    private static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        OPENED.add(controller);
        return controller;
    }

    /**
     * Robolectric's media player plays no sound: it must be told of each audio source and its
     * duration. These are the audio files (MIDI tunes) of the content server's seed, at the URLs
     * it serves them from (under the app's setting), with the durations the files hold.
     */
    private static void knowAudio() throws Exception {
        String server = "/com/pelmevex/contentserver/";
        String seed = new String(AppRun.class.getResourceAsStream(server + "seed.json").readAllBytes(),
                StandardCharsets.UTF_8);
        Matcher audio = Pattern.compile("\"audio\": *\"([^\"]+)\"").matcher(seed);
        while (audio.find()) {
            try (InputStream in = AppRun.class.getResourceAsStream(server + "media/" + audio.group(1))) {
                int duration = (int) (MidiSystem.getSequence(in).getMicrosecondLength() / 1000);
                ShadowMediaPlayer.addMediaInfo(
                        DataSource.toDataSource(string("content_server_url") + "media/" + audio.group(1)),
                        new ShadowMediaPlayer.MediaInfo(duration, 0));
            }
        }
    }

    /** The intent of the next activity that the given one asked to start, after waiting for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("an activity started by " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Starts an activity that the app asked for with this intent, as the system would: with a copy
     * of the intent made through a parcel, so the extras are the started activity's own.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent started) throws Exception {
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertNotNull(intent.getComponent());
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = track(Robolectric.buildActivity(type, intent).setup());
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The start: the splash screen, then the home screen it opens. */
    public static HomeActivity startHome() throws Exception {
        SplashScreenActivity splash = startSplash();
        Intent home = nextStarted(splash);
        return open(home);
    }

    /** The view with this id name (as the app's code looks it up) under the given one, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        assertTrue("no id " + idName, id != 0);
        return (T) root.findViewById(id);
    }

    /** The view with this id name in the activity's window, or null. */
    public static <T extends View> T view(Activity activity, String idName) {
        return view(activity.getWindow().getDecorView(), idName);
    }

    /** Taps the view with this id name in the activity's window and runs what that queues. */
    public static void tap(Activity activity, String idName) {
        View view = view(activity, idName);
        assertNotNull(idName, view);
        assertTrue(idName + " is not tappable", view.isShown() && view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's pull down by hand, from the top of the list or view. */
    public static void pull(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            waitFor("the top of the list", () -> {
                list.scrollListBy(-100000);
                return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
            });
        }
        long now = SystemClock.uptimeMillis();
        float down = 400 * view.getResources().getDisplayMetrics().density;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, down, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, down, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view with this id name under the given one. */
    public static String text(View root, String idName) {
        return ((TextView) view(root, idName)).getText().toString();
    }

    /** The text of the view with this id name in the activity's window. */
    public static String text(Activity activity, String idName) {
        return text(activity.getWindow().getDecorView(), idName);
    }

    /** Taps the shown view with this text under root, or the nearest parent that takes taps. */
    public static void tapText(View root, String text) {
        View view = shownText(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shownText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the app's string resource with this name. */
    public static String string(String name) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /** The texts that the visible views under the given one show, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collectTexts(view, out);
        return out;
    }

    /** True if an image view under the given one holds a bitmap of this size. */
    public static boolean showsPicture(View view, int width, int height) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            if (shown != null && shown.getWidth() == width && shown.getHeight() == height) {
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsPicture(group.getChildAt(i), width, height)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
