package app.transactions;

/** The loader that loads nothing, given while a matching factory is still building. */
public final class EmptyResult implements Loader {
    public final int kind;

    public EmptyResult(int kind) {
        this.kind = kind;
    }
}
