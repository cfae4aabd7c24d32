package com.pelmevex.testing;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the app's tab and group screens. Robolectric's own shadows of TabHost,
 * TabSpec, ActivityGroup and TabActivity keep tabs in a list and start no tab content; these
 * replace them with shadows that let Android's real code run, so LocalActivityManager starts the
 * tab activities as a device does, and the started ones know their parent. Registered in
 * robolectric.properties.
 */
public final class HostShadows {
    private HostShadows() {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * An activity started inside a tab host or an activity group has that activity as its parent,
     * as on a device (Robolectric's own shadow answers from a field that nothing sets there).
     */
    @Implements(Activity.class)
    public static class RealParent extends ShadowActivity {
        @RealObject
        private Activity realActivity;

        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealParent {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    /**
     * Robolectric's package manager can't answer the SDK-sandbox question that SDK 35 asks when an
     * activity is started inside another (LocalActivityManager): no activity here is a sandbox one.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class NoSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
