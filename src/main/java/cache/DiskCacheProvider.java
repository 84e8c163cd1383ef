/*
 * Picks where a Glide resource is written by its DataSource. MEMORY_CACHE gets the shared no-op
 * store, and every other source gets one disk store per provider.
 */
package cache;

import com.bumptech.glide.load.DataSource;
import support.DiskCacheStore;

public final class DiskCacheProvider
        implements CacheProvider {
    public DiskCacheStore factory;
    public final int diskCacheSize;
    public final boolean preload;

    public DiskCacheProvider(int diskCacheSize, boolean preload) {
        this.diskCacheSize = diskCacheSize;
        this.preload = preload;
    }

    @Override
    public final CacheStore getCache(DataSource strategy) {
        CacheStore result;
        if (strategy == DataSource.MEMORY_CACHE) {
            result = NoOpCache.instance;
        } else {
            // The disk store is built on the first non-memory request, using the constructor's
            // size and preload flag, and is reused after that.
            if (factory == null) {
                factory = new DiskCacheStore(diskCacheSize, preload);
            }
            result = factory;
        }
        return result;
    }
}
