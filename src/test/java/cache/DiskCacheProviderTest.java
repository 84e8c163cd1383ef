/*
 * Checks that DiskCacheProvider picks a CacheStore by DataSource. A memory-cache load gets a store
 * that writes nothing, while remote and local loads share one store that cross-fades into the new
 * drawable.
 */
package cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheProviderTest {

    @Test
    public void memoryLoadsGetNoTransitionOtherLoadsShareOneCrossFade() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        DrawableImageViewTarget adapter = new DrawableImageViewTarget(view);
        DiskCacheProvider provider = new DiskCacheProvider(300, true);
        // false here means no transition ran, and the view keeps no drawable.
        assertFalse(provider.getCache(DataSource.MEMORY_CACHE).write(new ColorDrawable(), adapter));
        assertNull(view.getDrawable());

        CacheStore store = provider.getCache(DataSource.REMOTE);
        assertSame(store, provider.getCache(DataSource.LOCAL));
        Drawable loaded = new ColorDrawable(0xff00ff00);
        assertTrue(store.write(loaded, adapter));
        assertTrue(view.getDrawable() instanceof TransitionDrawable);
        // Layer 1 of the TransitionDrawable holds the loaded drawable, which is where the fade
        // ends.
        assertSame(loaded, ((TransitionDrawable) view.getDrawable()).getDrawable(1));
    }
}
