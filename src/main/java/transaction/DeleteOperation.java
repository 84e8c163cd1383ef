/*
 * A single shared delete marker; its private constructor keeps it unique, so identity comparison
 * works.
 */
package transaction;

/** Removes a key. */
public final class DeleteOperation implements Operation {
    public static final DeleteOperation INSTANCE = new DeleteOperation();

    private DeleteOperation() {
    }
}
