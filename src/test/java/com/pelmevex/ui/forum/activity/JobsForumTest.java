/*
 * Checks the forum screens in two hosts: as the Forum tab inside the Index module, and, under a
 * different module setup, as Home's second tab. Both tests go through openTopic, which waits for
 * the boards, opens Help, waits for its topics and opens one. Each test then reads the opened
 * screen's texts for the extras it received. Each ends with assertExitAsked, which sends a full
 * back press and expects the exit dialog.
 */
package com.pelmevex.ui.forum.activity;

import static com.pelmevex.ui.personal.activity.JobsPersonalTest.find;
import static com.pelmevex.ui.personal.activity.JobsPersonalTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelmevex.testing.AppRun;
import com.pelmevex.ui.activity.HomeActivity;
import com.pelmevex.ui.index.activity.IndexActivity;
import com.pelmevex.ui.personal.activity.JobsPersonalTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The forum's job: the forum screens list the server's boards and topics, a topic opens in
 * the topic screen through the app's ForumConfig, and back asks to leave the app.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsForumTest {

    @Test
    public void indexForumTabListsBoardsAndTopicsAndOpensATopicWithItsExtras() throws Exception {
        HomeActivity home = AppRun.startHome();
        IndexActivity index = (IndexActivity) home.getLocalActivityManager().getActivity("first");
        JobsPersonalTest.tapIndexTab(index, "mc_forum_forum_tab_name");
        // The forum screen is hosted inside the Index module's own tab host, under the tag forum.
        Activity forum = index.getLocalActivityManager().getActivity("forum");
        assertTrue(forum instanceof BoardListFragmentActivity);
        View topic = openTopic(forum, home).getWindow().getDecorView();
        // The opened screen shows the extras it was started with as texts, so the board and topic
        // ids are checked from what it shows.
        assertTrue(AppRun.texts(topic).containsAll(Arrays.asList("PostsActivity", "boardId: 102",
                "boardName: Help", "topicId: 1102", "topicUserId: 2")));
        assertExitAsked(forum);
    }

    @Test
    public void forumAsAHomeTabListsBoardsAndTopics() throws Exception {
        // Rebuilds the app with a module layout under which Home's second tab hosts the forum;
        // this runs before startHome so that the start uses it.
        AppRun.buildWith("module1=3,2\nmodule2=1\nmodule3=8\nmodule4=12\nmodule0=10\nformatId=2\n");
        HomeActivity home = AppRun.startHome();
        AppRun.tap(home, "second_tab");
        Activity forum = home.getLocalActivityManager().getActivity("second");
        assertTrue(forum instanceof MyHomeTopicFragmentActivity);
        assertTrue(AppRun.texts(openTopic(forum, home).getWindow().getDecorView()).contains("topicId: 1102"));
        assertExitAsked(forum);
    }

    /** Lists the boards, then the Help board's topics, and opens one; answers the topic screen. */
    public static Activity openTopic(Activity forum, Activity home) throws Exception {
        View screen = forum.getWindow().getDecorView();
        AppRun.waitFor("the boards",
                () -> AppRun.texts(screen).containsAll(Arrays.asList("General", "Help")));
        tap(find(screen, TextView.class, "Help"));
        AppRun.waitFor("the topics", () -> AppRun.texts(screen)
                .containsAll(Arrays.asList("Music will not play", "Change my nickname")));
        tap(find(screen, TextView.class, "Music will not play"));
        // The topic's intent is read from Home's started activities, and the topic screen is built
        // from it.
        return AppRun.open(AppRun.nextStarted(home));
    }

    /** Presses back on the forum screen: the exit dialog asks to leave the app. */
    private static void assertExitAsked(Activity forum) {
        // A full press, with key down followed by key up, as the hardware key delivers it.
        forum.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        forum.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(AppRun.string("mc_forum_exit_title"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
