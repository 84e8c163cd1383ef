package cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import loading.LoadSource;
import support.DiskCacheStore;

import org.junit.Test;

public class DiskCacheProviderTest {

    @Test
    public void memoryLoadsKeepNothingOtherLoadsShareOneDiskStore() throws Exception {
        DiskCacheProvider provider = new DiskCacheProvider(10, false);
        assertSame(NoOpCache.instance, provider.getCache(LoadSource.MEMORY_CACHE));
        assertFalse(provider.getCache(LoadSource.MEMORY_CACHE).write(new byte[] {1}, new CacheOptions()));

        CacheStore store = provider.getCache(LoadSource.REMOTE);
        assertSame(store, provider.getCache(LoadSource.LOCAL));
        assertTrue(store.write(new byte[] {1, 2, 3}, new CacheOptions()));
        File[] files = ((DiskCacheStore) store).directory.listFiles();
        assertEquals(1, files.length);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(files[0].toPath()));
    }

    @Test
    public void diskStoreStaysWithinItsSize() {
        DiskCacheStore lazy = new DiskCacheStore(10, false);
        assertNull(lazy.directory);
        DiskCacheStore store = new DiskCacheStore(10, true);
        assertNotNull(store.directory);
        assertFalse(store.write(new byte[11], null));
        assertFalse(store.write("not bytes", null));
        for (int i = 0; i < 3; i++) {
            assertTrue(store.write(new byte[4], null));
        }
        // The first resource went to make room for the third.
        assertEquals(2, store.directory.listFiles().length);
        assertFalse(new File(store.directory, "0").exists());
    }
}
