/*
 * Receives a resource to write and reports whether it was stored.
 */
package cache;

import com.bumptech.glide.request.transition.Transition;

public interface CacheStore {
    boolean write(Object resource, Transition.ViewAdapter options);
}
