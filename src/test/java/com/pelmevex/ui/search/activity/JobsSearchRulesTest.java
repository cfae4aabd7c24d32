/*
 * One test that runs a search with hits and then a search without hits, first in the default list
 * channel and then in the Gallery channel. After each search without hits it checks that the
 * earlier results are gone: the list's own rows drop to zero, and the waterfall holds no picture
 * cells. It signs in before searching and reuses the JobsSearchTest helpers.
 */
package com.pelmevex.ui.search.activity;

import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.testing.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the search jobs rest on: a search without hits clears what an earlier one showed.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsSearchRulesTest {
    @Test
    public void aSearchWithoutHitsClearsTheResults() throws Exception {
        SearchActivity search = JobsSearchTest.startSearch();
        // Searching needs a signed-in user. Without it, the first search would open the sign-in
        // screen instead of running.
        new UserServiceImpl(RuntimeEnvironment.getApplication()).login("searcher");
        ListView list = AppRun.view(search, "pull_refresh_list");
        JobsSearchTest.search(search, "river opens");
        AppRun.waitFor("the hits", () -> JobsSearchTest.hits(list) > 1);
        JobsSearchTest.search(search, "no such words");
        // The wait passes only when the adapter's own count drops to zero, so rows left from
        // "river opens" would make it time out.
        AppRun.waitFor("no hits", () -> JobsSearchTest.hits(list) == 0);

        // From here on, results go to the waterfall instead of the list.
        JobsSearchTest.channel(search, "Gallery");
        JobsSearchTest.search(search, "river");
        View fall = AppRun.view(search, "fallwall_layout");
        AppRun.waitFor("the pictures", () -> JobsSearchTest.find(fall, ImageView.class).size() > 1);
        JobsSearchTest.search(search, "no such words");
        AppRun.waitFor("no pictures", () -> JobsSearchTest.find(fall, ImageView.class).isEmpty());
        // In the Gallery channel the list stays hidden, even now that both views are empty.
        assertFalse(list.isShown());
    }
}
