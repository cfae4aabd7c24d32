package com.mobcent.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Resources by name, and the {0} token of the app's string templates. */
@RunWith(RobolectricTestRunner.class)
public class StubsBaseResourceTest {

    @Test
    public void namesFindTheAppsResourcesAndTemplatesTakeTheirArgument() {
        Application app = RuntimeEnvironment.getApplication();
        MCResource resource = MCResource.getInstance(app);
        int appName = resource.getStringId("app_name");
        assertEquals(app.getResources().getIdentifier("app_name", "string", app.getPackageName()), appName);
        assertEquals(app.getString(appName), resource.getString("app_name"));
        assertEquals(0, resource.getLayoutId("no_such_layout"));
        assertEquals("#12", MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_posts_reply_lab"), "12", app));
    }
}
