package com.mobcent.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.forum.android.service.impl.ServerApi;
import com.pelmevex.testing.ContentServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The image loader: a download is decoded, cached on disk and in memory, and recycled on request. */
@RunWith(RobolectricTestRunner.class)
public class StubsBaseImageLoaderTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    private final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(4);

    private final AsyncTaskLoaderImage.BitmapImageCallback callback = new AsyncTaskLoaderImage.BitmapImageCallback() {
        @Override
        public void onImageLoaded(Bitmap image, String url) {
            results.add(image == null ? "none" : image);
        }
    };

    @Test
    public void anImageIsDownloadedOnceKeptAndRecycled() throws InterruptedException {
        AsyncTaskLoaderImage loader = AsyncTaskLoaderImage.getInstance(RuntimeEnvironment.getApplication(), "test");
        String url = ServerApi.getBaseUrl() + "media/pic1.png";
        loader.loadAsync(url, callback);
        Bitmap image = (Bitmap) results.poll(10, TimeUnit.SECONDS);
        assertNotNull(loader.getImagePath(url));
        loader.loadAsync(url, callback);
        assertSame(image, results.poll());
        loader.recycleBitmap(url);
        assertTrue(image.isRecycled());

        String missing = ServerApi.getBaseUrl() + "media/none.png";
        loader.loadAsync(missing, callback);
        assertSame("none", results.poll(10, TimeUnit.SECONDS));
        assertNull(loader.getImagePath(missing));
    }
}
