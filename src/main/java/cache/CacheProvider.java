/*
 * Chooses the CacheStore that a resource from a given Glide DataSource is written to.
 */
package cache;

import com.bumptech.glide.load.DataSource;

public interface CacheProvider {
    CacheStore getCache(DataSource strategy);
}
