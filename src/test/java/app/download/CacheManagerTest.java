package app.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.ContentMetadataMutations;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** isCached: every byte from 0 to the stored length, and every span's file still there. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void release() {
        GalleryServer.releaseCache();
    }

    /** Stores bytes [from, to) of a 10-byte video under the key. */
    SimpleCache put(String key, long from, long to) throws Exception {
        SimpleCache cache = CacheManager.getVideoCache(context);
        ContentMetadataMutations length = new ContentMetadataMutations();
        ContentMetadataMutations.setContentLength(length, 10);
        cache.applyContentMetadataMutations(key, length);
        CacheSpan hole = cache.startReadWrite(key, from, to - from);
        File file = cache.startFile(key, from, to - from);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[(int) (to - from)]);
        }
        cache.commitFile(file, to - from);
        cache.releaseHoleSpan(hole);
        return cache;
    }

    @Test
    public void wholeVideoIsCached() throws Exception {
        put("a", 0, 10);
        assertTrue(CacheManager.isCached(context, "a"));
        assertFalse(CacheManager.isCached(context, "unknown"));
    }

    @Test
    public void aMissingByteOrSpanFileIsNotCached() throws Exception {
        put("short", 0, 9);
        assertFalse(CacheManager.isCached(context, "short"));
        put("gap", 0, 4);
        put("gap", 5, 10);
        assertFalse(CacheManager.isCached(context, "gap"));
        SimpleCache cache = put("lost", 0, 10);
        cache.getCachedSpans("lost").first().file.delete();
        assertFalse(CacheManager.isCached(context, "lost"));
    }
}
