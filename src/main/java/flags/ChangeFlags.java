/*
 * Carries one extra fact of a change notice; cleared defaults to false.
 */
package flags;

/** What else a change notice tells besides its keys: whether the store was cleared. */
public final class ChangeFlags {
    public boolean cleared;
}
