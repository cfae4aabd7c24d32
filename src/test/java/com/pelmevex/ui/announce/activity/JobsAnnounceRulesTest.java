/*
 * Drives the announcement list from the app's start, opens a detail from a tapped row, and then
 * reopens that detail with its announcement id changed so that the server reports it missing. The
 * test checks several outcomes. The error toast appears, while the title from the passed list
 * stays. Share starts nothing. A board the server lacks leaves the list empty, with its footer at
 * Load more.
 */
package com.pelmevex.ui.announce.activity;

import static com.pelmevex.ui.video.activity.JobsVideoTest.footer;
import static com.pelmevex.ui.video.activity.JobsVideoTest.indexTab;
import static com.pelmevex.ui.video.activity.JobsVideoTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.pelmevex.android.announce.model.AnnounceListModel;
import com.pelmevex.testing.AppRun;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the announcement jobs rest on: what a board or an announcement the server lacks gives. */
@RunWith(RobolectricTestRunner.class)
public class JobsAnnounceRulesTest {
    @Test
    public void whatTheServerLacksShowsItsErrorAndLeavesNothingToShare() throws Exception {
        AnnounceActivity list = (AnnounceActivity) indexTab(AppRun.startHome(), 4, "announce");
        PullToRefreshListView rows = AppRun.view(list, "pull_refresh_list");
        AppRun.waitFor("a page of announcements", () -> rows(rows) > 0);
        AppRun.tapText(list.getWindow().getDecorView(), "Notice 22: the river");
        Intent intent = AppRun.nextStarted(list);
        // The list the detail was opened with, its announcement since dropped by the server.
        ArrayList<AnnounceListModel> models = new ArrayList<AnnounceListModel>();
        // Takes the first model from the list that the tapped row put on the intent, and puts it
        // into a new list that the test can alter.
        models.add((AnnounceListModel) ((ArrayList<?>) intent.getSerializableExtra("announceModels")).get(0));
        // The test server holds no announcement under this id, so the detail's load ends in its
        // error toast.
        models.get(0).setAnnounceId(6999);
        // Putting the extra again replaces the list that the detail reads, so the detail opens on
        // the altered model.
        AnnounceDetailActivity detail = AppRun.open(intent.putExtra("announceModels", models));
        AppRun.waitFor("the error", () -> "This content does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Notice 22: the river", ((TextView) AppRun.view(detail, "announce_detail_title_text")).getText()
                .toString());
        AppRun.tap(detail, "share_btn");
        // With the content failed, the share button starts no activity at all.
        assertNull(shadowOf(detail).getNextStartedActivity());
        // A board that the app still lists but the server has dropped.
        list.boardClick(699, null);
        AppRun.waitFor("the board's error",
                () -> "This board does not exist".equals(ShadowToast.getTextOfLatestToast()));
        // The failed board load leaves zero rows, and the footer reads Load more rather than All
        // loaded.
        assertEquals(0, rows(rows));
        assertEquals("Load more", footer(rows).getText().toString());
    }
}
