/*
 * Holds the new value for one key in a transaction.
 */
package transaction;

/** Sets a key to value. */
public final class UpdateOperation implements Operation {
    public final Object value;

    public UpdateOperation(Object value) {
        this.value = value;
    }
}
