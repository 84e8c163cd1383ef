/*
 * Checks how LoaderRegistry matches entries by model and data class, and how it keeps a lookup
 * away from an entry whose factory is still building. Factories that call back into the registry
 * store what those nested lookups see in nested. A factory that throws must leave no entry marked
 * as in progress.
 */
package app.transactions;

import static org.junit.Assert.*;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.pool.FactoryPools;
import java.io.InputStream;
import java.util.*;
import org.junit.Test;

public class LoaderRegistryTest {
    final LoaderRegistry registry = new LoaderRegistry(FactoryPools.threadSafeList());
    final Loader a = new Loader() {}, b = new Loader() {}, c = new Loader() {};
    final List nested = new ArrayList<>();

    /**
     * Appends straight to registry.entries, so lookups see entries in the order these calls add
     * them.
     */
    void add(Class model, Class data, LoaderFactory f) {
        registry.entries.add(new Entry(model, data, f));
    }

    @Test
    public void lookupsSkipEntriesBeingBuilt() {
        add(Object.class, InputStream.class, r -> { nested.add(r.getFactories(String.class)); nested.add(r.buildLoader(Object.class, InputStream.class)); return a; });
        add(String.class, InputStream.class, r -> b);
        add(GlideUrl.class, InputStream.class, r -> b);
        add(String.class, Long.class, r -> c);
        // String also matches the Object entry, so a comes first; the GlideUrl entry is left out.
        assertEquals(Arrays.asList(a, b, c), registry.getFactories(String.class));
        // While a is being built its own entry is skipped: the nested String lookup sees only b
        // and c, and Object to InputStream finds nothing.
        assertEquals(Arrays.asList(Arrays.asList(b, c), LoaderRegistry.EMPTY_RESULT), nested.subList(0, 2));
        assertEquals(Arrays.asList(a, b), ((MultiLoader) registry.buildLoader(String.class, InputStream.class)).loaders);
        assertSame(a, registry.buildLoader(Integer.class, InputStream.class));
        // Three entries match String, but InputStream is listed only once.
        assertEquals(Arrays.asList(InputStream.class, Long.class), registry.getRegisteredTypes(String.class));
        assertEquals(2, registry.removeStreamFactories().size());
        assertEquals(2, registry.entries.size());
    }

    @Test
    public void aFailureClearsEveryMarkAndNoMatchThrows() {
        add(Object.class, InputStream.class, r -> {
            // The String entry throws; by the time this catch runs, even the outer Object entry is
            // no longer marked.
            try { r.getFactories(String.class); } catch (IllegalStateException e) { nested.add(r.inProgress.size()); }
            return a;
        });
        add(String.class, InputStream.class, r -> { throw new IllegalStateException(); });
        registry.getFactories(Object.class);
        assertEquals(Arrays.asList(0), nested);
        assertThrows(Registry.NoModelLoaderAvailableException.class, () -> registry.buildLoader(Object.class, Long.class));
    }
}
