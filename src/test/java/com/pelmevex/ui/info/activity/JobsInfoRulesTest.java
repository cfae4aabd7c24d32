/*
 * Robolectric tests cover the rules around the info list and article screens: the list running as
 * the second home tab on an ad-channel build, an article the server lacks, sharing an article
 * whose second block is of type 2, and the sign-in checks before favouring or commenting. Each
 * test first sets its own conditions, such as the stored channelId, a build configuration through
 * AppRun.buildWith, the content server rule or a sign-in under a fresh name. It then drives the
 * screens through AppRun and the helpers of JobsIndexTest and JobsInfoTest. Expected values come
 * from calling InfoServiceImpl and PostsServiceImpl directly.
 */
package com.pelmevex.ui.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mobcent.base.android.ui.activity.WebViewActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.service.impl.PostsServiceImpl;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.info.model.InfoPostModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.testing.AppRun;
import com.pelmevex.testing.ContentServerRule;
import com.pelmevex.ui.activity.HomeActivity;
import com.pelmevex.ui.comment.activity.CommentActivity;
import com.pelmevex.ui.index.activity.IndexActivity;
import com.pelmevex.ui.index.activity.JobsIndexTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules of the info jobs: the list as a home tab, an article's errors, the weibo share, the sign-in gates. */
@RunWith(RobolectricTestRunner.class)
public class JobsInfoRulesTest {
    /**
     * Robolectric's application context, used for the preferences and the services that give the
     * expected values.
     */
    private Context app = RuntimeEnvironment.getApplication();

    @Test
    public void asAHomeTabTheListSwitchesBoardWithItsButtonAndFollowsTheChannel() throws Exception {
        // A stored channelId makes the list show its ad-channel button instead of its share
        // button.
        app.getSharedPreferences("mc_forum_settings", Context.MODE_PRIVATE).edit().putLong("channelId", 1002).commit();
        // With this build configuration the home's "second" screen is an InfoListActivity, which
        // the cast below relies on.
        AppRun.buildWith("module1=3,2\nmodule2=3\nmodule3=8\nmodule4=12\nmodule0=10\nformatId=2\n");
        HomeActivity home = AppRun.startHome();
        AppRun.tap(home, "second_tab");
        InfoListActivity info = (InfoListActivity) home.getLocalActivityManager().getActivity("second");
        // The list opens on board 301, the first cell of the grid.
        AppRun.waitFor("the first board", () -> AppRun.texts(info.getWindow().getDecorView())
                .containsAll(JobsIndexTest.titles(301).subList(0, 4)));
        assertFalse(AppRun.view(info, "info_list_share_btn").isShown());
        AppRun.tap(info, "ad_channel_btn");
        Intent page = AppRun.nextStarted(info);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppRun.string("mc_ad_channel_url"), page.getStringExtra("webViewUrl"));

