/*
 * Robolectric tests drive the Index screen that HomeActivity hosts under the tag "first": the tab
 * strip with its labels and scroll arrows, the board grid that opens from the current tab, the
 * share and ad-channel buttons, and the weather box with its forecast screen. Each test starts
 * home through AppRun, takes the Index from the home's local activity manager, and compares what
 * the screens show with what the services return when called directly. The static helpers index,
 * shows and titles are public, so the info tests reach the Index and its "info" screen the same
 * way. Whether a channelId is stored in the "mc_forum_settings" preferences decides which of the
 * share and ad-channel buttons appears.
 */
package com.pelmevex.ui.index.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.mobcent.base.android.ui.activity.WebViewActivity;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.android.service.impl.MusicServiceImpl;
import com.pelmevex.android.service.impl.WeatherServiceImpl;
import com.pelmevex.android.weather.model.WeatherModel;
import com.pelmevex.testing.AppRun;
import com.pelmevex.ui.activity.HomeActivity;
import com.pelmevex.ui.weather.activity.WeatherActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Index page jobs: the strip, the board grid, sharing the app, the ad channel, the weather. */
@RunWith(RobolectricTestRunner.class)
public class JobsIndexTest {
    /**
     * Robolectric's application context, shared by the services built here, the preferences
     * written here and the activities under test.
     */
    private Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theStripHasATabPerModuleThatShowsItsScreenAndScrollsWithItsArrows() throws Exception {
        IndexActivity index = index(AppRun.startHome());
        ViewGroup strip = AppRun.view(index, "tab_box");
        // The first text of each child of the strip is its label, collected in strip order.
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            labels.add(AppRun.texts(strip.getChildAt(i)).get(0));
        }
        // The first tab is labelled with the board it shows ("Town", the first cell of the board
        // grid) rather than a string resource, because picking another board renames it; the other
        // eight labels come from resources in this order.
        assertEquals(List.of("Town", AppRun.string("mc_forum_gallery_tab_name"), AppRun.string("mc_forum_music_tab_name"),
                AppRun.string("mc_forum_video_tab_name"), AppRun.string("mc_forum_announce_tab_name"),
                AppRun.string("mc_forum_inforecommend_tab_name"), AppRun.string("mc_forum_forum_tab_name"),
                AppRun.string("mc_forum_my_tab_name"), AppRun.string("mc_forum_search_tab_name")), labels);
        // At start the info screen is the one shown, holding the first four topic titles of board
        // 301.
        shows(index, "info", titles(301).subList(0, 4));

        // Child 2 is the music tab, the third label above.
        strip.getChildAt(2).performClick();
        // The service is called directly to learn which song names the music screen should list;
        // only the first two are checked.
        MusicServiceImpl music = new MusicServiceImpl(app);
        music.initCacheDB(401, 20, 0, true);
        List<MusicModel> songs = music.getMusicList();
        shows(index, "music", List.of(songs.get(0).getSong(), songs.get(1).getSong()));
        // The content box holds one screen at a time, so switching tabs hides the info screen's
        // list.
        assertFalse(AppRun.view(index.getLocalActivityManager().getActivity("info"), "pull_refresh_list").isShown());

