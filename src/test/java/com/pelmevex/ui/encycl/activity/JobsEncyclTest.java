/*
 * Runs the encyclopedia jobs from the app's start: browsing the category tree, filtering by
 * attributes, reading an entry with its picture, refresh and next page, and favouring, sharing and
 * commenting on an entry. The package-visible helpers are shared with JobsEncyclRulesTest.
 * startEncycl opens the tab, and tapRow and choose walk the picker. openFilter and close run the
 * filter screen. page and end find a detail page and scroll it to its attributes. Server state is
 * read through the app's own service classes next to what the screens show, and UserServiceImpl's
 * login signs a user in before the screens that need one.
 */
package com.pelmevex.ui.encycl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mobcent.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.mobcent.forum.android.service.impl.PostsServiceImpl;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.service.impl.EncyclServiceImpl;
import com.pelmevex.testing.AppRun;
import com.pelmevex.ui.activity.HomeActivity;
import com.pelmevex.ui.comment.activity.CommentListActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The encyclopedia jobs, run from the app's start: the centre tab of Home.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsEncyclTest {
    /** The encyclopedia tab of the started app. */
    static EncyclActivity startEncycl() throws Exception {
        HomeActivity home = AppRun.startHome();
        AppRun.tap(home, "encycl_tab");
        // The tab host keeps this screen under the tag encycl; the cast relies on that tab hosting
        // an EncyclActivity.
        return (EncyclActivity) home.getLocalActivityManager().getActivity("encycl");
    }

    /** Taps the row that shows this text in the list, or the view with idName in that row. */
    static void tapRow(ListView list, String text, String idName) {
        // Only rows that are laid out are searched, so a row scrolled out of view is not found;
        // callers scroll first, as readAnEntry does with setSelection.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRun.texts(row).contains(text)) {
                // A null idName clicks the row itself, and anything else clicks the named child;
                // performClick returns false when no listener is set, which fails the assertion.
                assertTrue((idName == null ? row : AppRun.view(row, idName)).performClick());
                // The picker closes 200 ms after a tap.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return;
            }
        }
        // Listing the texts that were on screen shows which rows existed when the search failed.
        throw new AssertionError("no row " + text + " in " + AppRun.texts(list));
    }

    /** Chooses a category in the picker and waits for its entries. */
    static ListView choose(EncyclActivity encycl, String category, int entries) {
        tapRow(AppRun.view(encycl, "category_pull_refresh_list"), category, null);
        // The adapter count, not the laid-out rows, tells when the category's entries have
        // arrived.
        AppRun.waitFor("the entries of " + category, () -> encycl.adapter.getCount() == entries);
        return AppRun.view(encycl, "pull_refresh_list");
    }

    /** The page of the detail pager that shows this entry with its text. */
    static View page(EncyclDetailActivity detail, String title, String text) {
        ViewPager pager = AppRun.view(detail, "view_pager");
        // A one-element array lets the waiting lambda hand the found page out, since a lambda
        // cannot assign a local variable.
        View[] page = new View[1];
        AppRun.waitFor("the entry " + title, () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                List<String> texts = AppRun.texts(pager.getChildAt(i));
                // Both texts must be present, so a page whose title shows before its text does not
                // count.
                if (texts.contains(title) && texts.contains(text)) {
                    page[0] = pager.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return page[0];
    }

    /** The texts at the end of a detail page (its attributes), after scrolling there. */
    static List<String> end(View page) {
        ListView list = AppRun.view(page, "list_view");
        // setSelection takes effect only at the next layout, so each poll asks again for the last
        // position until it is visible; select always returns true so that it can sit inside the
        // && chain.
        AppRun.waitFor("the end of the entry", () -> select(list, list.getCount() - 1)
                && list.getLastVisiblePosition() == list.getCount() - 1);
        return AppRun.texts(list);
    }

    /** Asks the list to show the row (seen after the next layout); true. */
    private static boolean select(ListView list, int position) {
        list.setSelection(position);
        return true;
    }

    /** The detail of Oak (Plants, Trees), opened from the list. */
    static EncyclDetailActivity openOak() throws Exception {
        EncyclActivity encycl = startEncycl();
        tapRow(AppRun.view(encycl, "category_pull_refresh_list"), "Plants", "next_btn");
        // Oak's row is tapped only after Trees has reached its five entries.
        tapRow(choose(encycl, "Trees", 5), "Oak", null);
        EncyclDetailActivity detail = AppRun.open(AppRun.nextStarted(encycl));
        // Returns only once Oak's page shows its description.
        page(detail, "Oak", "A broad tree with lobed leaves.");
        return detail;
    }

    /** The filter screen that the filter button opens. */
    static FilterActivity openFilter(EncyclActivity encycl) throws Exception {
        AppRun.tap(encycl, "select_btn");
        // The filter button starts the filter for a result, and the filter screen is built from
        // that recorded intent.
        return AppRun.open(AppRun.nextStarted(encycl));
    }

    /** Taps the filter's button and hands what it set back to the list, as the system does. */
    static void close(EncyclActivity encycl, FilterActivity filter, String button) {
        AppRun.tap(filter, button);
        // Robolectric does not return a finished activity's result on its own, so the list's
        // result callback is fed the filter's code and intent directly.
        shadowOf(encycl).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(),
                shadowOf(filter).getResultIntent());
    }

    @Test
    public void browseTheTree() throws Exception {
        EncyclActivity encycl = startEncycl();
        View picker = AppRun.view(encycl, "category_dialog_box");
        // The top level shows the picker's title resource followed by the two root categories.
        List<String> top = Arrays.asList(AppRun.string("mc_forum_encycl_board_title"), "Plants", "Animals");
        assertEquals(top, AppRun.texts(picker));
        tapRow(AppRun.view(encycl, "category_pull_refresh_list"), "Plants", "next_btn");
        assertEquals(Arrays.asList("Plants", "Trees", "Flowers"), AppRun.texts(picker));

        ListView list = choose(encycl, "Trees", 5);
        // Choosing a leaf category closes the picker, and the list takes that category as its
        // title.
        assertFalse(picker.isShown());
        assertEquals("Trees", AppRun.text(encycl, "title_text"));
        assertTrue(AppRun.texts(list).containsAll(Arrays.asList("Oak", "Pine", "Birch")));

        // The board button reopens the picker at the level last shown, and its back control climbs
        // to the top.
        AppRun.tap(encycl, "board_btn");
        assertEquals(Arrays.asList("Plants", "Trees", "Flowers"), AppRun.texts(picker));
        AppRun.tap(encycl, "category_dialog_back");
        assertEquals(top, AppRun.texts(picker));
    }

    @Test
    public void filter() throws Exception {
        EncyclActivity encycl = startEncycl();
        tapRow(AppRun.view(encycl, "category_pull_refresh_list"), "Plants", "next_btn");
        ListView list = choose(encycl, "Trees", 5);
        FilterActivity filter = openFilter(encycl);
        ListView attributes = AppRun.view(filter, "pull_refresh_list");
        assertTrue(AppRun.texts(attributes).containsAll(Arrays.asList("Leaf", "Height")));

        // Leaf is a single choice: a tap picks one value and closes the dialog.
        tapRow(attributes, "Leaf", "category_btn");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ListView.CHOICE_MODE_SINGLE, dialog.getListView().getChoiceMode());
        // The dialog closes as soon as item 1 is clicked, with no OK needed.
        shadowOf(dialog).clickOnItem(1);
        assertFalse(dialog.isShowing());
        // Height is a multiple choice, closed with OK.
        tapRow(attributes, "Height", "category_btn");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ListView.CHOICE_MODE_MULTIPLE, dialog.getListView().getChoiceMode());
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each chosen value is followed by a space, so two Height values read as Tall Small with a
        // trailing space.
        assertTrue(AppRun.texts(attributes).containsAll(Arrays.asList("Needle ", "Tall Small ")));

        close(encycl, filter, "done_btn");
        // Needle leaves together with Tall or Small leave two of the five Trees entries; each row
        // gives a title and then a description.
        AppRun.waitFor("the filtered entries", () -> encycl.adapter.getCount() == 2);
        assertEquals(Arrays.asList("Pine", "An evergreen with needles.", "Juniper",
                "A small evergreen shrub or tree."), AppRun.texts(list).subList(0, 4));
    }

    @Test
    public void readAnEntry() throws Exception {
        EncyclActivity encycl = startEncycl();
        // Animals fills a first page of 20 entries.
        ListView list = choose(encycl, "Animals", 20);
        // Moth is at position 18, near the end of the page; selecting it and idling lays it out so
        // that tapRow can find it.
        list.setSelection(18);
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(list, "Moth", null);
        EncyclDetailActivity detail = AppRun.open(AppRun.nextStarted(encycl));
        View moth = page(detail, "Moth", "An insect that flies at night.");
        // The picture counts as the server's once the detail's list shows a bitmap of that size.
        AppRun.waitFor("the server's 32 x 32 picture",
                () -> AppRun.showsPicture(AppRun.view(moth, "list_view"), 32, 32));
        // Attributes sit at the end of the page as Name : Value texts.
        assertTrue(end(moth).contains("Wings : Two pairs"));

        // Refresh shows what the server holds now: one comment more.
        int comments = Integer.parseInt(AppRun.text(detail, "comment_text"));
        // Posts a reply directly through the service, as a signed-in user, to the topic of entry
        // 18, which is the Moth the detail shows; the test expects a null return.
        new UserServiceImpl(detail).login("encycl-reader");
        assertEquals(null, new PostsServiceImpl(detail).replyTopic(0, encycl.encyclList.get(18).getTopicId(),
                "[{\"type\": 0, \"infor\": \"Seen one today.\"}]", null, -1, false, 0));
        AppRun.tap(detail, "refresh_btn");
        // The count is compared as text: for 3 comments, the refresh must show 4.
        AppRun.waitFor("the new count", () -> AppRun.text(detail, "comment_text").equals(comments + 1 + ""));

        // Swiping to the last entry loads the next page.
        ViewPager pager = AppRun.view(detail, "view_pager");
        // Index 19 is the last of the 20 entries loaded, and an adapter count of 21 shows that one
        // more entry was appended.
        pager.setCurrentItem(19);
        AppRun.waitFor("the next page of entries", () -> pager.getAdapter().getCount() == 21);
        pager.setCurrentItem(20);
        // The appended entry at index 20 is Wasp, which is read to its attributes just as Moth
        // was.
        assertTrue(end(page(detail, "Wasp", "An insect with a sting.")).contains("Wings : Two pairs"));
    }

    @Test
    public void favourite() throws Exception {
        // The user is signed in before the app opens, so the detail starts with a signed-in user.
        new UserServiceImpl(RuntimeEnvironment.getApplication()).login("encycl-favourer");
        EncyclDetailActivity detail = openOak();
        EncyclServiceImpl service = new EncyclServiceImpl(detail);
        // Oak's entry id, used to read its favourite flag straight from the service.
        long oak = 7001;
        assertFalse(service.getEncyclDetailModel(oak).isFavors());
        // Each tap toggles the flag: the first adds the favourite and the second removes it, and
        // each change is confirmed by a toast and by the service's model.
        AppRun.tap(detail, "favor_btn");
        AppRun.waitFor("the favourite", () -> AppRun.string("mc_forum_add_favorit_succ")
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(service.getEncyclDetailModel(oak).isFavors());
        AppRun.tap(detail, "favor_btn");
        AppRun.waitFor("the removal", () -> AppRun.string("mc_forum_cancel_favorit_succ")
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(service.getEncyclDetailModel(oak).isFavors());
    }

    @Test
    public void share() throws Exception {
        EncyclDetailActivity detail = openOak();
        EncyclServiceImpl service = new EncyclServiceImpl(detail);
        int shares = service.getEncyclDetailModel(7001).getShareNum();
        AppRun.tap(detail, "share_btn");
        Intent chooser = AppRun.nextStarted(detail);
        // Share goes through the system chooser, and the send intent travels inside it.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "[Oak] A broad tree with lobed leaves.Found in many parts of the region."));
        // The share also raises the entry's share count by exactly one; the count is polled rather
        // than read once.
        AppRun.waitFor("the share count", () -> service.getEncyclDetailModel(7001).getShareNum() == shares + 1);
    }

    @Test
    public void comments() throws Exception {
        EncyclDetailActivity detail = openOak();
        // Not signed in: the sign-in screen opens instead of the comments.
        AppRun.tap(detail, "comment_btn");
        assertEquals(UserLoginFragmentActivity.class.getName(),
                AppRun.nextStarted(detail).getComponent().getClassName());

        // After sign-in, the same button opens the comment list.
        new UserServiceImpl(detail).login("encycl-commenter");
        AppRun.tap(detail, "comment_btn");
        CommentListActivity comments = AppRun.open(AppRun.nextStarted(detail));
        ListView list = AppRun.view(comments, "comments_listview");
        // The app writes each comment's text with a space after it.
        AppRun.waitFor("the comments", () -> AppRun.texts(list).containsAll(
                Arrays.asList("I was there last week. ", "Looks lovely. ")));
        ((EditText) AppRun.view(comments, "comments_reply_text")).setText("A fine old oak.");
        // Sending the reply adds it to the same list view once it is posted.
        AppRun.tap(comments, "comments_reply_btn");
        AppRun.waitFor("the new comment", () -> AppRun.texts(list).contains("A fine old oak. "));
    }
}
