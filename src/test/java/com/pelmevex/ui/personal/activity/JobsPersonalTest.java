package com.pelmevex.ui.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobcent.forum.android.service.impl.FavoriteServiceImpl;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.impl.PersonalServiceImpl;
import com.pelmevex.testing.ContentServerRule;
import com.pelmevex.ui.gallery.activity.fragment.GalleryListFragment;
import com.pelmevex.ui.info.activity.InfoDetailActivity;
import com.pelmevex.testing.AppRun;
import com.pelmevex.ui.activity.HomeActivity;
import com.pelmevex.ui.index.activity.IndexActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The personal centre's jobs (J54 to J63), each run from the app's start as a user runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsPersonalTest {

    @Test
    public void myHomeOpensForTheSignedInUserAndReloadsForANewOne() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        AppRun.tap(home.get(), "third_tab");
        assertNull(home.get().getLocalActivityManager().getActivity("third"));
        signIn(home.get(), "me54");
        home.pause().resume();
        Activity me = home.get().getLocalActivityManager().getActivity("third");
        assertTrue(me instanceof PersonalHomeActivity);
        assertTrue(AppRun.view(home.get(), "third_tab").isSelected());
        AppRun.waitFor("my home", () -> shows(me, "me54"));

        new UserServiceImpl(me).login("me54b");
        home.pause().resume();
        AppRun.waitFor("the new user's home", () -> shows(me, "me54b"));
    }

    @Test
    public void indexPersonalTabSwapsTheSignInBoxForTheUsersHome() throws Exception {
        IndexActivity index = (IndexActivity) AppRun.startHome().getLocalActivityManager().getActivity("first");
        tapIndexTab(index, "mc_forum_my_tab_name");
        Activity personal = index.getLocalActivityManager().getActivity("personal");
        View loginBox = AppRun.view(personal, "mc_forum_user_login_register_login_box");
        assertTrue(loginBox.isShown());
        assertFalse(AppRun.view(personal, "user_home_fragment_box").isShown());

        signInOn(loginBox, "me55");
        AppRun.waitFor("the user's home", () -> shows(personal, "me55"));
        assertFalse(loginBox.isShown());
    }

    @Test
    public void favouritesListPerModuleWhatTheUserFavouritedAndARowOpensItsDetail() throws Exception {
        signInBeforeStart("me56");
        FavoriteServiceImpl favorites = new FavoriteServiceImpl(RuntimeEnvironment.getApplication());
        for (long topicId : new long[] {3003, 3004, 2003, 4003, 5003, 7003}) {
            assertNull(favorites.addFavoriteTopic(topicId, 0));
        }
        PersonalFavorActivity favor = openFromMyHome("mc_forum_personal_favorite_music");
        assertTrue(AppRun.texts(favor.tabWidget).containsAll(Arrays.asList("Info", "Gallery", "Music", "Video",
                "Forum", "Announcements", "Encyclopedia")));
        View info = showTab(favor, 0, "Town: the library gets a makeover");
        assertTrue(AppRun.texts(info).contains("Town: the bridge turns 100"));
        showTab(favor, 2, "Folk song of the bridge");
        showTab(favor, 3, "Trip: a day at the bridge");
        showTab(favor, 4, "nickname: me56");
        showTab(favor, 6, "Birch");

        tap(find(info, TextView.class, "Town: the bridge turns 100"));
        Intent detail = AppRun.nextStarted(favor);
        assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        List<InfoTopicModel> topics = (List<InfoTopicModel>) detail.getSerializableExtra("infoToDetail");
        assertEquals(3004, topics.get(0).getTopicId());
        assertTrue(topics.get(1).isCurrItem());

        favor.tabWidget.getChildTabViewAt(1).performClick();
        GalleryListFragment gallery = (GalleryListFragment) favor.mTabsAdapter.getItem(1);
        AppRun.waitFor("the favourite picture", () -> find(gallery.fallwallBox, ImageView.class, null) != null);
        tap(find(gallery.fallwallBox, ImageView.class, null));
        detail = AppRun.nextStarted(favor);
        assertEquals(2003, ((List<GalleryModel>) detail.getSerializableExtra("galleryModels")).get(0).getTopicId());
        assertTrue(detail.getBooleanExtra("isMy", false));
    }

    @Test
    public void aFavouriteRemovedFromTheListIsGoneOnTheServer() throws Exception {
        long userId = signInBeforeStart("me57");
        FavoriteServiceImpl favorites = new FavoriteServiceImpl(RuntimeEnvironment.getApplication());
        assertNull(favorites.addFavoriteTopic(3005, 0));
        assertNull(favorites.addFavoriteTopic(3006, 0));
        PersonalFavorActivity favor = openFromMyHome("mc_forum_personal_favorite_music");
        View info = showTab(favor, 0, "Town: the harbour opens");

        View row = (View) find(info, TextView.class, "Town: the harbour opens").getParent();
        AppRun.view(row, "user_my_favor_item_del_btn").performClick();
        AppRun.waitFor("the row removed", () -> !AppRun.texts(info).contains("Town: the harbour opens"));
        assertTrue(AppRun.texts(info).contains("Town: the garden by night"));
        List<InfoTopicModel> left = new PersonalServiceImpl(favor).getFavorList(userId, 3, 1, 20);
        assertEquals(1, left.size());
        assertEquals(3005, left.get(0).getTopicId());
    }

    /** Signs in on the server (started first) before the app starts; answers the user's id. */
    static long signInBeforeStart(String nickname) throws Exception {
        ContentServerRule.start();
        UserServiceImpl users = new UserServiceImpl(RuntimeEnvironment.getApplication());
        assertNull(users.login(nickname));
        return users.getLoginUserId();
    }

    /** From the start, opens Home's personal tab and taps the user home's button with this label. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openFromMyHome(String labelName) throws Exception {
        HomeActivity home = AppRun.startHome();
        AppRun.tap(home, "third_tab");
        Activity me = home.getLocalActivityManager().getActivity("third");
        String label = labelName.startsWith("mc_") ? AppRun.string(labelName) : labelName;
        AppRun.waitFor("my home", () -> find(me.getWindow().getDecorView(), TextView.class, label) != null);
        find(me.getWindow().getDecorView(), TextView.class, label).performClick();
        return (T) AppRun.open(AppRun.nextStarted(home));
    }

    /** Taps the personal screen's tab and waits for its page to show the text; answers the page. */
    static View showTab(BasePersonalActivity screen, int tab, String text) {
        screen.tabWidget.getChildTabViewAt(tab).performClick();
        View page = screen.mTabsAdapter.getItem(tab).getView();
        AppRun.waitFor(text, () -> AppRun.texts(page).stream().anyMatch(t -> t.contains(text)));
        return page;
    }

    /** Taps the view or its nearest ancestor that takes taps, as a finger on it does. */
    static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app, keeping Home's controller to pause and resume it as the system does. */
    static ActivityController<HomeActivity> startHome() throws Exception {
        Intent home = AppRun.nextStarted(AppRun.startSplash());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Taps the Index strip's tab with this label. */
    static void tapIndexTab(IndexActivity index, String labelName) {
        ViewGroup strip = AppRun.view(index, "tab_box");
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (AppRun.texts(strip.getChildAt(i)).contains(AppRun.string(labelName))) {
                strip.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no Index tab " + labelName);
    }

    /** Signs in on the sign-in screen that the activity opened, and waits for it to close. */
    static void signIn(Activity opener, String nickname) throws Exception {
        Activity login = AppRun.open(AppRun.nextStarted(opener));
        signInOn(login.getWindow().getDecorView(), nickname);
        try { AppRun.waitFor("signed in", login::isFinishing); } catch (AssertionError e) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                System.out.println("THREAD " + t.getKey());
                for (StackTraceElement el : t.getValue()) System.out.println("    " + el);
            }
            System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            throw e;
        }
    }

    /** Types the nickname into the sign-in form under root and taps its button. */
    static void signInOn(View root, String nickname) {
        ((EditText) find(root, EditText.class, null)).setText(nickname);
        find(root, TextView.class, "Sign in").performClick();
    }

    /** Whether the activity's visible views show the text. */
    static boolean shows(Activity activity, String text) {
        return AppRun.texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The first view under root of the type (and with the text, unless null). */
    static View find(View root, Class<? extends View> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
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
        return null;
    }
}
