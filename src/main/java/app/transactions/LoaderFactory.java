package app.transactions;

/** Builds a loader, and may ask the registry for the loaders it delegates to. */
public interface LoaderFactory {
    Loader build(LoaderRegistry registry);
}
