/*
 * Runs the announcement jobs end to end under Robolectric: browsing with paging and
 * pull-to-refresh, switching boards through the Index module's grid, reading a detail with its
 * picture and pager, and sharing. Two helpers build on each other. announcements opens the
 * Announcements tab and waits for its first rows. announcement taps a titled row there and builds
 * the started detail, then waits until the text's closing line shows. Tab opening, row counting,
 * row texts and the footer come from the static helpers of the video tests.
 */
package com.pelmevex.ui.announce.activity;

import static com.pelmevex.ui.video.activity.JobsVideoTest.footer;
import static com.pelmevex.ui.video.activity.JobsVideoTest.indexTab;
import static com.pelmevex.ui.video.activity.JobsVideoTest.rowTexts;
import static com.pelmevex.ui.video.activity.JobsVideoTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobcent.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCDateUtil;
import com.mobcent.base.forum.android.util.MCResource;
import com.pelmevex.android.service.impl.AnnounceServiceImpl;
import com.pelmevex.testing.AppRun;
import com.pelmevex.ui.activity.HomeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The announcement jobs, each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class JobsAnnounceTest {
    /** The start, the Index strip's Announcements tab, its first page of the first board. */
    private static AnnounceActivity announcements(HomeActivity home) throws Exception {
        // Position 4 with the tag announce picks the Announcements entry of the Index strip; the
        // cast holds only if that tab hosts an AnnounceActivity.
        AnnounceActivity list = (AnnounceActivity) indexTab(home, 4, "announce");
        PullToRefreshListView rows = AppRun.view(list, "pull_refresh_list");
        // Rows arrive asynchronously, so the list is handed back only once at least one row is
        // bound.
        AppRun.waitFor("a page of announcements", () -> rows(rows) > 0);
        return list;
    }

    /** An announcement's detail as a tap on its row opens it, its text loaded. */
    private static AnnounceDetailActivity announcement(String title) throws Exception {
        AnnounceActivity list = announcements(AppRun.startHome());
        AppRun.tapText(list.getWindow().getDecorView(), title);
        // A row tap only records the started intent, so the detail is built from that intent.
        AnnounceDetailActivity detail = AppRun.open(AppRun.nextStarted(list));
        // The closing sentence of the text is the sign that the detail has finished loading its
        // content.
        AppRun.waitFor("the announcement's text", () -> AppRun.texts(detail.getWindow().getDecorView())
                .contains("Thank you for reading."));
        return detail;
    }

    @Test
    public void j42BrowseAnnouncements() throws Exception {
        HomeActivity home = AppRun.startHome();
        AnnounceActivity list = announcements(home);
        PullToRefreshListView rows = AppRun.view(list, "pull_refresh_list");
        // A first page holds 20 rows; the next-page and refresh checks below compare against this
        // count.
        assertEquals(20, rows(rows));
        // The expected date text is built with the same conversion the rows use, from the start
        // date the service returns for that announcement.
        long date = new AnnounceServiceImpl(list).getAnnounceDetailModel(601, 6001).getStartData();
        assertTrue(rowTexts(rows).containsAll(Arrays.asList("Notice 22: the river", "Notice 21: the market", "anna",
                MCDateUtil.convertTime(list, date, MCResource.getInstance(list)))));
        // The footer click asks for the second page; the list then grows past 20, and the footer
        // reports that nothing more remains.
        footer(rows).performClick();
        AppRun.waitFor("the next page", () -> rows(rows) > 20);
        assertTrue(rowTexts(rows).contains("Notice 1: the lighthouse"));
        assertEquals("All loaded", footer(rows).getText().toString());
        // Pull-to-refresh reloads from the first page, so the count falls back to exactly 20.
        AppRun.pull(rows);
        AppRun.waitFor("the first page again", () -> rows(rows) == 20);
        // The tab of the shown module again: its board grid.
        Activity index = home.getLocalActivityManager().getActivity("first");
        AppRun.tapText(AppRun.view(index, "tab_box"), "Notices");
        AppRun.tapText(AppRun.view(index, "board_grid"), "Events");
        AppRun.waitFor("the other board", () -> rowTexts(rows).contains("Event 3: the river"));
        assertTrue(rows(rows) > 1);
    }

    @Test
    public void j43ReadAnAnnouncement() throws Exception {
        AnnounceDetailActivity detail = announcement("Notice 21: the market");
        TextView title = AppRun.view(detail, "announce_detail_title_text");
        assertEquals("Notice 21: the market", title.getText().toString());
        ViewGroup content = AppRun.view(detail, "announce_content_layout");
        assertTrue(AppRun.texts(detail.getWindow().getDecorView()).containsAll(
                Arrays.asList("boris", "Dear users, the market will change soon.")));
        // The content layout holds the text as its first child and the picture as its second; the
        // text must use the normal text colour resource.
        TextView text = (TextView) content.getChildAt(0);
        assertEquals(MCResource.getInstance(detail).getColor("mc_forum_text_normal_color"), text.getCurrentTextColor());
        assertTrue(((TextView) AppRun.view(detail, "announce_date_text")).getText().length() > 0);
        ImageView image = (ImageView) content.getChildAt(1);
        // The picture loads in the background and counts as shown once the view holds a
        // BitmapDrawable.
        AppRun.waitFor("the picture", () -> image.getDrawable() instanceof BitmapDrawable);
        image.performClick();
        Intent viewer = AppRun.nextStarted(detail);
        assertEquals(ImageViewerFragmentActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer's address is checked only by the file name at its end.
        assertTrue(viewer.getStringExtra("imageUrl").contains("/pic2.png"));
        // A left swipe moves the pager to the next announcement, Notice 20, and the same title
        // view updates to it.
        swipeLeft(AppRun.view(detail, "announce_pager"));
        AppRun.waitFor("the next announcement", () -> AppRun.texts(detail.getWindow().getDecorView())
                .contains("Dear users, the bridge will change soon."));
        assertEquals("Notice 20: the bridge", title.getText().toString());
    }

    /** A finger's swipe from right to left across the view. */
    private static void swipeLeft(View view) {
        // One down time is shared by every event and each event is 20 ms after the one before, so
        // the pager sees one continuous drag.
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Positions are fractions of the width, running from right to left; the first is the down,
        // the last is the up, and the three between are moves.
        float[] xs = {0.9f, 0.7f, 0.5f, 0.3f, 0.1f};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // For a 1000-pixel-wide view, the events land at x = 900, 700, 500, 300 and 100, at
            // times now, now+20, through now+80.
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, action, xs[i] * view.getWidth(), y, 0);
            view.dispatchTouchEvent(event);
            // Obtained events come from a shared pool and go back to it after dispatch.
            event.recycle();
        }
        // Runs the pager's queued scroll and page-change work before the caller checks where it
        // landed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j44ShareAnAnnouncement() throws Exception {
        AnnounceDetailActivity detail = announcement("Notice 22: the river");
        AppRun.tap(detail, "share_btn");
        // The share button starts a chooser; the send intent itself travels as the chooser's
        // EXTRA_INTENT.
        Intent send = AppRun.nextStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The title in brackets comes first, then the body; passing text as the message shows the
        // real text if the check fails.
        assertTrue(text, text.startsWith("[Notice 22: the river] Dear users, the river will change soon."));
    }
}
