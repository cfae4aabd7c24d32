/*
 * Two tests of video behaviour that the other video jobs take for granted. The first switches the
 * Index video tab between the Cooking and Trips boards, so that Cooking's fully loaded list is
 * shown a second time from the local store with a dated footer. It then asks for a board the
 * server lacks and checks the error toast and the emptied list. The second test taps favourite on
 * a detail while signed out. Row counts, row texts and the footer come from the JobsVideoTest
 * helpers.
 */
package com.pelmevex.ui.video.activity;

import static com.pelmevex.ui.video.activity.JobsVideoTest.footer;
import static com.pelmevex.ui.video.activity.JobsVideoTest.indexTab;
import static com.pelmevex.ui.video.activity.JobsVideoTest.rowTexts;
import static com.pelmevex.ui.video.activity.JobsVideoTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mobcent.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.pelmevex.testing.AppRun;
import com.pelmevex.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the video jobs rest on: the local store of a board's list, errors, the sign-in gate. */
@RunWith(RobolectricTestRunner.class)
public class JobsVideoRulesTest {
    @Test
    public void aBoardSeenBeforeComesFromTheLocalStoreAndABoardTheServerLacksShowsTheError() throws Exception {
        HomeActivity home = AppRun.startHome();
        // Child 3 of the Index strip opens the activity kept under "video".
        VideoListActivity list = (VideoListActivity) indexTab(home, 3, "video");
        Activity index = home.getLocalActivityManager().getActivity("first");
        PullToRefreshListView rows = AppRun.view(list, "pull_refresh_list");
        AppRun.waitFor("a page of videos", () -> rows(rows) > 0);
        AppRun.tapText(AppRun.view(index, "board_grid"), "Cooking");
        // Paging to "All loaded" fills the store with every page of Cooking before the board is
        // left.
        AppRun.waitFor("the whole board", () -> "All loaded".equals(footer(rows).getText().toString()));
        // The strip's tab now carries the chosen board's name. It is tapped before the grid offers
        // the next board.
        AppRun.tapText(AppRun.view(index, "tab_box"), "Cooking");
        AppRun.tapText(AppRun.view(index, "board_grid"), "Trips");
        AppRun.waitFor("the first board", () -> rowTexts(rows).contains("Trip: a day at the river"));
        AppRun.tapText(AppRun.view(index, "tab_box"), "Trips");
        AppRun.tapText(AppRun.view(index, "board_grid"), "Cooking");
        // Cooking's rows show up again after Trips. The footer below shows that they came from the
        // store.
        AppRun.waitFor("the board from the store", () -> rowTexts(rows).contains("Kitchen: a day at the river"));
        // The footer says when the stored list was loaded from the server.
        String stored = footer(rows).getText().toString();
        // The resource's {0} placeholder is replaced by a pattern for a "yyyy-MM-dd HH:mm" stamp,
        // so the footer matches whatever the load time was.
        assertTrue(stored, stored.matches(AppRun.string("mc_forum_cache_load_more")
                .replace("{0}", "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")));
        // A board that the app still lists but the server has dropped.
        list.boardClick(599, null);
        AppRun.waitFor("the error", () -> "This board does not exist".equals(ShadowToast.getTextOfLatestToast()));
        // The error leaves no rows, and the footer goes back to "Load more".
        assertEquals(0, rows(rows));
        assertEquals("Load more", footer(rows).getText().toString());
    }

    @Test
    public void favouritingAsksToSignInFirst() throws Exception {
        VideoDetailActivity detail = JobsVideoTest.videoDetail("Trip: a day at the river");
        String favours = ((TextView) AppRun.view(detail, "video_detail_favor_text")).getText().toString();
        AppRun.tap(detail, "video_detail_favor_btn");
        // Signed out, the favourite button starts the sign-in screen.
        Intent login = AppRun.nextStarted(detail);
        assertEquals(UserLoginFragmentActivity.class.getName(), login.getComponent().getClassName());
        // Nothing is counted until the user signs in, so the favour count shown is unchanged.
        assertEquals(favours, ((TextView) AppRun.view(detail, "video_detail_favor_text")).getText().toString());
    }
}
