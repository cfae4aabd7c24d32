package com.pelmevex.app22119;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.pelmevex.application.AutogenApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    @Test
    public void theManifestJoinsTheApplicationAndItsResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AutogenApplication);
        assertEquals("com.pelmevex.app22119", app.getPackageName());
        int id = app.getResources().getIdentifier("app_name", "string", app.getPackageName());
        assertEquals(app.getString(id), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
    }
}
