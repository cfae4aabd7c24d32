/*
 * Robolectric tests of the search screens, reached from the Index page's search tab and from a
 * plaza bottom tab, together with helpers that the other search jobs reuse. tapText and click find
 * the innermost tappable view that shows a given text. find collects views of one type
 * depth-first. channel picks a channel in the dialog, search types a keyword and taps the button,
 * and open taps a hit and starts the activity it requested. Results load asynchronously, so the
 * helpers idle the main looper and the tests wait through AppRun.waitFor before they assert.
 */
package com.pelmevex.ui.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mobcent.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.testing.AppRun;
import com.pelmevex.ui.activity.HomeActivity;
import com.pelmevex.ui.encycl.activity.EncyclDetailActivity;
import com.pelmevex.ui.gallery.activity.GalleryDetailActivity;
import com.pelmevex.ui.gallery.activity.JobsGalleryTest;
import com.pelmevex.ui.index.activity.IndexActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The search jobs, run from the app's start: the search tab of the Index page, and
 * the plaza search as a bottom tab of an app built with one.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsSearchTest {
    /** Taps the innermost view under root that shows this text and takes taps. */
    static void tapText(View root, String text) {
        assertTrue("no tappable " + text, click(root, text));
        // Lets the work queued by the tap run before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean click(View view, String text) {
        // A subtree whose texts lack the string is skipped whole, which keeps the search narrow.
        if (!AppRun.texts(view).contains(text)) {
            return false;
        }
        if (view instanceof ViewGroup) {
            // Children are tried before the view itself, so the deepest matching view that takes
            // taps wins over its containers.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // A view without click listeners is never tapped. The && skips performClick, and the
        // caller goes on to the next sibling.
        return view.hasOnClickListeners() && view.performClick();
    }

    /** The views of this type under view, in layout order. */
    static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<T>();
        // A matching view is returned without looking inside it, so views of the same type nested
        // in a match are not collected.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The search tab of the started app's Index page, signed in as the search needs. */
    static SearchActivity startSearch() throws Exception {
        HomeActivity home = AppRun.startHome();
        // HomeActivity hosts the Index page under "first". The search tab is found by its label
        // from the string resources, not by its position.
        IndexActivity index = (IndexActivity) home.getLocalActivityManager().getActivity("first");
        tapText(AppRun.view(index, "tab_box"), AppRun.string("mc_forum_search_tab_name"));
        return (SearchActivity) index.getLocalActivityManager().getActivity("search");
    }

    static void channel(SearchActivity search, String name) {
        AppRun.tap(search, "channel_text");
        // Tapping channel_text opens the channel dialog, and the latest dialog is that one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (dialog.getListView().getItemAtPosition(i).equals(name)) {
                // Each item whose text equals name is clicked, so a duplicate name would be
                // clicked twice.
                shadowOf(dialog).clickOnItem(i);
            }
        }
        // If no item matched, nothing closes the dialog and this check fails, which catches
        // channel names that are not offered.
        assertFalse(dialog.isShowing());
    }

    static void search(SearchActivity search, String keyword) {
        ((EditText) AppRun.view(search, "key_word_edit")).setText(keyword);
        // Does not wait for results; every caller waits on the list or the waterfall itself.
        AppRun.tap(search, "search_btn");
    }

    /** The cells of the waterfall whose picture has come. */
    static int loaded(View fall) {
        int loaded = 0;
        for (ImageView cell : find(fall, ImageView.class)) {
            // A cell counts only once its drawable is a BitmapDrawable, that is, once its picture
            // has arrived. A cell still empty or showing a placeholder of another kind does not
            // count.
            loaded += cell.getDrawable() instanceof BitmapDrawable ? 1 : 0;
        }
        return loaded;
    }

    static int hits(ListView list) {
        // The list wraps its adapter for the header and footer rows, so the wrapped adapter's
        // count is the number of hits alone.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Taps the hit with this title in the result list and opens the screen it asks for. */
    static Activity open(SearchActivity search, String title) throws Exception {
        ListView list = AppRun.view(search, "pull_refresh_list");
        // Hits arrive asynchronously, so tapping before the title shows would find nothing to tap.
        AppRun.waitFor("the hit " + title, () -> AppRun.texts(list).contains(title));
        tapText(list, title);
        return AppRun.open(AppRun.nextStarted(search));
    }

    static void waitForText(Activity activity, String text) {
        AppRun.waitFor(text, () -> AppRun.texts(activity.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void searchFromTheIndex() throws Exception {
        SearchActivity search = startSearch();
        AppRun.tap(search, "channel_text");
        // The channel dialog offers exactly these four channels, in this order.
        assertEquals(Arrays.asList("Info", "Gallery", "Music", "Video"),
                AppRun.texts(ShadowAlertDialog.getLatestAlertDialog().getListView()));
        // Dismissed, so that the later channel() call gets a fresh dialog from
        // getLatestAlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Searching asks for sign-in first; then an empty keyword is refused.
        search(search, "Town");
        // A signed-out search starts the sign-in screen instead of searching.
        assertEquals(UserLoginFragmentActivity.class.getName(),
                AppRun.nextStarted(search).getComponent().getClassName());
        new UserServiceImpl(RuntimeEnvironment.getApplication()).login("searcher");
        search(search, "");
        // The toast must carry the text that the error utility gives for "empty_content".
        AppRun.waitFor("the refusal", () -> MCForumErrorUtil.convertErrorCode(search, "empty_content")
                .equals(ShadowToast.getTextOfLatestToast()));

        // Info hits page as a list.
        ListView list = AppRun.view(search, "pull_refresh_list");
        search(search, "Town");
        // A first page of 20 hits.
        AppRun.waitFor("the hits", () -> hits(list) == 20);
        assertTrue(AppRun.texts(list).containsAll(Arrays.asList("Town: the river opens", "Town: the market reopens")));
        // Scrolls near the end so that the "Load more" footer is laid out and tapText can find it
        // among the list's views.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        tapText(list, "Load more");
        // The second page adds 5 more hits, 20 + 5 = 25.
        AppRun.waitFor("the next page", () -> hits(list) == 25);

        // Pictures show as a waterfall. The fragment keys its cells by picture URL and the seed's
        // pictures repeat, so one cell per picture gets it.
        channel(search, "Gallery");
        search(search, "Landscape");
        View fall = AppRun.view(search, "fallwall_layout");
        // All 20 cells must exist, but only more than one needs its picture, as the comment above
        // explains.
        AppRun.waitFor("the pictures", () -> find(fall, ImageView.class).size() == 20 && loaded(fall) > 1);
        assertFalse(list.isShown());
    }

    @Test
    public void openHits() throws Exception {
        SearchActivity search = startSearch();
        new UserServiceImpl(RuntimeEnvironment.getApplication()).login("searcher");
        search(search, "river opens");
        // An info hit opens an article, which must show this body text.
        waitForText(open(search, "Town: the river opens"),
                "The river has news for everyone. Visitors can look forward to a busy season.");

        channel(search, "Music");
        search(search, "Folk song of the river");
        waitForText(open(search, "Folk song of the river"), "The Ferrymen");

        channel(search, "Video");
        search(search, "Trip: a day at the river");
        waitForText(open(search, "Trip: a day at the river"), "A short film about the river.");

        channel(search, "Gallery");
        search(search, "Landscape river");
        View fall = AppRun.view(search, "fallwall_layout");
        // "Landscape river" matches exactly one picture.
        AppRun.waitFor("the picture", () -> find(fall, ImageView.class).size() == 1);
        ((View) find(fall, ImageView.class).get(0).getParent()).performClick();
        GalleryDetailActivity detail = AppRun.open(AppRun.nextStarted(search));
        // Waits until the detail's current picture has its info model before looking for the title
        // text.
        AppRun.waitFor("the picture's info", () -> JobsGalleryTest.current(detail).getImageInfoModel() != null);
        waitForText(detail, "Landscape river");
    }

    @Test
    public void searchFromThePlaza() throws Exception {
        // Builds the app with this module configuration before startHome. In it, the second bottom
        // tab hosts the plaza.
        AppRun.buildWith("module1=3,2,4,5,6,7,1,8\nmodule2=9\nmodule3=8\nmodule4=12\nmodule0=10\nformatId=2\n");
        HomeActivity home = AppRun.startHome();
        AppRun.tap(home, "second_tab");
        Activity plaza = home.getLocalActivityManager().getActivity("second");
        View screen = plaza.getWindow().getDecorView();
        // The plaza's first EditText and first ListView are taken as the keyword box and the
        // result list.
        EditText keyword = find(screen, EditText.class).get(0);
        ListView list = find(screen, ListView.class).get(0);
        keyword.setText("river");
        // The search button is found by the platform's "search_go" label.
        tapText(screen, plaza.getString(android.R.string.search_go));
        AppRun.waitFor("the hits", () -> AppRun.texts(list).containsAll(
                Arrays.asList("Landscape river", "Town: the river opens")));

        // An encyclopedia hit opens its entry.
        keyword.setText("Oak");
        tapText(screen, plaza.getString(android.R.string.search_go));
        // Exactly one hit, so item 0 is the encyclopedia entry "Oak".
        AppRun.waitFor("the hit", () -> AppRun.texts(list).equals(Arrays.asList("Oak")));
        shadowOf(list).performItemClick(0);
        EncyclDetailActivity detail = AppRun.open(AppRun.nextStarted(plaza));
        waitForText(detail, "A broad tree with lobed leaves.");

        // Back on the plaza asks the app, which offers to exit.
        plaza.onBackPressed();
        // Back on the plaza leaves the choice to the app, which shows its exit dialog instead of
        // finishing the plaza.
        assertEquals(AppRun.string("mc_forum_exit_title"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(plaza.isFinishing());
    }
}
