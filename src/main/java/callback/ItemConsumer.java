package callback;

/**
 * Takes one listener or item.
 */
public interface ItemConsumer {
    void accept(Object listener);
}
