package cache;

import loading.LoadSource;

/**
 * Chooses the cache store to use for the given load source.
 */
public interface CacheProvider {
    CacheStore getCache(LoadSource strategy);
}
