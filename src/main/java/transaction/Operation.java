package transaction;

/** What a transaction does to one key: an UpdateOperation or DeleteOperation.INSTANCE. */
public interface Operation {
}
