/*
 * Robolectric tests cover the info list and article screens as reached from the Index, with
 * helpers that the rule tests also use. A test starts home, takes the Index's "info" screen, opens
 * a topic row by its slot id and gets the InfoDetailActivity that the tap started. It then
 * compares the article, its counters and its comments with what InfoServiceImpl and
 * PostsServiceImpl return when called directly. Tests that write by commenting, favouring or
 * replying first sign in under a fresh name, then check the server through the same services. The
 * list helpers scroll by asking for a selection and returning false, so AppRun.waitFor checks
 * again after the next layout.
 */
package com.pelmevex.ui.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobcent.base.android.ui.activity.WebViewActivity;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.forum.android.model.PostsModel;
import com.mobcent.forum.android.model.ReplyModel;
import com.mobcent.forum.android.model.TopicContentModel;
import com.mobcent.forum.android.service.impl.PostsServiceImpl;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.info.model.InfoPostModel;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.android.service.impl.InfoServiceImpl2;
import com.pelmevex.testing.AppRun;
import com.pelmevex.ui.comment.activity.CommentActivity;
import com.pelmevex.ui.index.activity.IndexActivity;
import com.pelmevex.ui.index.activity.JobsIndexTest;
import com.pelmevex.ui.info.activity.fragment.InfoDetailFragment;
import com.pelmevex.ui.info.activity.fragment.adapter.InfoDetailFragmentAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The info jobs: a board's topics, an article, commenting, favouring and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class JobsInfoTest {
    /**
     * Robolectric's application context, used to build the services that give the expected values.
     */
    private Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aBoardListsItsTopicsNewestFirstLoadsMoreRefreshesAndComesBackFromTheStore() throws Exception {
        IndexActivity index = JobsIndexTest.index(AppRun.startHome());
        InfoListActivity info = (InfoListActivity) index.getLocalActivityManager().getActivity("info");
        ListView list = AppRun.view(info, "pull_refresh_list");
        List<String> town = JobsIndexTest.titles(301);
        // Newest first: the board's newest title must be the list's first text.
        AppRun.waitFor("the first page", () -> AppRun.texts(list).indexOf(town.get(0)) == 0);
        // The first page is not the whole board, so its footer offers more.
        assertEquals("Load more", footer(list));

        tapFooter(list);
        // One more page loads the rest, so the footer turns to "All loaded" and the oldest title
        // appears.
        AppRun.waitFor("the last page", () -> footer(list).equals("All loaded"));
        assertTrue(AppRun.texts(list).contains(town.get(town.size() - 1)));

        // To another board of the grid and back: the second visit comes from the local store.
        board(index, 1);
        JobsIndexTest.shows(index, "info", JobsIndexTest.titles(302).subList(0, 4));
        board(index, 0);
        // On the second visit the list reads the stored pages, so loading more ends in the cache
        // footer instead of "All loaded".
        AppRun.waitFor("the stored first page", () -> footer(list).equals("Load more"));
        tapFooter(list);
        // The store is read for board 301 with the last argument false, where titles passes true;
        // once its list has been read, its refresh date fills the {0} of the cache footer string.
        InfoServiceImpl2 store = new InfoServiceImpl2(app);
        store.initCacheDB(301, 20, 0, false);
        store.getInfoTopicList();
        String cached = AppRun.string("mc_forum_cache_load_more").replace("{0}", store.getRefreshDate());
        AppRun.waitFor("the stored last page", () -> footer(list).equals(cached));

        // Pulling to refresh fetches from the server again, so the footer is back to "Load more"
        // and the top row is the newest title.
        AppRun.pull(list);
        AppRun.waitFor("the refreshed first page", () -> footer(list).equals("Load more"));
        top(list);
        assertEquals(town.get(0), AppRun.texts(list).get(0));
    }

    /** The text at the foot of a list, seen after scrolling to the end. */
    public static String footer(ListView list) {
        // Returns the last text of the list after scrolling to its end, or "" when the list shows
        // no text.
        List<String> texts = footerTexts(list);
        return texts.isEmpty() ? "" : texts.get(texts.size() - 1);
    }

    /** The texts of a list scrolled to its end. */
    static List<String> footerTexts(ListView list) {
        // The footers after the load-more row may have no height.
        AppRun.waitFor("the end of the list", () -> list.getLastVisiblePosition() >= list.getCount() - 2
                || select(list, list.getCount() - 1));
        return AppRun.texts(list);
    }

    /** Scrolls the list to its top. */
    public static void top(ListView list) {
        // Having position 0 visible is not enough: its row must also start at the list's top edge,
        // not be scrolled partly out.
        AppRun.waitFor("the top of the list", () -> list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() == 0
                || select(list, 0));
    }

    /** Asks the list to scroll to the row (seen after the next layout); false. */
    private static boolean select(ListView list, int position) {
        list.setSelection(position);
        return false;
    }

    public static void tapFooter(ListView list) {
        // Scrolling to the end first puts the footer row among the list's children.
        footer(list);
        // Children are searched from the last one, where the footer sits; the click goes to the
        // row's first child, not to the row itself.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View footer = list.getChildAt(i);
            if (AppRun.texts(footer).contains("Load more")) {
                ((ViewGroup) footer).getChildAt(0).performClick();
                return;
            }
        }
        // Reached when no child reads "Load more", for example once the footer says "All loaded".
        throw new AssertionError("no Load more");
    }

    /** Picks a board in the Index grid of the info tab. */
    static void board(IndexActivity index, int position) {
        ((ViewGroup) AppRun.view(index, "tab_box")).getChildAt(0).performClick();
        // Tapping the info tab opens the grid only when that tab is current, as the Index tests
        // show; the wait needs a cell at the requested position.
        GridView grid = AppRun.view(index, "board_grid");
        AppRun.waitFor("the board grid", () -> grid.isShown() && grid.getChildCount() > position);
        AppRun.view(grid.getChildAt(position), "category_layout").performClick();
    }

    @Test
    public void anArticleShowsItsBlocksCountersAndCommentsPagesRefreshesAndLinksToItsSource() throws Exception {
        IndexActivity index = JobsIndexTest.index(AppRun.startHome());
        // Slot item1 opens topic 3001 of board 301, which is fetched directly below for the
        // expected texts.
        InfoDetailActivity detail = openTopic(index, "item1_layout");
        InfoPostModel river = new InfoServiceImpl(app).getInfoPostList(301, 3001);
        List<String> texts = AppRun.texts(page(detail));
        // Blocks 0 and 2 carry text that appears on the page; block 1 is not checked here.
        assertTrue(texts.containsAll(List.of(river.getTitle(), river.getInfoPostContentList().get(0).getInfor(),
                river.getInfoPostContentList().get(2).getInfor())));
        // The source line may carry more text before this part, so only its ending is matched.
        String source = AppRun.string("mc_forum_info_detail_source") + river.getSourceName();
        assertTrue(texts.stream().anyMatch(text -> text.endsWith(source)));
        View image = AppRun.view(page(detail), "info_detail_content_img");
        AppRun.waitFor("the image block", () -> image.getBackground() != null);
        // The counters come in the order share, favour, comment, and must equal the model's
        // numbers.
        assertEquals(List.of(river.getShareNum(), river.getFavorNum(), river.getReplies()), counters(detail));
        List<PostsModel> comments = new PostsServiceImpl(app).getPostsByDesc(301, 3001, 1, 20);
        // Entries 1 and 2 of the server list must match the first two comment rows shown, so the
        // list needs at least three entries.
        assertTrue(comments.size() > 2);
        AppRun.waitFor("the comments", () -> comments(detail).size() >= 2);
        assertEquals(List.of(content(comments.get(1)), content(comments.get(2))), comments(detail).subList(0, 2));

        // Someone comments meanwhile; the refresh button brings it and its count.
        assertNull(new UserServiceImpl(app).login("j8-" + System.nanoTime()));
        String comment = "Refreshed " + System.nanoTime();
        PostsServiceImpl posts = new PostsServiceImpl(app);
        // The reply is posted through PostsServiceImpl, outside the screen, so only the refresh
        // button can bring it in; the test requires replyTopic to return null.
        assertNull(posts.replyTopic(301, 3001, posts.createPublishTopicJson(comment, "\u00df", "\u00e1"), null, -1, false, -1));
        AppRun.tap(detail, "info_detail_refresh_btn");
        AppRun.waitFor("the new comment", () -> comments(detail).contains(comment));
        // The refresh also raises the comment counter by one.
        assertEquals(river.getReplies() + 1, (int) counters(detail).get(2));

        AppRun.view(page(detail), "info_detail_link_btn").performClick();
        Intent web = AppRun.nextStarted(detail);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link button opens WebViewActivity on the article's own link.
        assertEquals(river.getLink(), web.getStringExtra("webViewUrl"));

        ViewPager pager = AppRun.view(detail, "info_detail_pager");
        // A swipe moves the pager to item 1, the next topic of the list (3002), which brings its
        // own counters.
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());
        InfoPostModel market = new InfoServiceImpl(app).getInfoPostList(301, 3002);
        AppRun.waitFor("the next article", () -> AppRun.texts(page(detail)).contains(market.getTitle()));
        assertEquals(List.of(market.getShareNum(), market.getFavorNum(), market.getReplies()), counters(detail));
        // Swiping on to the last topic of the list loads the board's next page.
        pager.setCurrentItem(19);
        List<String> town = JobsIndexTest.titles(301);
        // The count must reach the whole board's title count, so the board fits in the first page
        // plus one more, as the list test also shows.
        AppRun.waitFor("the next page of topics", () -> pager.getAdapter().getCount() == town.size());
    }

    @Test
    public void aSignedInUserCommentsOnAnArticleAndRepliesToAComment() throws Exception {
        IndexActivity index = JobsIndexTest.index(AppRun.startHome());
        // The user signs in before the topic opens, so the comment button leads to sending rather
        // than to the sign-in screen.
        assertNull(new UserServiceImpl(app).login("j8-" + System.nanoTime()));
        InfoDetailActivity detail = openTopic(index, "item3_layout");
        PostsServiceImpl posts = new PostsServiceImpl(app);
        int replies = counters(detail).get(2);

        AppRun.tap(detail, "info_detail_comment_btn");
        Intent commentIntent = AppRun.nextStarted(detail);
        CommentActivity comment = AppRun.open(commentIntent);
        // An empty send is refused with the minimum-length toast, and nothing reaches the server.
        AppRun.tap(comment, "info_comment_send_btn");
        assertEquals(AppRun.string("mc_forum_publish_min_length_error"), ShadowToast.getTextOfLatestToast());
        assertEquals(replies, posts.getPostsByDesc(301, 3003, 1, 20).get(0).getTotalNum());

        String text = "Nice bridge " + System.nanoTime();
        send(comment, text);
        // Robolectric does not hand the comment screen's result back by itself, so its result code
        // and intent are passed to the article by hand; this result is what raises the counter.
        shadowOf(detail).receiveResult(commentIntent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        assertEquals(replies + 1, (int) counters(detail).get(2));
        // The new comment is the first comment row; on the server it is entry 1, while entry 0
        // carries the total.
        AppRun.waitFor("the new comment", () -> comments(detail).indexOf(text) == 0);
        List<PostsModel> onServer = posts.getPostsByDesc(301, 3003, 1, 20);
        assertEquals(replies + 1, onServer.get(0).getTotalNum());
        assertEquals(text, content(onServer.get(1)));

        // A reply to that comment, from its row.
        ListView list = AppRun.view(page(detail), "pull_refresh_list");
        // The reply button of child row 1, the row of the newest comment, opens a comment screen
        // that carries that comment's replyPostsId.
        AppRun.view(list.getChildAt(1), "comments_share_item_btn").performClick();
        Intent replyIntent = AppRun.nextStarted(detail);
        assertEquals(onServer.get(1).getReply().getReplyPostsId(), replyIntent.getLongExtra("detailToComentreplyPostsId", -1));
        CommentActivity reply = AppRun.open(replyIntent);
        send(reply, "Agreed");
        shadowOf(detail).receiveResult(replyIntent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        assertEquals(replies + 2, (int) counters(detail).get(2));
        AppRun.waitFor("the reply", () -> comments(detail).indexOf("Agreed") == 0);
        // On the server the reply is now the newest entry, and it quotes the first comment's text.
        ReplyModel quote = posts.getPostsByDesc(301, 3003, 1, 20).get(1).getReply();
        assertEquals("Agreed", quote.getReplyContentList().get(0).getInfor());
        assertEquals(text, quote.getQuoteContent());
    }

    @Test
    public void theFavouriteButtonAddsTheArticleToTheUsersFavouritesAndRemovesIt() throws Exception {
        IndexActivity index = JobsIndexTest.index(AppRun.startHome());
        assertNull(new UserServiceImpl(app).login("j8-" + System.nanoTime()));
        InfoDetailActivity detail = openTopic(index, "item4_layout");
        // Counter 1 is the favour count; each tap flips the favourite together with its icon.
        int favours = counters(detail).get(1);
        View button = AppRun.view(detail, "info_detail_favor_btn");

        AppRun.tap(detail, "info_detail_favor_btn");
        AppRun.waitFor("the favourite", () -> AppRun.string("mc_forum_add_favorit_succ").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(favours + 1, (int) counters(detail).get(1));
        // The button's background resource follows the state; icon reads that resource's entry
        // name.
        assertEquals("mc_forum_bottom_bar_button11", icon(button));
        InfoPostModel onServer = new InfoServiceImpl(app).getInfoPostList(301, 3004);
        // On the server isFavors becomes 1 and the favour count rises; the second tap takes both
        // back.
        assertEquals(1, onServer.getIsFavors());
        assertEquals(favours + 1, onServer.getFavorNum());

        AppRun.tap(detail, "info_detail_favor_btn");
        AppRun.waitFor("the removal", () -> AppRun.string("mc_forum_cancel_favorit_succ").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(favours, (int) counters(detail).get(1));
        assertEquals("mc_forum_bottom_bar_button12", icon(button));
        onServer = new InfoServiceImpl(app).getInfoPostList(301, 3004);
        assertEquals(0, onServer.getIsFavors());
        assertEquals(favours, onServer.getFavorNum());
    }

    @Test
    public void sharingAnArticleOpensTheChooserWithItsTitleAndTextAndCountsTheShare() throws Exception {
        IndexActivity index = JobsIndexTest.index(AppRun.startHome());
        InfoDetailActivity detail = openTopic(index, "item1_layout");
        InfoPostModel river = new InfoServiceImpl(app).getInfoPostList(301, 3001);
        AppRun.tap(detail, "info_detail_share_btn");
        Intent chooser = AppRun.nextStarted(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text is blocks 0 and 2, each followed by a space, cut to 70 characters; substring
        // throws if together they are shorter. The title goes in brackets before it and the
        // download URL after it.
        String text = (river.getInfoPostContentList().get(0).getInfor() + " "
                + river.getInfoPostContentList().get(2).getInfor() + " ").substring(0, 70);
        assertEquals("[" + river.getTitle() + "] " + text + " " + AppRun.string("mc_share_download_url"),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        AppRun.waitFor("the share count", () -> counters(detail).get(0) == river.getShareNum() + 1);
        // The share is counted both on the screen and on the server.
        assertEquals(river.getShareNum() + 1, new InfoServiceImpl(app).getInfoPostList(301, 3001).getShareNum());
    }

    @Test
    public void aCommentRowUsedAgainForAnotherCommentShowsOnlyThatCommentsQuoteBlocksAndAvatar() throws Exception {
        IndexActivity index = JobsIndexTest.index(AppRun.startHome());
        InfoDetailActivity detail = openTopic(index, "item1_layout");
        // The avatars come from the content server's media folder.
        String media = AppRun.string("content_server_url") + "media/";
        // The second comment's avatar is not loaded yet (pic4, 40x20); the first and third have pic1 (40x30).
        String late = media + System.nanoTime() + "/pic4.png";
        // Comment 0 quotes and has one block; comment 1 has status 0 with the same quote and
        // block; comment 2 has neither quote nor blocks. Comments 0 and 2 share the pic1 avatar.
        List<ReplyModel> replies = List.of(reply(media + "pic1.png", 1, "Great news!", "Me too"),
                reply(late, 0, "Great news!", "Me too"), reply(media + "pic1.png", 1, null));
        ViewPager pager = AppRun.view(detail, "info_detail_pager");
        // The new adapter is tied to the page fragment that the pager already shows.
        InfoDetailFragment shown = (InfoDetailFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        InfoDetailFragmentAdapter adapter = new InfoDetailFragmentAdapter(detail, "JobsInfoTest", replies,
                LayoutInflater.from(detail), 20, shown);
        // A null convert view makes the adapter inflate a fresh row, which the next two calls
        // reuse.
        View row = adapter.getView(0, null, null);
        View head = AppRun.view(row, "comments_head");
        AppRun.waitFor("the first avatar", () -> size(head.getBackground()).equals("40x30"));

        // A deleted comment that quotes: its quote keeps no text of the row's earlier comment.
        adapter.getView(1, row, null);
        assertEquals("", AppRun.text(row, "comments_quote_content"));
        // A comment without blocks: the row keeps no block of the earlier one.
        adapter.getView(2, row, null);
        assertEquals(List.of(), AppRun.texts(AppRun.view(row, "comments_content")));
        // The second comment's avatar comes late: the row keeps the third one's.
        AppRun.waitFor("the late avatar", () -> AsyncTaskLoaderImage.getInstance(app)
                .getImagePath(AsyncTaskLoaderImage.formatUrl(late, "100x100")) != null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40x30", size(head.getBackground()));
    }

    private static ReplyModel reply(String icon, int status, String quote, String... texts) {
        ReplyModel reply = new ReplyModel();
        // iconUrl is set empty and the full avatar URL goes in icon.
        reply.setIconUrl("");
        reply.setIcon(icon);
        reply.setStatus(status);
        // The quote flag is set exactly when a quote text is given.
        reply.setQuote(quote != null);
        reply.setQuoteContent(quote);
        List<TopicContentModel> blocks = new ArrayList<TopicContentModel>();
        // Each text becomes one block; with no texts the block list is empty.
        for (String text : texts) {
            TopicContentModel block = new TopicContentModel();
            block.setInfor(text);
            blocks.add(block);
        }
        reply.setReplyContentList(blocks);
        return reply;
    }

    private static String size(Drawable drawable) {
        // A bitmap drawable gives width and height, e.g. "40x30"; anything else, null included,
        // goes through String.valueOf, which does not read as a size, so waits on it keep failing.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() + "x"
                + ((BitmapDrawable) drawable).getBitmap().getHeight() : String.valueOf(drawable);
    }

    private String icon(View button) {
        // The shadow records which resource id the background was made from, and its entry name
        // tells the two favourite icons apart.
        return app.getResources().getResourceEntryName(shadowOf(button.getBackground()).getCreatedFromResId());
    }

    /** Types the text into the comment screen and sends it. */
    static void send(CommentActivity comment, String text) {
        AppRun.<EditText>view(comment, "info_comment_edit_text").setText(text);
        AppRun.tap(comment, "info_comment_send_btn");
        // A sent comment finishes its screen, and the success toast is then the latest one.
        AppRun.waitFor("the comment sent", comment::isFinishing);
        assertEquals(AppRun.string("mc_forum_reply_succ"), ShadowToast.getTextOfLatestToast());
    }

    public static InfoDetailActivity openTopic(IndexActivity index, String slot) throws Exception {
        InfoListActivity info = (InfoListActivity) index.getLocalActivityManager().getActivity("info");
        ListView list = AppRun.view(info, "pull_refresh_list");
        // The slot row appears once the first page has loaded; the view is looked up afresh each
        // time because rows are made late.
        AppRun.waitFor("the first page", () -> AppRun.view(list, slot) != null && AppRun.view(list, slot).isShown());
        AppRun.view(list, slot).performClick();
        // The tap starts the article screen, and AppRun opens it from that intent.
        InfoDetailActivity detail = AppRun.open(AppRun.nextStarted(info));
        waitForArticle(detail);
        return detail;
    }

    /** Lets the shown article load (it starts 100 ms after its page is made). */
    public static void waitForArticle(InfoDetailActivity detail) {
        // Moving the clock 100 ms lets the load start; the article is in once its loading text is
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppRun.waitFor("the article", () -> !AppRun.view(page(detail), "info_detail_loading_text").isShown());
    }

    /** The shown page of the article pager. */
    public static View page(InfoDetailActivity detail) {
        ViewPager pager = AppRun.view(detail, "info_detail_pager");
        // The page is the view of the fragment that the adapter returns for the current item.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The share, favourite and comment counts under the article. */
    public static List<Integer> counters(InfoDetailActivity detail) {
        return List.of(count(detail, "info_detail_share_text"), count(detail, "info_detail_favor_text"),
                count(detail, "info_detail_comment_text"));
    }

    private static int count(InfoDetailActivity detail, String idName) {
        // Each counter is a TextView holding a plain integer; any other text makes parseInt throw.
        return Integer.parseInt(AppRun.<TextView>view(detail, idName).getText().toString());
    }

    /** The contents of the first comments that the shown article's list shows, newest first. */
    static List<String> comments(InfoDetailActivity detail) {
        ListView list = AppRun.view(page(detail), "pull_refresh_list");
        // Position 1 must be on screen, because the comment rows are read from the visible
        // children; otherwise it is selected and the wait tries again.
        AppRun.waitFor("the comments", () -> list.getFirstVisiblePosition() <= 1 && list.getLastVisiblePosition() >= 1
                || select(list, 1));
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows with a comments_content view count; each such row's texts are joined and
            // trimmed into one string.
            View content = AppRun.view(list.getChildAt(i), "comments_content");
            if (content != null) {
                texts.add(String.join("", AppRun.texts(content)).trim());
            }
        }
        return texts;
    }

    static String content(PostsModel posts) {
        // Returns the text of the first block of the post's reply.
        return posts.getReply().getReplyContentList().get(0).getInfor();
    }

    /** A swipe from right to left across the view. */
    static void swipe(View view) {
        // For a 1000-pixel-wide view: down at x 990, then five moves 10 ms apart to 825, 660, 495,
        // 330 and 165, and up at 165 after 60 ms, all at half height.
        long now = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        int x = view.getWidth() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, x - i * x / 6, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x / 6, y, 0));
        // Running the main looper lets the pager settle on its new item.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
