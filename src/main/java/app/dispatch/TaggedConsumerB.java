package app.dispatch;

import callback.ItemConsumer;
import debug.DebugLog;

/**
 * accept never reads the listener, so passing null does not fail.
 */
public final class TaggedConsumerB implements ItemConsumer {
    public final int tag;

    public TaggedConsumerB(Dispatcher dispatcher, DebugLog log, int tag) {
        this.tag = tag;
    }

    @Override
    public void accept(Object listener) {
        // Every tag selects a listener callback that does no work.
        switch (this.tag) {
            case 0: {
                break;
            }
            // Any tag other than 0, negatives included, returns here without throwing.
            default: {
            }
        }
    }
}
