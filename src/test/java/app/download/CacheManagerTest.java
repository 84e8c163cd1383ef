/*
 * Checks CacheManager.isCached against an ExoPlayer SimpleCache. A key counts only when its length
 * is known and the spans cover every byte from 0 to that length with their files present. put
 * writes spans by hand through the cache's lock, write and commit steps. release runs before and
 * after each test, so every test gets a fresh cache.
 */
package app.download;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.ContentMetadataMutations;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /**
     * Before, it clears static cache state left by another test class; after, it releases this
     * test's cache.
     */
    @Before
    @After
    public void release() {
        GalleryServer.releaseCache();
    }

    /** Stores bytes [from, to) of a 10-byte video. */
    static SimpleCache put(String key, int from, int to) throws Exception {
        SimpleCache cache = CacheManager.getVideoCache(RuntimeEnvironment.getApplication());
        ContentMetadataMutations length = new ContentMetadataMutations();
        // Records a content length of 10, which isCached compares the spans against.
        cache.applyContentMetadataMutations(key, ContentMetadataMutations.setContentLength(length, 10));
        // Locks [from, to) as a hole span, as the cache requires before startFile; it is released
        // after the commit so a second put on the same key can lock again.
        CacheSpan hole = cache.startReadWrite(key, from, to - from);
        File file = cache.startFile(key, from, to - from);
        // Zero bytes: only the length matters.
        Files.write(file.toPath(), new byte[to - from]);
        cache.commitFile(file, to - from);
        cache.releaseHoleSpan(hole);
        return cache;
    }

    static boolean isCached(String key) {
        return CacheManager.isCached(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void everyByteFromZeroToTheLengthAndEverySpanFile() throws Exception {
        put("whole", 0, 10);
        put("short", 0, 9);
        put("gap", 0, 4);
        put("gap", 5, 10);
        // The span's file is deleted while the cache index still lists the span.
        put("lost", 0, 10).getCachedSpans("lost").first().file.delete();
        // whole covers 0–10; short misses byte 9; gap misses byte 4; lost has a span with no file;
        // unknown has no length.
        assertEquals("true false false false false", isCached("whole") + " " + isCached("short") + " "
                + isCached("gap") + " " + isCached("lost") + " " + isCached("unknown"));
    }
}
