/*
 * Keeps an ordered list of entries and builds loaders from the factories of the entries that match
 * a lookup. Each entry pairs a model class and a data class with a factory. Factories receive the
 * registry itself, so building one loader may call back into the registry. The inProgress set
 * marks entries under construction so that these nested lookups skip them instead of recursing,
 * and the set is emptied whenever a build throws. Every method that reads or changes the list
 * holds the instance lock, and Java monitors are reentrant, so the nested calls from a factory do
 * not block.
 */
package app.transactions;

import androidx.core.util.Pools.Pool;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class LoaderRegistry {
    /**
     * Shared by all registries; the constructor always assigns it to handler, whatever pool is
     * passed.
     */
    public static final OverlayTransactionHelper DEFAULT_HANDLER = new OverlayTransactionHelper(0);
    public static final EmptyResult EMPTY_RESULT = new EmptyResult(1);
    /**
     * Entries are scanned in insertion order, so loaders and data classes come back in
     * registration order.
     */
    public final ArrayList entries;
    public final HashSet inProgress;
    /**
     * Pool handed to every MultiLoader this registry creates.
     */
    public final Pool glideContext;
    public final OverlayTransactionHelper handler;

    public LoaderRegistry(Pool pool) {
        OverlayTransactionHelper defaultHandler = DEFAULT_HANDLER;
        this.entries = new ArrayList();
        this.inProgress = new HashSet();
        this.glideContext = pool;
        this.handler = defaultHandler;
    }

    /**
     * Despite the name, this builds one loader for each entry whose model class is cls or a
     * supertype of it. Entries already being built are skipped, and a factory returning null fails
     * the null check.
     */
    public final synchronized ArrayList getFactories(Class cls) {
        ArrayList arrayList;
        try {
            arrayList = new ArrayList();
            Iterator it = this.entries.iterator();
            while (it.hasNext()) {
                Entry entry = (Entry) it.next();
                if (!this.inProgress.contains(entry) && entry.modelClass.isAssignableFrom(cls)) {
                    this.inProgress.add(entry);
                    Loader loader = entry.factory.build(this);
                    Intrinsics.checkNotNull(loader);
                    arrayList.add(loader);
                    this.inProgress.remove(entry);
                }
            }
        } catch (Throwable th) {
            // The whole set is emptied on failure so that no entry stays marked as busy, which
            // would hide it from every later lookup.
            this.inProgress.clear();
            throw th;
        }
        return arrayList;
    }

    /**
     * Collects distinct data classes for model classes that accept cls. For example, entries
     * (Object to InputStream), (String to InputStream) and (String to ByteBuffer) queried with
     * String yield [InputStream, ByteBuffer].
     */
    public final synchronized ArrayList getRegisteredTypes(Class cls) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            Entry entry = (Entry) it.next();
            if (!arrayList.contains(entry.dataClass) && entry.modelClass.isAssignableFrom(cls)) {
                arrayList.add(entry.dataClass);
            }
        }
        return arrayList;
    }

    /**
     * Removes every entry that can take a GlideUrl model and whose data class is InputStream or a
     * supertype of it. The factories of the removed entries are returned in their former order.
     */
    public final ArrayList removeStreamFactories() {
        ArrayList arrayList;
        synchronized (this) {
            arrayList = new ArrayList();
            Iterator it = this.entries.iterator();
            while (it.hasNext()) {
                Entry entry = (Entry) it.next();
                if (entry.modelClass.isAssignableFrom(GlideUrl.class) && entry.dataClass.isAssignableFrom(InputStream.class)) {
                    it.remove();
                    arrayList.add(entry.factory);
                }
            }
        }
        return arrayList;
    }

    public final synchronized Loader buildLoader(Class cls, Class cls2) {
        ArrayList arrayList;
        boolean skippedInProgress = false;
        arrayList = new ArrayList();
        try {
            Iterator it = this.entries.iterator();
            while (it.hasNext()) {
                Entry entry = (Entry) it.next();
                // Any entry under construction sets this flag, whether or not its classes match
                // the request.
                if (this.inProgress.contains(entry)) {
                    skippedInProgress = true;
                } else if (entry.modelClass.isAssignableFrom(cls) && entry.dataClass.isAssignableFrom(cls2)) {
                    this.inProgress.add(entry);
                    arrayList.add(createLoader(entry));
                    this.inProgress.remove(entry);
                }
            }
            // Two or more matches are wrapped in one MultiLoader that shares the pool, and a
            // single match is returned as it is.
            if (arrayList.size() > 1) {
                this.handler.getClass();
                return new MultiLoader(arrayList, this.glideContext);
            } else if (arrayList.size() == 1) {
                return (Loader) arrayList.get(0);
            } else {
                // A matching entry that is still being built means a recursive lookup: answer with the empty loader.
                if (skippedInProgress) {
                    return EMPTY_RESULT;
                }
                throw new Registry.NoModelLoaderAvailableException(cls, cls2);
            }
        } catch (Throwable th) {
            this.inProgress.clear();
            throw th;
        }
    }

    /**
     * This method takes no lock itself; buildLoader calls it while holding the lock and while the
     * entry is marked in progress.
     */
    public final Loader createLoader(Entry entry) {
        Loader loader = entry.factory.build(this);
        Intrinsics.checkNotNull(loader);
        return loader;
    }
}
