package loading;

/**
 * Where a resource was loaded from.
 */
public enum LoadSource {
    LOCAL,
    REMOTE,
    MEMORY_CACHE
}
