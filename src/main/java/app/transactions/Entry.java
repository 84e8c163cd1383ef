package app.transactions;

/** A registered factory with the model class and data class of the loaders it builds. */
public final class Entry {
    public final Class modelClass;
    public final Class dataClass;
    public final LoaderFactory factory;

    public Entry(Class modelClass, Class dataClass, LoaderFactory factory) {
        this.modelClass = modelClass;
        this.dataClass = dataClass;
        this.factory = factory;
    }
}
