package com.pelmevex.ui.personal.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelmevex.testing.AppRun;
import com.pelmevex.testing.ContentServerRule;
import com.pelmevex.ui.activity.service.ForumConfigImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the personal screens and the user home take from the app's configuration: which
 * tabs the personal lists show, the publications title, what ForumConfig tells the user home, and
 * the favourites label.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsPersonalRulesTest {

    @Test
    public void aGalleryOnlyAppShowsItsOneListWithoutTabsAndAHomeWithoutExtras() throws Exception {
        AppRun.buildWith("module1=2\nmodule2=-1\nmodule3=8\nmodule4=-1\nmodule0=-1\n");
        PersonalPublishActivity publish = open(PersonalPublishActivity.class);
        assertEquals(View.GONE, publish.tabWidget.getVisibility());
        assertEquals(AppRun.string("mc_forum_publish_gallery"), publish.titleText.getText().toString());
        PersonalFavorActivity favor = open(PersonalFavorActivity.class);
        assertEquals(View.GONE, favor.tabWidget.getVisibility());
        assertEquals(1, favor.mTabsAdapter.getCount());

        assertHomeExtras(favor, false);
        TextView label = new TextView(favor);
        label.setText("Favourites");
        new ForumConfigImpl().changeFavoritText(favor, label);
        assertEquals("Favourites", label.getText().toString());
    }

    @Test
    public void anAppWithoutForumAndGalleryOffersTheHomesExtrasAndNamesVideoFavourites() throws Exception {
        AppRun.buildWith("module1=3,6\nmodule2=12\nmodule3=8\nmodule4=-1\nmodule0=-1\n");
        PersonalPublishActivity publish = open(PersonalPublishActivity.class);
        assertEquals(0, publish.mTabsAdapter.getCount());
        assertEquals(View.GONE, publish.tabWidget.getVisibility());
        assertEquals(AppRun.string("mc_forum_personal_publish"), publish.titleText.getText().toString());
        PersonalCommentActivity comments = open(PersonalCommentActivity.class);
        assertEquals(3, comments.mTabsAdapter.getCount());
        assertEquals(View.VISIBLE, comments.tabWidget.getVisibility());

        assertHomeExtras(comments, true);
        TextView label = new TextView(comments);
        new ForumConfigImpl().changeFavoritText(comments, label);
        assertEquals(AppRun.string("mc_forum_personal_favorite_video"), label.getText().toString());
    }

    /**
     * Whether ForumConfig offers the user home's publish text, nearby topics and friend finder (and
     * not the @-reply messages), as it does when the app has neither forum nor gallery.
     */
    private static void assertHomeExtras(Activity activity, boolean offered) {
        ForumConfigImpl forumConfig = new ForumConfigImpl();
        assertEquals(offered, forumConfig.setUserHomePublishText(activity));
        assertEquals(offered, forumConfig.onUserHomeSurroundTopic(activity));
        assertEquals(offered, forumConfig.onUserHomeFindFriend(activity));
        assertEquals(!offered, forumConfig.setAtReplyMessageFragment(activity));
    }

    /** Opens a personal list screen for user 1, as the user home opens it. */
    private static <T extends BasePersonalActivity> T open(Class<T> screen) throws Exception {
        ContentServerRule.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("userId", 1L)
                .putExtra("nickname", "anna");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
