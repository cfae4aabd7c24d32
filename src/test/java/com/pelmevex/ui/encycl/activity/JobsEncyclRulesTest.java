/*
 * Checks two encyclopedia rules, reaching the category picker and the filter through the helpers
 * of JobsEncyclTest. The first back climbs from a subcategory to the top level, the second closes
 * the picker, and only the third brings up the exit dialog. The filter test covers three outcomes.
 * Combined values can leave no entries. Back from the filter keeps the empty list. Reset followed
 * by done brings all five entries back.
 */
package com.pelmevex.ui.encycl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.pelmevex.testing.AppRun;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The rules the encyclopedia jobs rest on: back in the category picker, and the filter's
 * outcomes.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsEncyclRulesTest {
    /** The back key, as the tab host hands it to the shown tab. */
    private static void back(Activity activity) {
        // Calls onBackPressed directly and then drains the main looper, so posted view changes are
        // in place before the checks run.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backWalksUpThePickerThenAsksToExit() throws Exception {
        EncyclActivity encycl = JobsEncyclTest.startEncycl();
        // Plants' next button opens its subcategories, and that makes the picker's back control
        // show.
        JobsEncyclTest.tapRow(AppRun.view(encycl, "category_pull_refresh_list"), "Plants", "next_btn");
        assertTrue(AppRun.view(encycl, "category_dialog_back").isShown());

        back(encycl);
        assertEquals(Arrays.asList(AppRun.string("mc_forum_encycl_board_title"), "Plants", "Animals"),
                AppRun.texts(AppRun.view(encycl, "category_dialog_box")));
        assertFalse(AppRun.view(encycl, "category_dialog_back").isShown());
        back(encycl);
        assertFalse(AppRun.view(encycl, "category_dialog_box").isShown());
        // Closing the picker has not raised any dialog up to this point.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        back(encycl);
        // With the picker closed, back now asks to leave the app.
        assertEquals(AppRun.string("mc_forum_exit_title"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void filterOutcomes() throws Exception {
        EncyclActivity encycl = JobsEncyclTest.startEncycl();
        JobsEncyclTest.tapRow(AppRun.view(encycl, "category_pull_refresh_list"), "Plants", "next_btn");
        // Trees holds five entries before any filter is applied.
        JobsEncyclTest.choose(encycl, "Trees", 5);

        // Values that no entry has together leave the list empty.
        FilterActivity filter = JobsEncyclTest.openFilter(encycl);
        ListView attributes = AppRun.view(filter, "pull_refresh_list");
        JobsEncyclTest.tapRow(attributes, "Leaf", "category_btn");
        // Picks the first Leaf value; Leaf is a single choice, so the click alone closes its
        // dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        JobsEncyclTest.tapRow(attributes, "Height", "category_btn");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With OK, the Height row shows its chosen value; each value shown in a row is followed by
        // a space.
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppRun.texts(attributes).containsAll(Arrays.asList("Broad ", "Small ")));
        // Done finishes the filter with its result, and close hands that result to the list by
        // hand.
        JobsEncyclTest.close(encycl, filter, "done_btn");
        AppRun.waitFor("no entries", () -> encycl.adapter.getCount() == 0);

        // Reset clears the choices; back drops them, done shows every entry again.
        filter = JobsEncyclTest.openFilter(encycl);
        AppRun.tap(filter, "reset_btn");
        assertEquals(Arrays.asList("Leaf", "Height"), AppRun.texts(AppRun.view(filter,
                "pull_refresh_list")));
        // Back after a reset hands back no new filter, so the list keeps its zero entries.
        JobsEncyclTest.close(encycl, filter, "back_btn");
        assertEquals(0, encycl.adapter.getCount());
        filter = JobsEncyclTest.openFilter(encycl);
        AppRun.tap(filter, "reset_btn");
        JobsEncyclTest.close(encycl, filter, "done_btn");
        // Reset and then done sends the cleared filter, and all five Trees entries return.
        AppRun.waitFor("every entry", () -> encycl.adapter.getCount() == 5);
    }
}
