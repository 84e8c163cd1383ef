/*
 * Adapts Glide's DrawableCrossFadeTransition to the CacheStore interface.
 */
package support;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.DrawableCrossFadeTransition;
import com.bumptech.glide.request.transition.Transition;

import cache.CacheStore;

/**
 * Glide's cross-fade transition as a store: write fades the resource in over the adapter's
 * current drawable.
 */
public final class DiskCacheStore extends DrawableCrossFadeTransition implements CacheStore {

    public DiskCacheStore(int duration, boolean isCrossFadeEnabled) {
        super(duration, isCrossFadeEnabled);
    }

    @Override
    public boolean write(Object resource, Transition.ViewAdapter options) {
        // The resource must be a Drawable, else ClassCastException; the result is the
        // transition's, where false tells the caller to set the resource itself.
        return transition((Drawable) resource, options);
    }
}
