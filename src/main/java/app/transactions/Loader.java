package app.transactions;

/** A loader that a LoaderRegistry builds from a registered factory. */
public interface Loader {
}
