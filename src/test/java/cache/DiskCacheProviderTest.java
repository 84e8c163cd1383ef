package cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheProviderTest {

    Drawable shown;

    @Test
    public void memoryLoadsGetNoTransitionOtherLoadsShareOneCrossFade() {
        Transition.ViewAdapter adapter = new Transition.ViewAdapter() {
            public View getView() {
                return null;
            }

            public Drawable getCurrentDrawable() {
                return shown;
            }

            public void setDrawable(Drawable drawable) {
                shown = drawable;
            }
        };
        DiskCacheProvider provider = new DiskCacheProvider(300, true);
        assertFalse(provider.getCache(DataSource.MEMORY_CACHE).write(new ColorDrawable(), adapter));

        CacheStore store = provider.getCache(DataSource.REMOTE);
        assertSame(store, provider.getCache(DataSource.LOCAL));
        Drawable loaded = new ColorDrawable(0xff00ff00);
        assertTrue(store.write(loaded, adapter));
        assertTrue(shown instanceof TransitionDrawable);
        assertSame(loaded, ((TransitionDrawable) shown).getDrawable(1));
    }
}
