/*
 * Robolectric tests of the Index screen's rules: when the board grid opens and closes, what Back
 * does, when weather shows and when the strip hides. They reuse index, shows and titles from
 * JobsIndexTest. back sends a full Back press and idles the main looper, so the press is handled
 * before anything is asserted.
 */
package com.pelmevex.ui.index.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelmevex.testing.AppRun;
import com.pelmevex.ui.activity.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules of the Index jobs: when the board grid opens and closes, and when the weather shows. */
@RunWith(RobolectricTestRunner.class)
public class JobsIndexRulesTest {
    @Test
    public void backClosesAnOpenGridFirstWhileTheMusicGridOpensWithItsTabAndStaysAsLeft() throws Exception {
        HomeActivity home = AppRun.startHome();
        IndexActivity index = JobsIndexTest.index(home);
        ViewGroup strip = AppRun.view(index, "tab_box");
        GridView grid = AppRun.view(index, "board_grid");
        strip.getChildAt(0).performClick();
        // The info tab, child 0 of the strip, opens a grid of three boards. Back closes it without
        // showing any dialog.
        AppRun.waitFor("the info boards", () -> grid.isShown() && grid.getChildCount() == 3);
        back(home);
        assertFalse(grid.isShown());
        assertNull(ShadowDialog.getLatestDialog());

        // The music tab opens its grid as soon as it is tapped. Back with that grid open leaves it
        // shown and opens a dialog.
        strip.getChildAt(2).performClick();
        assertTrue(grid.isShown());
        AppRun.waitFor("the music boards", () -> AppRun.texts(grid).equals(List.of("Folk", "Jazz")));
        back(home);
        assertTrue(grid.isShown() && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        strip.getChildAt(0).performClick();
        assertFalse(grid.isShown());
        strip.getChildAt(2).performClick();
        assertTrue(grid.isShown());
        // Closed by hand, it stays closed when the tab comes back.
        strip.getChildAt(2).performClick();
        assertFalse(grid.isShown());
        strip.getChildAt(0).performClick();
        strip.getChildAt(2).performClick();
        assertFalse(grid.isShown());
        assertEquals("music", index.getLocalActivityManager().getCurrentId());
    }

    @Test
    public void anAppThatIsNotLocalShowsNoWeather() throws Exception {
        // With formatId=1 the weather box hides and the share button shows.
        AppRun.buildWith("module1=3,2\nmodule2=11\nmodule3=8\nmodule4=12\nmodule0=10\nformatId=1\n");
        IndexActivity index = JobsIndexTest.index(AppRun.startHome());
        assertFalse(AppRun.view(index, "weather_box").isShown());
        assertTrue(AppRun.view(index, "share_btn").isShown());
    }

    @Test
    public void aSingleModuleShowsItsScreenWithoutTheStrip() throws Exception {
        // When module1 holds one module, the strip hides and the info screen shows the first four
        // titles of 301.
        AppRun.buildWith("module1=3\nmodule2=11\nmodule3=8\nmodule4=12\nmodule0=10\nformatId=2\n");
        IndexActivity index = JobsIndexTest.index(AppRun.startHome());
        assertFalse(AppRun.view(index, "index_tab_box").isShown());
        JobsIndexTest.shows(index, "info", JobsIndexTest.titles(301).subList(0, 4));
    }

    private static void back(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling runs the key handling queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
