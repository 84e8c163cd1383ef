package cache;

/**
 * Options a resource is written to a cache store with.
 */
public final class CacheOptions {
}
