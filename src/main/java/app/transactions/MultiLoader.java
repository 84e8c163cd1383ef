package app.transactions;

import androidx.core.util.Pools.Pool;

import java.util.List;

/** The loaders of one model and data class together, with the pool the registry was built with. */
public final class MultiLoader implements Loader {
    public final List loaders;
    public final Pool pool;

    public MultiLoader(List loaders, Pool pool) {
        this.loaders = loaders;
        this.pool = pool;
    }
}
