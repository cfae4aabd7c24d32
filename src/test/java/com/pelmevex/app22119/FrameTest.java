package com.pelmevex.app22119;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until the application class compiles
public class FrameTest {
    @Test
    public void resourcesOfTheManifestPackageAreFoundByName() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.pelmevex.app22119", app.getPackageName());
        int id = app.getResources().getIdentifier("app_name", "string", app.getPackageName());
        assertEquals(app.getString(id), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
    }
}
