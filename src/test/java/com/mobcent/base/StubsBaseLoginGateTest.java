package com.mobcent.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mobcent.base.android.ui.activity.ReportActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.testing.ContentServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Executor;

/** The sign-in gate: true only when signed in, else the sign-in screen, which goes on where asked. */
@RunWith(RobolectricTestRunner.class)
public class StubsBaseLoginGateTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    private Activity activity;

    @Before
    public void setUp() {
        // Background work runs at once, its result when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void signedOutTheGateOpensTheSignInScreenWhichGoesOnWhereAsked() {
        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("oid", 7L);
        assertFalse(LoginInterceptor.doInterceptor(activity, ReportActivity.class, params));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginFragmentActivity.class.getName(), login.getComponent().getClassName());

        UserLoginFragmentActivity screen = Robolectric.buildActivity(UserLoginFragmentActivity.class, login)
                .setup().get();
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        LinearLayout form = (LinearLayout) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("anna");
        form.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new UserServiceImpl(activity).isLogin());
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("oid", 0));
        assertTrue(LoginInterceptor.doInterceptor(activity, null));
    }

    @Test
    public void theDialogGateAsksBeforeOpeningTheSignInScreen() {
        assertFalse(LoginInterceptor.doInterceptorByDialog(activity, null, ReportActivity.class, null));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserLoginFragmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
