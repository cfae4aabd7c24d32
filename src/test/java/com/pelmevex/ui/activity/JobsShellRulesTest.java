/*
 * Runs the home screen under Robolectric to check three rules: how a module configuration hides
 * tabs and the centre slot, how the third tab waits for a sign-in and falls back to the first tab
 * on sign-out, and what cancelling the exit dialog leaves alone. Each test starts home through
 * AppRun and reuses JobsShellTest's helpers for back presses, resumes, sign-in and tab labels, so
 * changing those helpers changes these checks too.
 */
package com.pelmevex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.mobcent.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.application.AutogenApplication;
import com.pelmevex.testing.AppRun;
import com.pelmevex.ui.info.activity.InfoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The rules of the shell jobs: the tab configuration, the third tab's sign-in gate, the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class JobsShellRulesTest {
    private Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aNegativeIdHidesItsTabAndTheCentreSlotShowsOnlyPostOrEncyclopedia() throws Exception {
        // module1 and module4 are -1, so the first and fourth boxes must be gone. With module0=5,
        // neither the middle box, the encyclopedia box nor the post button may show.
        AppRun.buildWith("module1=-1\nmodule2=3\nmodule3=7\nmodule4=-1\nmodule0=5\n");
        HomeActivity home = AppRun.startHome();
        for (String box : new String[] {"first_box", "fourth_box", "middle_box", "encycl_box"}) {
            assertEquals(box, View.GONE, AppRun.view(home, box).getVisibility());
        }
        assertFalse(AppRun.view(home, "mc_forum_home_post_btn").isShown());
        // Without a first tab the second is the one shown, with its screen's own top bar.
        assertEquals("second", home.getTabHost().getCurrentTabTag());
        assertTrue(AppRun.view(home, "second_tab").isSelected());
        // The tab's screen is looked up in the local activity manager by its tag. It must be an
        // InfoListActivity whose intent carries mainToFirstMenu set to true.
        Activity second = home.getLocalActivityManager().getActivity("second");
        assertTrue(second instanceof InfoListActivity && second.getIntent().getBooleanExtra("mainToFirstMenu", false));
        assertEquals(AppRun.string("mc_forum_info_tab_name"), JobsShellTest.label(home, "second_tab"));
        assertEquals(AppRun.string("mc_forum_inforecommend_tab_name"), JobsShellTest.label(home, "third_tab"));
    }

    @Test
    public void theThirdTabWaitsForSignInAndGoesBackToTheFirstOnSignOut() throws Exception {
        HomeActivity home = AppRun.startHome();
        AppRun.tap(home, "third_tab");
        // With nobody signed in, the tap starts the sign-in screen instead of switching tabs.
        assertEquals(UserLoginFragmentActivity.class.getName(), AppRun.nextStarted(home).getComponent().getClassName());
        // Back from the sign-in screen without signing in: home stays where it was.
        JobsShellTest.resume(home);
        // Resuming with no user keeps the tab on "first" and starts nothing more.
        assertEquals("first", home.getTabHost().getCurrentTabTag());
        assertNull(shadowOf((Activity) home).getNextStartedActivity());

        JobsShellTest.signIn();
        JobsShellTest.resume(home);
        assertEquals("third", home.getTabHost().getCurrentTabTag());
        // After a sign-out, a resume moves both the tag and the buttons' selected state back to
        // the first tab.
        new UserServiceImpl(app).logout();
        JobsShellTest.resume(home);
        assertEquals("first", home.getTabHost().getCurrentTabTag());
        assertTrue(AppRun.view(home, "first_tab").isSelected() && !AppRun.view(home, "third_tab").isSelected());
    }

    @Test
    public void withoutMusicTheExitDialogOffersNoHomeAndCancelKeepsEverything() throws Exception {
        HomeActivity home = AppRun.startHome();
        JobsShellTest.signIn();
        AppRun.tap(home, "second_tab");
        // No music plays here, so the dialog is the plain one whose neutral button is gone.
        AlertDialog exit = JobsShellTest.back(home);
        assertEquals(AppRun.string("mc_forum_exit_title"), shadowOf(exit).getTitle());
        assertEquals(AppRun.string("mc_forum_exit_ok"), exit.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(View.GONE, exit.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertEquals(AppRun.string("mc_forum_exit_cancel"), exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The click's follow-up work is posted to the main looper, and idling runs it before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Cancel must not close home, kill the process, sign out, clear the local info boards or
        // stop any service.
        assertFalse(exit.isShowing() || home.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(new UserServiceImpl(app).isLogin());
        assertNotNull(new InfoServiceImpl(app).getInfoBoardByLocal());
        assertNull(shadowOf((AutogenApplication) app).getNextStoppedService());
    }
}
