/*
 * Robolectric tests of the Index page's recommend tab. The first test fetches the recommended
 * titles straight from the info service and checks that the list shows them, pages to the end with
 * the footer, and opens a topic's article. The second test loads every page and then scrolls down
 * and back up, so that row views get used again, and checks the top row's picture. The drag helper
 * builds a touch gesture from synthetic MotionEvents and idles the main looper, so the list has
 * settled before the next assertion.
 */
package com.pelmevex.ui.recommend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.testing.AppRun;
import com.pelmevex.ui.index.activity.IndexActivity;
import com.pelmevex.ui.index.activity.JobsIndexTest;
import com.pelmevex.ui.info.activity.InfoDetailActivity;
import com.pelmevex.ui.info.activity.JobsInfoTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recommended topics of the server, paged, and each opens its article. */
@RunWith(RobolectricTestRunner.class)
public class JobsRecommendTest {
    @Test
    public void theRecommendTabPagesTheServersRecommendedTopicsAndOpensThem() throws Exception {
        IndexActivity index = JobsIndexTest.index(AppRun.startHome());
        ((ViewGroup) AppRun.view(index, "tab_box")).getChildAt(5).performClick();
        List<String> recommended = new ArrayList<String>();
        // The expected titles come from the service itself, in the server's order, so every check
        // compares the screen with what the server holds rather than with fixed strings.
        for (InfoTopicModel topic : new InfoServiceImpl(RuntimeEnvironment.getApplication())
                .getInfoRecommendByNet(0, -1, 1, 100, 3)) {
            recommended.add(topic.getTitle());
        }
        // More than 20 topics means more than one page, so the first screen must still offer "Load
        // more".
        assertTrue(recommended.size() > 20);
        JobsIndexTest.shows(index, "recommend", recommended.subList(0, 4));
        RecommendActivity recommend = (RecommendActivity) index.getLocalActivityManager().getActivity("recommend");
        ListView list = AppRun.view(recommend, "pull_refresh_list");
        assertEquals("Load more", JobsInfoTest.footer(list));
        JobsInfoTest.tapFooter(list);
        // A single tap on the footer is enough here. Once the footer reads "All loaded", the last
        // title from the service must be among the list's texts.
        AppRun.waitFor("the last page", () -> JobsInfoTest.footer(list).equals("All loaded"));
        assertTrue(AppRun.texts(list).contains(recommended.get(recommended.size() - 1)));

        // Back at the top, the first item2_layout found belongs to the top row. The article it
        // opens must show the second recommended title, recommended.get(1).
        JobsInfoTest.top(list);
        AppRun.view(list, "item2_layout").performClick();
        Intent intent = AppRun.nextStarted(recommend);
        // The default of 0 makes a missing extra fail; the recommend list must pass -1 explicitly.
        assertEquals(-1, intent.getIntExtra("listFragmentPosition", 0));
        InfoDetailActivity detail = AppRun.open(intent);
        JobsInfoTest.waitForArticle(detail);
        assertTrue(AppRun.texts(JobsInfoTest.page(detail)).contains(recommended.get(1)));
    }

    @Test
    public void aRowViewUsedAgainWhileScrollingShowsOnlyItsNewTopicsPicture() throws Exception {
        IndexActivity index = JobsIndexTest.index(AppRun.startHome());
        ((ViewGroup) AppRun.view(index, "tab_box")).getChildAt(5).performClick();
        RecommendActivity recommend = (RecommendActivity) index.getLocalActivityManager().getActivity("recommend");
        ListView list = AppRun.view(recommend, "pull_refresh_list");
        AppRun.waitFor("the first page", () -> JobsInfoTest.footer(list).equals("Load more"));
        JobsInfoTest.tapFooter(list);
        AppRun.waitFor("the last page", () -> JobsInfoTest.footer(list).equals("All loaded"));
        JobsInfoTest.top(list);
        // Down to the fourth row a stop at a time, then back to the top in one drag: the view of
        // the third row's first topic (pic3, 24x36) is used again for the first row's (pic1, 40x30).
        for (int i = 0; i < 4; i++) {
            // Each drag moves one list height, so four of them scroll down past the fourth row.
            drag(list, list.getHeight());
        }
        // A single drag of four heights back down to the top, which makes the list use views again
        // in one pass.
        drag(list, -4 * list.getHeight());
        AppRun.waitFor("the first topic's picture", () -> AppRun.showsPicture(AppRun.view(list, "item1_img"), 40, 30));
    }

    /** A finger's slow drag up the list by dy pixels (down for a negative dy), let go at rest. */
    private static void drag(ListView list, int dy) {
        // The down, move and up events share this down time, which makes them one gesture.
        long now = SystemClock.uptimeMillis();
        // An upward drag (positive dy) starts at the list's bottom edge, a downward one at its top
        // edge.
        int y = dy > 0 ? list.getHeight() - 1 : 1;
        // Two moves per list height. For example, with dy = -4 * height, steps = 8, and each move
        // shifts the finger by half a height.
        int steps = 2 * Math.abs(dy) / list.getHeight();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= steps; i++) {
            // The moves are 10 ms apart, and the i-th one sits at y - i*dy/steps, so the last move
            // lands on y - dy.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 10, y - i * dy / steps, 0));
        }
        // The finger lifts a full second after the last move, at the same spot, so the release
        // carries no speed and the list does not fling.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * steps + 1000, MotionEvent.ACTION_UP, 10, y - dy, 0));
        // Runs the scrolling, layout and loading work that the gesture queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
