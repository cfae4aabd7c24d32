package com.mobcent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.mobcent.ad.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.util.ImageUtil;
import com.mobcent.forum.android.util.MCLibIOUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the forum library's stand-ins that the app's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StubsForumRulesTest {
    /** Comment screens post nothing when the text is empty or only blanks. */
    @Test
    public void blankTextCountsAsEmpty() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        assertTrue(StringUtil.isEmpty(" \n "));
        assertFalse(StringUtil.isEmpty(" a "));
    }

    /** Share texts and labels fill the tokens {0}, {1} of a string in the order of the arguments. */
    @Test
    public void templateTokensAreFilledInOrder() {
        final Application app = RuntimeEnvironment.getApplication();
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                        app.getResources().getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "{1} at {0}%, {1}";
                    }
                };
            }
        };
        assertEquals("song at 40%, song",
                MCStringBundleUtil.resolveString(1, new String[] { "40", "song" }, context));
        assertEquals("{1} at 7%, {1}", MCStringBundleUtil.resolveString(1, "7", context));
    }

    /** A gallery download counts as done only once the saved picture is in the system gallery. */
    @Test
    public void aPictureCountsAsDownloadedOnlyOnceInTheGallery() {
        Application app = RuntimeEnvironment.getApplication();
        String path = MCLibIOUtil.getImageCachePath(app) + "picture.jpg";
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        assertTrue(MCLibIOUtil.saveFile(jpeg.toByteArray(), path));
        assertTrue(MCLibIOUtil.addToSysGallery(app, path, "picture.jpg"));
        assertFalse(MCLibIOUtil.saveFile(null, path));
        new File(path).delete();
        assertFalse(MCLibIOUtil.addToSysGallery(app, path, "picture.jpg"));
    }

    /** The preview turns by quarter turns; with no picture there is nothing to turn. */
    @Test
    public void rotatingAPictureSwapsItsSides() {
        Bitmap turned = ImageUtil.rotateBitmap(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888), -90);
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        assertEquals(null, ImageUtil.rotateBitmap(null, 90));
    }
}
