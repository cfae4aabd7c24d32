/*
 * Robolectric tests of the video jobs, each run against a content server that is started before
 * every test: browsing a board, albums, a detail with its comments, a removed video, playing,
 * commenting, favouriting and sharing. The helpers build on one another: indexTab opens an Index
 * strip tab, videoList waits for the first page, and videoDetail taps a row and waits for the
 * comments. rows, rowTexts and footer read a PullToRefreshListView through its
 * HeaderViewListAdapter. onServer asks VideoServiceImpl for a video's detail, so the counters on
 * screen can be compared with the server's own.
 */
package com.pelmevex.ui.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.service.impl.PostsServiceImpl;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.mobcent.plaza.android.service.model.SearchModel;
import com.mobcent.plaza.android.ui.activity.delegate.PlazaConfig;
import com.pelmevex.android.service.impl.VideoServiceImpl;
import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.testing.AppRun;
import com.pelmevex.testing.ContentServerRule;
import com.pelmevex.ui.activity.HomeActivity;
import com.pelmevex.ui.comment.activity.CommentActivity;
import com.pelmevex.ui.index.activity.IndexActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The video jobs, each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class JobsVideoTest {
    /** The Index strip's child that a tap on its tab at this place (module1 order) opens. */
    public static Activity indexTab(HomeActivity home, int place, String tag) {
        IndexActivity index = (IndexActivity) home.getLocalActivityManager().getActivity("first");
        LinearLayout strip = AppRun.view(index, "tab_box");
        // performClick returns true only when a click listener ran, so a child that does nothing
        // on a tap fails here.
        assertTrue(strip.getChildAt(place).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return index.getLocalActivityManager().getActivity(tag);
    }

    /** The list's own rows (without header and footer rows). */
    public static int rows(PullToRefreshListView list) {
        // The wrapped adapter's count leaves out the header and footer rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The texts that the list's own rows show, each trimmed. */
    public static List<String> rowTexts(PullToRefreshListView list) {
        List<String> texts = new ArrayList<String>();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < rows(list); i++) {
            // getView with no view to reuse builds a fresh view for each own row, offset past the
            // headers, so rows outside the screen are read too.
            for (String text : AppRun.texts(adapter.getView(adapter.getHeadersCount() + i, null, list))) {
                texts.add(text.trim());
            }
        }
        return texts;
    }

    /** The text of the list's load-more footer. */
    public static TextView footer(PullToRefreshListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The position just after the last own row is the footer. Its first child is the text
        // view.
        ViewGroup box = (ViewGroup) adapter.getView(adapter.getHeadersCount() + rows(list), null, list);
        return (TextView) box.getChildAt(0);
    }

    private static VideoModel onServer(long videoId) {
        return new VideoServiceImpl(RuntimeEnvironment.getApplication()).getVideoDetail(videoId);
    }

    /** The start, the Index strip's Video tab, its first page of the first board. */
    private static VideoListActivity videoList() throws Exception {
        VideoListActivity list = (VideoListActivity) indexTab(AppRun.startHome(), 3, "video");
        PullToRefreshListView rows = AppRun.view(list, "pull_refresh_list");
        // Returns once at least one row has arrived.
        AppRun.waitFor("a page of videos", () -> rows(rows) > 0);
        return list;
    }

    /** A video's detail as a tap on its row in the list opens it, its comments loaded. */
    static VideoDetailActivity videoDetail(String name) throws Exception {
        VideoListActivity list = videoList();
        AppRun.tapText(list.getWindow().getDecorView(), name);
        VideoDetailActivity detail = AppRun.open(AppRun.nextStarted(list));
        PullToRefreshListView comments = AppRun.view(detail, "pull_refresh_list");
        // The wait also ends when the footer no longer reads "Load more", which covers a video
        // whose comment list stays empty.
        AppRun.waitFor("the comments", () -> !"Load more".equals(footer(comments).getText().toString())
                || rows(comments) > 0);
        return detail;
    }

    @Before
    public void server() throws Exception {
        // Runs before each test, so every test starts with the server up.
        ContentServerRule.start();
    }

    @Test
    public void j35BrowseTheVideosOfABoard() throws Exception {
        HomeActivity home = AppRun.startHome();
        VideoListActivity list = (VideoListActivity) indexTab(home, 3, "video");
        PullToRefreshListView rows = AppRun.view(list, "pull_refresh_list");
        AppRun.waitFor("a page of videos", () -> rows(rows) > 0);
        // The first page holds 20 rows.
        assertEquals(20, rows(rows));
        assertTrue(rowTexts(rows).containsAll(Arrays.asList("Trip: a day at the river", "Trip: a day at the market")));
        // The first row: the counters and the picture of the newest video.
        assertEquals("" + onServer(5001).getPlayNum(), AppRun.text(list, "video_list_activity_fragment_play_num_text"));
        assertEquals("" + onServer(5001).getReplyNum(), AppRun.text(list, "video_list_activity_fragment_comment_num_text"));
        View picture = AppRun.view(list, "video_img");
        // The picture is set as the view's background, and it counts as loaded once that
        // background is a BitmapDrawable.
        AppRun.waitFor("the picture", () -> picture.getBackground() instanceof BitmapDrawable);
        footer(rows).performClick();
        AppRun.waitFor("the next page", () -> rows(rows) > 20);
        // The second page is the last one.
        assertEquals("All loaded", footer(rows).getText().toString());
        // A pull refreshes the list, which drops the second page and goes back to 20 rows.
        AppRun.pull(rows);
        AppRun.waitFor("the first page again", () -> rows(rows) == 20);
        Activity index = home.getLocalActivityManager().getActivity("first");
        // The board grid lives on the Index page, not on the list.
        AppRun.tapText(AppRun.view(index, "board_grid"), "Cooking");
        AppRun.waitFor("the other board", () -> rowTexts(rows).contains("Kitchen: a day at the river"));
        assertTrue(rows(rows) > 1);
    }

    @Test
    public void j36BrowseVideoAlbums() throws Exception {
        HomeActivity home = AppRun.startHome();
        AppRun.tap(home, "fourth_tab");
        Activity albums = home.getLocalActivityManager().getActivity("fourth");
        View root = albums.getWindow().getDecorView();
        assertTrue(AppRun.texts(root).containsAll(Arrays.asList("Trips", "Cooking")));
        AppRun.tapText(root, "Cooking");
        Intent intent = AppRun.nextStarted(albums);
        // The list opened from an album is asked for with mainToFirstMenu set to true.
        assertTrue(intent.getBooleanExtra("mainToFirstMenu", false));
        VideoListActivity list = AppRun.open(intent);
        PullToRefreshListView rows = AppRun.view(list, "pull_refresh_list");
        AppRun.waitFor("the album's videos", () -> rows(rows) > 1);
        assertEquals("Cooking", AppRun.text(list, "video_list_category_text"));
        assertTrue(rowTexts(rows).contains("Kitchen: a day at the market"));
        // Here the grid opens from the list's own board button.
        AppRun.tap(list, "board_btn");
        AppRun.tapText(AppRun.view(list, "board_grid"), "Trips");
        // The category title changes at once, while the other album's rows arrive later and must
        // be waited for.
        assertEquals("Trips", AppRun.text(list, "video_list_category_text"));
        AppRun.waitFor("the other album's videos", () -> rowTexts(rows).contains("Trip: a day at the river"));
    }

    @Test
    public void j37ViewAVideosDetailAndComments() throws Exception {
        VideoDetailActivity detail = videoDetail("Trip: a day at the river");
        assertEquals("Trip: a day at the river", AppRun.text(detail, "video_detail_title_text"));
        TextView title = AppRun.view(detail, "video_detail_title_text");
        // The left end of the first line, less any scroll, must fall inside the view's width, so
        // the title is actually drawn where it can be seen.
        float left = title.getLayout().getLineLeft(0) - title.getScrollX();
        assertTrue("the title is drawn at " + left, left >= 0 && left < title.getWidth());
        assertEquals("A short film about the river.", AppRun.text(detail, "video_detail_desc_text"));
        assertEquals("" + onServer(5001).getReplyNum(), AppRun.text(detail, "video_detail_comment_text"));
        assertTrue(rowTexts(AppRun.view(detail, "pull_refresh_list")).containsAll(
                Arrays.asList("boris", "I was there last week.", "chen", "Looks lovely.")));
        // The screen is kept bright only while the detail is in front.
        PowerManager.WakeLock bright = ShadowPowerManager.getLatestWakeLock();
        assertTrue(bright.isHeld());
        // Pausing the detail releases the lock.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        assertFalse(bright.isHeld());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest lock is read again, so the check holds whether resume takes the same lock or
        // a new one.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void j37AVideoTheServerNoLongerHas() throws Exception {
        HomeActivity home = AppRun.startHome();
        // A search hit for a video that has been taken down since.
        SearchModel hit = new SearchModel();
        hit.setBaikeType(5);
        hit.setTopicId(5999);
        hit.setTitle("A film that was taken down");
        // A hand-built hit with a topic id the server lacks is given to the plaza delegate as if
        // it had been tapped. The delegate starts the detail.
        PlazaConfig.getInstance().getPlazaDelegate().onSearchItemClick(home, hit);
        AppRun.open(AppRun.nextStarted(home));
        AppRun.waitFor("the toast", () -> AppRun.string("mc_forum_video_detail_deleted")
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void j38PlayAVideo() throws Exception {
        int plays = onServer(5003).getPlayNum();
        VideoDetailActivity detail = videoDetail("Trip: a day at the bridge");
        // Opening the detail adds one play, which shows on screen and is also stored on the
        // server.
        AppRun.waitFor("the play count", () -> AppRun.text(detail, "video_detail_play_text").equals("" + (plays + 1)));
        assertEquals(plays + 1, onServer(5003).getPlayNum());
        AppRun.tap(detail, "video_detail_play_img");
        Intent play = AppRun.nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Play hands the video's page URL to a VIEW intent.
        assertEquals(onServer(5003).getPageUrl(), play.getDataString());
    }

    @Test
    public void j39CommentOnAVideoOrReplyToAComment() throws Exception {
        // Signed in first, so commenting goes straight to the comment screen.
        new UserServiceImpl(RuntimeEnvironment.getApplication()).login("videocritic");
        VideoDetailActivity detail = videoDetail("Trip: a day at the river");
        PullToRefreshListView comments = AppRun.view(detail, "pull_refresh_list");
        int replies = onServer(5001).getReplyNum();
        AppRun.tap(detail, "video_detail_comment_btn");
        Intent request = AppRun.nextStarted(detail);
        CommentActivity comment = write(request, "");
        // An empty comment is refused with the minimum-length toast, and the same comment screen
        // stays open for the next try.
        assertEquals(AppRun.string("mc_forum_publish_min_length_error"), ShadowToast.getTextOfLatestToast());
        ((TextView) AppRun.view(comment, "info_comment_edit_text")).setText("Watched it twice.");
        AppRun.tap(comment, "info_comment_send_btn");
        // The result is handed back by hand, so the detail reloads its comments.
        answer(detail, request, comment);
        assertEquals(replies + 1, onServer(5001).getReplyNum());
        AppRun.waitFor("the new comment shown", () -> rowTexts(comments).contains("Watched it twice."));
        assertEquals("" + (replies + 1), AppRun.text(detail, "video_detail_comment_text"));
        // The reply button of the first comment shown, the newest: the one just written.
        AppRun.tap(detail, "comments_share_item_btn");
        request = AppRun.nextStarted(detail);
        answer(detail, request, write(request, "Me too."));
        AppRun.waitFor("the reply shown with its quote", () -> rowTexts(comments).containsAll(
                Arrays.asList("Me too.", "videocritic", "Watched it twice.")));
        // The server's list at index 1 must quote the comment that was replied to.
        assertEquals("Watched it twice.", new PostsServiceImpl(detail).getPostsByDesc(501, 5001, 1, 20).get(1)
                .getReply().getQuoteContent());
    }

    /** Opens the comment screen that the detail asked for and sends the text. */
    private static CommentActivity write(Intent request, String text) throws Exception {
        // Sends whatever text is given. The caller checks whether the send was refused or went
        // through.
        CommentActivity comment = AppRun.open(request);
        ((TextView) AppRun.view(comment, "info_comment_edit_text")).setText(text);
        AppRun.tap(comment, "info_comment_send_btn");
        return comment;
    }

    /** Waits for the comment screen to finish and hands its result to the detail. */
    private static void answer(VideoDetailActivity detail, Intent request, CommentActivity comment) {
        // The comment screen finishes only once the send has gone through.
        AppRun.waitFor("the comment sent", comment::isFinishing);
        // Passes the comment screen's result code and intent to the detail, as the system would on
        // return.
        shadowOf(detail).receiveResult(request, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
    }

    @Test
    public void j40FavouriteAVideo() throws Exception {
        new UserServiceImpl(RuntimeEnvironment.getApplication()).login("videofan");
        VideoDetailActivity detail = videoDetail("Trip: a day at the market");
        int favours = onServer(5002).getFavorsNum();
        AppRun.tap(detail, "video_detail_favor_btn");
        // Both the server flag and the success toast must show before the counts are checked,
        // since the request runs asynchronously.
        AppRun.waitFor("the favourite kept", () -> onServer(5002).getIsFavor() == 1
                && AppRun.string("mc_forum_add_favorit_succ").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(favours + 1, onServer(5002).getFavorsNum());
        assertEquals("" + (favours + 1), AppRun.text(detail, "video_detail_favor_text"));
        // Once the video is a favourite, the button's background comes from the
        // mc_forum_small_icon2 drawable.
        assertEquals(MCResource.getInstance(detail).getDrawableId("mc_forum_small_icon2"),
                shadowOf(AppRun.view(detail, "video_detail_favor_btn").getBackground()).getCreatedFromResId());
        // A second tap removes the favourite, and the count shown goes back to its start.
        AppRun.tap(detail, "video_detail_favor_btn");
        AppRun.waitFor("the favourite removed", () -> onServer(5002).getIsFavor() == 0
                && AppRun.string("mc_forum_cancel_favorit_succ").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("" + favours, AppRun.text(detail, "video_detail_favor_text"));
    }

    @Test
    public void j41ShareAVideo() throws Exception {
        VideoDetailActivity detail = videoDetail("Trip: a day at the library");
        int shares = onServer(5004).getShareNum();
        AppRun.tap(detail, "video_detail_share_btn");
        Intent chooser = AppRun.nextStarted(detail);
        // Share starts a chooser. The send intent inside it carries the text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Trip: a day at the library") && text.contains(onServer(5004).getPageUrl()));
        // The share is counted after the chooser opens, both on screen and on the server.
        AppRun.waitFor("the share counted", () -> AppRun.text(detail, "video_detail_share_text").equals("" + (shares + 1)));
        assertEquals(shares + 1, onServer(5004).getShareNum());
    }
}