        HorizontalScrollView scroller = AppRun.view(index, "index_tab_box");
        // At scroll 0 only the right arrow shows, as the strip is wider than its scroller.
        assertFalse(AppRun.view(index, "left_img").isShown());
        assertTrue(AppRun.view(index, "right_img").isShown());
        // HorizontalScrollView clamps scrollTo to its range, so scrolling by the whole strip width
        // lands at the far end, where the two arrows swap.
        scroller.scrollTo(strip.getWidth(), 0);
        assertTrue(AppRun.view(index, "left_img").isShown());
        assertFalse(AppRun.view(index, "right_img").isShown());
        // Back at the start the arrows return to their first state, so they follow the scroll
        // position in both directions.
        scroller.scrollTo(0, 0);
        assertFalse(AppRun.view(index, "left_img").isShown());
        assertTrue(AppRun.view(index, "right_img").isShown());
    }

    @Test
    public void tappingTheCurrentTabOpensTheBoardsAndABoardReloadsTheTab() throws Exception {
        IndexActivity index = index(AppRun.startHome());
        View infoTab = ((ViewGroup) AppRun.view(index, "tab_box")).getChildAt(0);
        // The info tab is already current at start, so tapping it opens the board grid instead of
        // switching screens.
        infoTab.performClick();
        GridView grid = AppRun.view(index, "board_grid");
        // The grid fills only after the boards load, hence the wait for exactly three cells.
        AppRun.waitFor("the board grid", () -> grid.isShown() && grid.getChildCount() == 3);
        assertEquals(List.of("Town", "Culture", "Food"), AppRun.texts(grid));
        for (int i = 0; i < 3; i++) {
            ImageView picture = AppRun.view(grid.getChildAt(i), "board_img");
            // Each cell's picture arrives later than its text, so each one is waited for in turn.
            AppRun.waitFor("the board picture", () -> picture.getDrawable() != null);
        }

        // Picking the second cell closes the grid, renames the first tab to "Culture" and reloads
        // the info screen with board 302's topics.
        AppRun.view(grid.getChildAt(1), "category_layout").performClick();
        assertFalse(grid.isShown());
        assertEquals(List.of("Culture"), AppRun.texts(infoTab));
        shows(index, "info", titles(302).subList(0, 4));
        // The newest title of board 301 is gone, so the list was replaced rather than added to.
        assertFalse(AppRun.texts(index.getLocalActivityManager().getActivity("info").getWindow().getDecorView())
                .contains(titles(301).get(0)));
    }

    @Test
    public void theShareButtonOpensTheChooserWithTheAppsTextAndLink() throws Exception {
        IndexActivity index = index(AppRun.startHome());
        // With no channelId stored, the ad-channel button stays hidden and the share button is the
        // one offered.
        assertFalse(AppRun.view(index, "ad_channel_btn").isShown());
        AppRun.tap(index, "share_btn");
        Intent chooser = AppRun.nextStarted(index);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT; its text is the default share
        // content and the download URL joined by one space.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppRun.string("mc_forum_default_share_content") + " " + AppRun.string("mc_share_download_url"),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void onAnAdChannelBuildTheChannelButtonOpensTheChannelPage() throws Exception {
        // The installer of an ad-channel build stores its channel in the forum library's settings.
        app.getSharedPreferences("mc_forum_settings", Context.MODE_PRIVATE).edit().putLong("channelId", 1002).commit();
        IndexActivity index = index(AppRun.startHome());
        // With a channel stored, the share button is hidden and the channel button takes its
        // place.
        assertFalse(AppRun.view(index, "share_btn").isShown());
        AppRun.tap(index, "ad_channel_btn");
        Intent page = AppRun.nextStarted(index);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL reaches WebViewActivity through the "webViewUrl" extra, and once the page
        // is opened that URL appears among its texts.
        assertEquals(AppRun.string("mc_ad_channel_url"), page.getStringExtra("webViewUrl"));
        Activity pageScreen = AppRun.open(page);
        assertTrue(AppRun.texts(pageScreen.getWindow().getDecorView()).toString().contains(AppRun.string("mc_ad_channel_url")));
    }

    @Test
    public void theWeatherShowsTodayAndOpensTheForecast() throws Exception {
        IndexActivity index = index(AppRun.startHome());
        List<WeatherModel> forecast = new WeatherServiceImpl(app).getWeatherInfo();
        // Index 0 of the forecast is today; the box lists its city first, then its temperature.
        WeatherModel today = forecast.get(0);
        View box = AppRun.view(index, "weather_box");
        assertEquals(List.of(today.getCity(), today.getTemperature()), AppRun.texts(box));
        assertNotNull(AppRun.view(index, "weather_img").getBackground());

        AppRun.tap(index, "weather_box");
        Intent intent = AppRun.nextStarted(index);
        assertEquals(WeatherActivity.class.getName(), intent.getComponent().getClassName());
        WeatherActivity weather = AppRun.open(intent);
        View screen = weather.getWindow().getDecorView();
        // The header joins today's city, date and week with single spaces; subList(1, 4) adds the
        // next three days, each with week, weather, temperature and wind, and containsAll ignores
        // the order.
        List<String> expected = new ArrayList<String>(List.of(today.getCity() + " " + today.getDate() + " " + today.getWeek(),
                today.getWeather(), today.getTemperature(), today.getuVIndex(), today.getDressSuggest(),
                today.getDressIndex(), today.getWashCarIndex()));
        for (WeatherModel day : forecast.subList(1, 4)) {
            expected.addAll(List.of(day.getWeek(), day.getWeather(), day.getTemperature(), day.getWind()));
        }
        AppRun.waitFor("the forecast", () -> AppRun.texts(screen).containsAll(expected));
        assertNotNull(AppRun.view(weather, "weather_future_third_day_icon").getBackground());
    }

    public static IndexActivity index(HomeActivity home) {
        // The Index is the activity the home's local activity manager keeps under "first"; the
        // cast fails if another kind of activity sits there.
        return (IndexActivity) home.getLocalActivityManager().getActivity("first");
    }

    /** Waits until the Index shows the screen of this tag with these texts. */
    public static void shows(IndexActivity index, String tag, List<String> texts) {
        // The screen counts as shown only if its decor view is the first child of the content box;
        // its texts are then awaited in any order.
        Activity screen = index.getLocalActivityManager().getActivity(tag);
        View shown = ((ViewGroup) AppRun.view(index, "content_box")).getChildAt(0);
        assertEquals(screen.getWindow().getDecorView(), shown);
        AppRun.waitFor(tag + " data", () -> AppRun.texts(shown).containsAll(texts));
    }

    /** The titles of an info board's topics on the server, newest first. */
    public static List<String> titles(long boardId) {
        InfoServiceImpl info = new InfoServiceImpl(RuntimeEnvironment.getApplication());
        // Expected titles come from the service, not from what the screen has loaded; callers take
        // subList(0, 4), so the board needs at least four topics.
        info.initCacheDB(boardId, 100, 0, true);
        List<String> titles = new ArrayList<String>();
        for (InfoTopicModel topic : info.getInfoTopicList()) {
            titles.add(topic.getTitle());
        }
        return titles;
    }
}
