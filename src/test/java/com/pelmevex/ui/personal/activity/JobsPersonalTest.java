/*
 * Drives the personal centre end to end under Robolectric. Each test puts data on the content
 * server through the service classes, starts the app from its splash screen or Home, moves through
 * tabs and rows, and asserts on visible texts and on the intents that screens start. Helpers
 * search view trees depth-first by type and text. A tap goes to the nearest ancestor with a click
 * listener, or to the enclosing list's item click, and the main looper is idled afterwards so that
 * posted work runs. Signing in happens either through the service before start or through a
 * sign-in screen that a tap opens.
 */
package com.pelmevex.ui.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobcent.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.mobcent.forum.android.service.impl.FavoriteServiceImpl;
import com.mobcent.forum.android.service.impl.PostsServiceImpl;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.impl.PersonalServiceImpl;
import com.pelmevex.testing.AppRun;
import com.pelmevex.testing.ContentServerRule;
import com.pelmevex.ui.activity.HomeActivity;
import com.pelmevex.ui.forum.activity.JobsForumTest;
import com.pelmevex.ui.gallery.activity.GalleryDetailActivity;
import com.pelmevex.ui.gallery.activity.fragment.GalleryListFragment;
import com.pelmevex.ui.index.activity.IndexActivity;
import com.pelmevex.ui.info.activity.InfoDetailActivity;
import com.pelmevex.ui.music.activity.MusicDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal centre's jobs, each run from the app's start as a user runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsPersonalTest {

    @Test
    public void myHomeOpensForTheSignedInUserAndReloadsForANewOne() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        AppRun.tap(home.get(), "third_tab");
        // While signed out, the third tab creates no activity under "third"; it starts the sign-in
        // screen instead, which signIn then reads from Home.
        assertNull(home.get().getLocalActivityManager().getActivity("third"));
        signIn(home.get(), "me54");
        // Home is paused and resumed as the system would after the sign-in screen closes, and only
        // then is the personal home expected under the third tab, with that tab selected.
        home.pause().resume();
        Activity me = home.get().getLocalActivityManager().getActivity("third");
        assertTrue(me instanceof PersonalHomeActivity);
        assertTrue(AppRun.view(home.get(), "third_tab").isSelected());
        AppRun.waitFor("my home", () -> shows(me, "me54"));

        // Logging in as another user through the service alone, with no screen, and then resuming
        // Home must reload the same activity. shows compares whole texts, so "me54" does not match
        // "me54b".
        new UserServiceImpl(me).login("me54b");
        home.pause().resume();
        AppRun.waitFor("the new user's home", () -> shows(me, "me54b"));
    }

    @Test
    public void indexPersonalTabSwapsTheSignInBoxForTheUsersHome() throws Exception {
        HomeActivity home = AppRun.startHome();
        IndexActivity index = (IndexActivity) home.getLocalActivityManager().getActivity("first");
        tapIndexTab(index, "mc_forum_my_tab_name");
        Activity personal = index.getLocalActivityManager().getActivity("personal");
        View loginBox = AppRun.view(personal, "mc_forum_user_login_register_login_box");
        View userHome = AppRun.view(personal, "user_home_fragment_box");
        // While signed out, the embedded personal tab shows only its sign-in box, and the user
        // home box is hidden.
        assertTrue(loginBox.isShown());
        assertFalse(userHome.isShown());

        // Signing in on the embedded box swaps the two boxes in place, with no separate sign-in
        // screen.
        signInOn(loginBox, "me55");
        AppRun.waitFor("the user's home",
                () -> userHome.isShown() && AppRun.texts(userHome).contains("me55"));
        assertFalse(loginBox.isShown());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void favouritesListPerModuleWhatTheUserFavouritedAndARowOpensItsDetail() throws Exception {
        signInBeforeStart("me56");
        FavoriteServiceImpl favorites = new FavoriteServiceImpl(RuntimeEnvironment.getApplication());
        // Each addFavoriteTopic is expected to answer null. The later checks show 3003 and 3004 on
        // the Info tab, 2003 on Gallery and 4003 on Music.
        for (long topicId : new long[] {3003, 3004, 2003, 4003, 5003, 7003}) {
            assertNull(favorites.addFavoriteTopic(topicId, 0));
        }
        // The label is a string resource name; openFromMyHome resolves names that start with mc_
        // before it looks for the button.
        PersonalFavorActivity favor = openFromMyHome("me56", "mc_forum_personal_favorite_music");
        assertTrue(AppRun.texts(favor.tabWidget).containsAll(Arrays.asList("Info", "Gallery", "Music",
                "Video", "Forum", "Announcements", "Encyclopedia")));
        View info = showTab(favor, 0, "Town: the library gets a makeover");
        assertTrue(AppRun.texts(info).contains("Town: the bridge turns 100"));
        View music = showTab(favor, 2, "Folk song of the bridge");
        // Removed elsewhere, the last music favourite leaves the list on the next pull.
        assertNull(favorites.delFavoriteTopic(4003, 0));
        // Pulling the music list fetches it again, so a favourite deleted on the server disappears
        // without reopening the screen.
        AppRun.pull(find(music, ListView.class, null));
        AppRun.waitFor("the empty list", () -> !AppRun.texts(music).contains("Folk song of the bridge"));
        showTab(favor, 3, "Trip: a day at the bridge");
        showTab(favor, 4, "nickname: me56");
        showTab(favor, 6, "Birch");

        // The detail gets the whole list. 3004, added after 3003, comes first, and the tapped row,
        // second in the list, is marked as the current item.
        tap(find(info, TextView.class, "Town: the bridge turns 100"));
        Intent detail = AppRun.nextStarted(favor);
        assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        List<InfoTopicModel> topics = (List<InfoTopicModel>) detail.getSerializableExtra("infoToDetail");
        assertEquals(3004, topics.get(0).getTopicId());
        assertTrue(topics.get(1).isCurrItem());

        // The Gallery page fills its fallwallBox asynchronously with images, so the wait counts
        // ImageViews rather than looking for a text.
        favor.tabWidget.getChildTabViewAt(1).performClick();
        GalleryListFragment gallery = (GalleryListFragment) favor.mTabsAdapter.getItem(1);
        AppRun.waitFor("the favourite picture", () -> pictures(gallery.fallwallBox) > 0);
        tap(find(gallery.fallwallBox, ImageView.class, null));
        detail = AppRun.nextStarted(favor);
        assertEquals(2003, ((List<GalleryModel>) detail.getSerializableExtra("galleryModels")).get(0)
                .getTopicId());
        // A picture opened from the personal list carries isMy set to true.
        assertTrue(detail.getBooleanExtra("isMy", false));
    }

    @Test
    public void aFavouriteRemovedFromTheListIsGoneOnTheServer() throws Exception {
        long userId = signInBeforeStart("me57");
        FavoriteServiceImpl favorites = new FavoriteServiceImpl(RuntimeEnvironment.getApplication());
        assertNull(favorites.addFavoriteTopic(3005, 0));
        assertNull(favorites.addFavoriteTopic(3006, 0));
        PersonalFavorActivity favor = openFromMyHome("me57", "mc_forum_personal_favorite_music");
        View info = showTab(favor, 0, "Town: the harbour opens");

        // The title's parent is taken as the row, which also holds that row's delete button.
        View row = (View) find(info, TextView.class, "Town: the harbour opens").getParent();
        AppRun.view(row, "user_my_favor_item_del_btn").performClick();
        AppRun.waitFor("the row removed", () -> !AppRun.texts(info).contains("Town: the harbour opens"));
        assertTrue(AppRun.texts(info).contains("Town: the garden by night"));
        // The server is checked directly: this user's list, read with the arguments as given, now
        // holds only 3005.
        List<InfoTopicModel> left = new PersonalServiceImpl(favor).getFavorList(userId, 3, 1, 20);
        assertEquals(1, left.size());
        assertEquals(3005, left.get(0).getTopicId());

        // After logout the delete is refused by the server: its message appears as a toast and the
        // row stays.
        new UserServiceImpl(favor).logout();
        row = (View) find(info, TextView.class, "Town: the garden by night").getParent();
        AppRun.view(row, "user_my_favor_item_del_btn").performClick();
        AppRun.waitFor("the server's refusal",
                () -> "Please sign in first".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppRun.texts(info).contains("Town: the garden by night"));
    }

    @Test
    public void myCommentsListPerModuleWhatTheUserCommentedOn() throws Exception {
        signInBeforeStart("me58");
        PostsServiceImpl posts = new PostsServiceImpl(RuntimeEnvironment.getApplication());
        for (long topicId : new long[] {3009, 3010, 2006, 4006, 5006, 7011}) {
            // The reply content is a JSON array with one text part; the test expects null from
            // each call.
            assertNull(posts.replyTopic(0, topicId, "[{\"type\":0,\"infor\":\"Nice\"}]", "", -1, false, 0));
        }
        // "Replies" has no mc_ prefix, so it is matched as visible text.
        PersonalCommentActivity comments = openFromMyHome("me58", "Replies");
        View info = showTab(comments, 0, "Town: the square by night");
        assertTrue(AppRun.texts(info).contains("Town: the station gets a makeover"));
        View music = showTab(comments, 2, "Folk song of the harbour");
        showTab(comments, 3, "Trip: a day at the harbour");
        showTab(comments, 4, "nickname: me58");
        showTab(comments, 6, "Tulip");
        comments.tabWidget.getChildTabViewAt(1).performClick();
        GalleryListFragment gallery = (GalleryListFragment) comments.mTabsAdapter.getItem(1);
        AppRun.waitFor("the picture commented on", () -> pictures(gallery.fallwallBox) > 0);

        // A music row opens MusicDetailActivity with the track's MusicModel, id 4006, under
        // media_music.
        tap(find(music, TextView.class, "Folk song of the harbour"));
        Intent detail = AppRun.nextStarted(comments);
        assertEquals(MusicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4006, ((MusicModel) detail.getSerializableExtra("media_music")).getTopicId());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myPublicationsShowTheUsersUploadsAndTheForumTab() throws Exception {
        long userId = signInBeforeStart("anna");
        PersonalPublishActivity publish = openFromMyHome("anna", "Publications");
        // The forum tab must show the userId text for the signed-in user, which ties the tab to
        // this user.
        showTab(publish, 0, "userId: " + userId);
        publish.tabWidget.getChildTabViewAt(1).performClick();
        GalleryListFragment gallery = (GalleryListFragment) publish.mTabsAdapter.getItem(1);
        // More than one picture is awaited so that the detail list can show both of anna's
        // uploads.
        AppRun.waitFor("the user's pictures", () -> pictures(gallery.fallwallBox) > 1);
        tap(find(gallery.fallwallBox, ImageView.class, null));
        Intent detail = AppRun.nextStarted(publish);
        List<Long> ids = new ArrayList<Long>();
        for (GalleryModel picture : (List<GalleryModel>) detail.getSerializableExtra("galleryModels")) {
            ids.add(picture.getTopicId());
        }
        // 2001 and 2004 must be in the list that the detail receives, and 2002 must not.
        assertTrue(ids.containsAll(Arrays.asList(2001L, 2004L)));
        assertFalse(ids.contains(2002L));
    }

    @Test
    public void socialAndAccountActionsOpenTheirScreensWithTheirExtras() throws Exception {
        long userId = signInBeforeStart("me60");
        HomeActivity home = AppRun.startHome();
        IndexActivity index = (IndexActivity) home.getLocalActivityManager().getActivity("first");
        tapIndexTab(index, "mc_forum_my_tab_name");
        Activity personal = index.getLocalActivityManager().getActivity("personal");
        AppRun.waitFor("my home", () -> shows(personal, "me60"));
        // Each row holds a button label, then texts the opened screen must show: its class name
        // and then extras written as name: value.
        String[][] actions = {
            {"Fans", "FanOrFollowActivity", "friendType: 1", "userId: " + userId},
            {"Follows", "FanOrFollowActivity", "friendType: 2", "userId: " + userId},
            {"Find friends", "UserFriendsFragmentActivity", "my_friedns: false"},
            {"Messages", "MessageFragmentActivity"},
            {"Report", "ReportActivity", "oid: " + userId, "reportType: 3"},
            {"Chat", "MsgChatRoomFragmentActivity", "chatUserId: " + userId, "chatUserNickname: me60"},
            {"Settings", "SettingFragmentActivity"},
            {"Avatar", "PointImageViewActivity", "imageUrl: "},
        };
        for (String[] action : actions) {
            find(personal.getWindow().getDecorView(), TextView.class, action[0]).performClick();
            // These screens are started through Home, so the next started intent is read from
            // Home, not from the personal activity.
            Activity screen = AppRun.open(AppRun.nextStarted(home));
            List<String> texts = AppRun.texts(screen.getWindow().getDecorView());
            assertTrue(action[0] + ": " + texts,
                    texts.containsAll(Arrays.asList(action).subList(1, action.length)));
        }
    }

    @Test
    public void noticesOpenTheirItemsAndReplyOpensTheReplyScreen() throws Exception {
        // Another user's comments on four of anna's items are her newest notices.
        signInBeforeStart("boris");
        PostsServiceImpl posts = new PostsServiceImpl(RuntimeEnvironment.getApplication());
        // These four ids go on to open a picture, a track, a video and a forum topic from anna's
        // notices.
        for (long topicId : new long[] {2001, 4001, 5001, 1001}) {
            assertNull(posts.replyTopic(0, topicId, "[{\"type\":0,\"infor\":\"Seen\"}]", "", -1, false, 0));
        }
        signInBeforeStart("anna");
        Activity messages = openFromMyHome("anna", "Messages");
        View screen = messages.getWindow().getDecorView();
        AppRun.waitFor("the notices", () -> AppRun.texts(screen).contains("Welcome to the forum"));

        tap(find(screen, TextView.class, "Landscape river"));
        GalleryDetailActivity picture = AppRun.open(AppRun.nextStarted(messages));
        AppRun.waitFor("the picture", () -> shows(picture, "A photo of the river."));
        tap(find(screen, TextView.class, "Folk song of the river"));
        Activity track = AppRun.open(AppRun.nextStarted(messages));
        // The track's title is expected between the two bracket characters, exactly as written.
        AppRun.waitFor("the track", () -> shows(track, "\u300aFolk song of the river\u300b"));
        tap(find(screen, TextView.class, "Trip: a day at the river"));
        Activity video = AppRun.open(AppRun.nextStarted(messages));
        AppRun.waitFor("the video", () -> shows(video, "A short film about the river."));
        tap(find(screen, TextView.class, "Welcome to the forum"));
        Activity topic = AppRun.open(AppRun.nextStarted(messages));
        assertTrue(AppRun.texts(topic.getWindow().getDecorView())
                .containsAll(Arrays.asList("PostsActivity", "topicId: 1001", "boardId: 101")));

        // The reply control is taken to be the view right after the notice's text in the same
        // parent, so this relies on that layout order.
        View notice = find(screen, TextView.class, "Welcome to the forum");
        ViewGroup list = (ViewGroup) notice.getParent();
        list.getChildAt(list.indexOfChild(notice) + 1).performClick();
        Activity reply = AppRun.open(AppRun.nextStarted(messages));
        assertTrue(AppRun.texts(reply.getWindow().getDecorView()).containsAll(
                Arrays.asList("ReplyTopicActivity", "topicId: 1001", "boardId: 101", "isQuoteTopic: true")));
    }

    @Test
    public void anAuthorsHeadAsksTheSignedOutUserToSignInThenOpensTheirHome() throws Exception {
        HomeActivity home = AppRun.startHome();
        IndexActivity index = (IndexActivity) home.getLocalActivityManager().getActivity("first");
        tapIndexTab(index, "mc_forum_forum_tab_name");
        Activity topic = JobsForumTest.openTopic(index.getLocalActivityManager().getActivity("forum"), home);

        find(topic.getWindow().getDecorView(), TextView.class, "Author").performClick();
        // Tapping the author while signed out raises a dialog; its positive button starts the
        // sign-in screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // signIn answers the sign-in screen, and the author's home is the next activity that
        // screen starts.
        Activity author = AppRun.open(AppRun.nextStarted(signIn(topic, "me61")));
        // The author's id must be 2, and the home must then show boris.
        assertEquals(2, author.getIntent().getLongExtra("userId", 0));
        AppRun.waitFor("the author's home", () -> shows(author, "boris"));
    }

    @Test
    public void logOutFromSettingsOpensTheSignInScreenAndHomeLeavesMyTab() throws Exception {
        signInBeforeStart("me63");
        ActivityController<HomeActivity> home = startHome();
        AppRun.tap(home.get(), "third_tab");
        Activity me = home.get().getLocalActivityManager().getActivity("third");
        AppRun.waitFor("my home", () -> shows(me, "me63"));
        find(me.getWindow().getDecorView(), TextView.class, "Settings").performClick();
        Activity settings = AppRun.open(AppRun.nextStarted(home.get()));

        find(settings.getWindow().getDecorView(), TextView.class, "Log out").performClick();
        // The session is cleared as soon as "Log out" is tapped, before any other screen runs.
        assertFalse(new UserServiceImpl(settings).isLogin());
        assertEquals(UserLoginFragmentActivity.class.getName(),
                AppRun.nextStarted(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // When Home resumes with no user, it must move off the third tab and select the first.
        home.pause().resume();
        assertTrue(AppRun.view(home.get(), "first_tab").isSelected());
        assertEquals("first", home.get().getTabHost().getCurrentTabTag());
    }

    /** How many pictures are under the view. */
    private static int pictures(View view) {
        // Counts ImageViews in the subtree: for example, a group holding two images and a text
        // gives 0+1+1+0 = 2. An ImageView is not a ViewGroup, so the loop never runs for one.
        int count = view instanceof ImageView ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += pictures(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /** Signs in on the server (started first) before the app starts; answers the user's id. */
    private static long signInBeforeStart(String nickname) throws Exception {
        // The content server must be running before login, which talks to it.
        ContentServerRule.start();
        UserServiceImpl users = new UserServiceImpl(RuntimeEnvironment.getApplication());
        // login must answer null, and the id read afterwards is the one the server gave this
        // nickname.
        assertNull(users.login(nickname));
        return users.getLoginUserId();
    }

    /**
     * From the start, opens Home's personal tab, waits for the signed-in user's home and taps its
     * button with this label (or the label of this string resource).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openFromMyHome(String nickname, String label) throws Exception {
        HomeActivity home = AppRun.startHome();
        AppRun.tap(home, "third_tab");
        Activity me = home.getLocalActivityManager().getActivity("third");
        AppRun.waitFor("my home", () -> shows(me, nickname));
        // Labels that start with mc_ are resolved as resource names and all others are matched as
        // they stand, so a visible text starting with mc_ cannot be given here.
        String text = label.startsWith("mc_") ? AppRun.string(label) : label;
        find(me.getWindow().getDecorView(), TextView.class, text).performClick();
        // The cast is unchecked, so a wrong type fails only where the caller stores the result.
        return (T) AppRun.open(AppRun.nextStarted(home));
    }

    /** Taps the personal screen's tab and waits for its page to show the text; answers the page. */
    private static View showTab(BasePersonalActivity screen, int tab, String text) {
        screen.tabWidget.getChildTabViewAt(tab).performClick();
        // The page is read after the click. Unlike shows, its wait matches substrings, so a part
        // such as "nickname: me56" is enough.
        View page = screen.mTabsAdapter.getItem(tab).getView();
        AppRun.waitFor(text, () -> AppRun.texts(page).stream().anyMatch(t -> t.contains(text)));
        return page;
    }

    /** Taps the view: its nearest ancestor that takes taps, or the list row that holds it. */
    public static void tap(View view) {
        // Climbs parents until a view has a click listener or its parent is an AdapterView, so a
        // tap on a row's text reaches the row.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // A listener wins even inside a list; otherwise the row is clicked through its AdapterView
        // with its position and id, as a touch on a list row would be.
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        // Idling the main looper runs what the click posted, such as starting an activity, before
        // the caller reads nextStarted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app, keeping Home's controller to pause and resume it as the system does. */
    private static ActivityController<HomeActivity> startHome() throws Exception {
        // The splash screen's next started intent is the one for Home, so Home is built from that
        // intent with its extras.
        Intent home = AppRun.nextStarted(AppRun.startSplash());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home)
                .setup();
        // Idling after setup lets Home's posted start-up work finish before the test taps it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Taps the Index strip's tab with this label. */
    public static void tapIndexTab(IndexActivity index, String labelName) {
        ViewGroup strip = AppRun.view(index, "tab_box");
        for (int i = 0; i < strip.getChildCount(); i++) {
            // A child matches when any text in its subtree equals the resolved label.
            if (AppRun.texts(strip.getChildAt(i)).contains(AppRun.string(labelName))) {
                strip.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // If no child matches, the error names the label.
        throw new AssertionError("no Index tab " + labelName);
    }

    /** Signs in on the sign-in screen that the activity opened and waits for it to close; answers it. */
    private static Activity signIn(Activity opener, String nickname) throws Exception {
        // The sign-in screen is whatever the opener started last, and waiting for isFinishing
        // confirms that it accepted the nickname.
        Activity login = AppRun.open(AppRun.nextStarted(opener));
        signInOn(login.getWindow().getDecorView(), nickname);
        AppRun.waitFor("signed in", login::isFinishing);
        return login;
    }

    /** Types the nickname into the sign-in form under root and taps its button. */
    private static void signInOn(View root, String nickname) {
        ((EditText) find(root, EditText.class, null)).setText(nickname);
        // The first EditText under root takes the nickname, and the button is found by the exact
        // text "Sign in".
        find(root, TextView.class, "Sign in").performClick();
    }

    /** Whether the activity's visible views show the text. */
    private static boolean shows(Activity activity, String text) {
        // Matches whole texts only, unlike the substring match in showTab.
        return AppRun.texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The first view under root of the type (and with the text, unless null). */
    public static View find(View root, Class<? extends View> type, String text) {
        // Searches depth-first, checking root before its children, so the earliest match in tree
        // order wins. A non-null text is compared only once the type matches, and the cast there
        // means texts are given only with TextView types.
        if (type.isInstance(root)
                && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Answers null when nothing matches; callers that use the result directly then get a
        // NullPointerException.
        return null;
    }
}
