/*
 * Cache store that keeps nothing: write returns false for every input.
 */
package cache;

import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.internal.ads.ak;

public final class NoOpCache
        implements CacheStore {
    /**
     * Shared instance that DiskCacheProvider returns for memory-cache sources.
     */
    public static final NoOpCache instance = new NoOpCache();
    public static final ak lock = new ak();

    @Override
    public final boolean write(Object resource, Transition.ViewAdapter options) {
        //不实现
        return false;
    }
}