        // In this layout the list has its own board button, which opens the same three-board grid.
        AppRun.tap(info, "board_btn");
        GridView grid = AppRun.view(info, "board_grid");
        AppRun.waitFor("the boards", () -> grid.isShown() && grid.getChildCount() == 3);
        // Cell 2 is "Food": it shows board 311's topics and relabels the category text, and the
        // board button stays for the next pick.
        AppRun.view(grid.getChildAt(2), "category_layout").performClick();
        assertFalse(grid.isShown());
        assertEquals("Food", AppRun.<TextView>view(info, "info_list_category_text").getText().toString());
        AppRun.waitFor("the picked board", () -> AppRun.texts(info.getWindow().getDecorView())
                .containsAll(JobsIndexTest.titles(311).subList(0, 4)));
        assertTrue(AppRun.view(info, "board_btn").isShown());
    }

    @Test
    public void anArticleTheServerLacksShowsItsErrorAndACommentOnItIsKeptForAnotherTry() throws Exception {
        // As a search hit opens it (-13: no list to load more from).
        ContentServerRule.start();
        // The name is built from System.nanoTime, so each run signs in under a different name; the
        // test requires login to return null.
        assertNull(new UserServiceImpl(app).login("j8-" + System.nanoTime()));
        // The pager receives a list of one topic, which the server does not have.
        InfoTopicModel gone = new InfoTopicModel();
        gone.setBoardId(301);
        gone.setTopicId(99999);
        ArrayList<InfoTopicModel> list = new ArrayList<InfoTopicModel>(List.of(gone));
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class,
                new Intent(app, InfoDetailActivity.class).putExtra("infoToDetail", list)
                        .putExtra("listFragmentPosition", -13)).setup().get();
        // The article starts loading 100 ms after its page is made, so the clock is moved on
        // before waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView loading = AppRun.view(JobsInfoTest.page(detail), "info_detail_loading_text");
        // The loading text ends up showing the message MCForumErrorUtil gives for "no_such_topic".
        String error = MCForumErrorUtil.convertErrorCode(app, "no_such_topic");
        AppRun.waitFor("the error", () -> loading.getText().toString().equals(error));
        // Nothing loaded: the article's buttons do nothing.
        AppRun.tap(detail, "info_detail_comment_btn");
        AppRun.tap(detail, "info_detail_favor_btn");
        // Neither tap started any activity, not even the sign-in screen.
        assertNull(shadowOf(detail).getNextStartedActivity());

        // The comment screen is built directly for the absent topic, with both ids passed as
        // longs.
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, new Intent(app, CommentActivity.class)
                .putExtra("detailToComentBoardId", 301L).putExtra("detailToComentTopicId", 99999L)).setup().get();
        AppRun.<EditText>view(comment, "info_comment_edit_text").setText("Hello");
        AppRun.tap(comment, "info_comment_send_btn");
        // The send fails with the send-status toast, and the screen stays open with the typed text
        // so it can be sent again.
        AppRun.waitFor("the answer", () -> AppRun.string("mc_forum_msg_send_status").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(comment.isFinishing());
        assertEquals("Hello", AppRun.<EditText>view(comment, "info_comment_edit_text").getText().toString());
    }

    @Test
    public void anArticleWithAWeiboBlockSharesTheWeibosText() throws Exception {
        IndexActivity index = JobsIndexTest.index(AppRun.startHome());
        // Slot item4 opens topic 3004. Before sharing, the test checks that this topic's second
        // block is of type 2.
        InfoDetailActivity detail = JobsInfoTest.openTopic(index, "item4_layout");
        InfoPostModel library = new InfoServiceImpl(app).getInfoPostList(301, 3004);
        assertEquals(2, library.getInfoPostContentList().get(1).getType());
        AppRun.tap(detail, "info_detail_share_btn");
        Intent send = AppRun.nextStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is that block's weibo model text, a space, and the download URL;
        // afterwards the share counter rises by one.
        assertEquals(library.getInfoPostContentList().get(1).getWeiboModel().getText() + " "
                + AppRun.string("mc_share_download_url"), send.getStringExtra(Intent.EXTRA_TEXT));
        AppRun.waitFor("the share count", () -> JobsInfoTest.counters(detail).get(0) == library.getShareNum() + 1);
    }

    @Test
    public void signedOutTheArticleAsksForSignInBeforeFavouringOrCommentingAndTypedTextIsNotDroppedUnasked()
            throws Exception {
        IndexActivity index = JobsIndexTest.index(AppRun.startHome());
        InfoDetailActivity detail = JobsInfoTest.openTopic(index, "item2_layout");
        // Counter 1 is the favour count; a signed-out tap opens the sign-in screen and leaves the
        // count unchanged.
        int favours = JobsInfoTest.counters(detail).get(1);
        AppRun.tap(detail, "info_detail_favor_btn");
        assertEquals(UserLoginFragmentActivity.class.getName(), AppRun.nextStarted(detail).getComponent().getClassName());
        assertEquals(favours, (int) JobsInfoTest.counters(detail).get(1));

        // Signed out, the comment button still opens the comment screen; the sign-in check comes
        // only when sending.
        AppRun.tap(detail, "info_detail_comment_btn");
        CommentActivity comment = AppRun.open(AppRun.nextStarted(detail));
        // The reply total is read from the first post of the server's list, before and after the
        // blocked send.
        int replies = new PostsServiceImpl(app).getPostsByDesc(301, 3002, 1, 20).get(0).getTotalNum();
        AppRun.<EditText>view(comment, "info_comment_edit_text").setText("Hello");
        AppRun.tap(comment, "info_comment_send_btn");
        assertEquals(UserLoginFragmentActivity.class.getName(), AppRun.nextStarted(comment).getComponent().getClassName());
        assertEquals(replies, new PostsServiceImpl(app).getPostsByDesc(301, 3002, 1, 20).get(0).getTotalNum());

        // Leaving with typed text asks first: the dialog appears, and the screen finishes only
        // after its positive button is pressed and the main looper has run.
        AppRun.tap(comment, "info_comment_back_btn");
        AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppRun.string("dialog_title"), shadowOf(discard).getTitle());
        assertFalse(comment.isFinishing());
        discard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(comment.isFinishing());
    }
}
