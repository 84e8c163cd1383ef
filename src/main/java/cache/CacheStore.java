package cache;

/**
 * A place a loaded resource can be written to. The no-op store always reports false.
 */
public interface CacheStore {
    boolean write(Object resource, CacheOptions options);
}
