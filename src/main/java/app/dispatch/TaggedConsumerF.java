/*
 * An ItemConsumer whose accept method switches on the last constructor argument, kept as tag.
 */
package app.dispatch;

import callback.ItemConsumer;

public final class TaggedConsumerF implements ItemConsumer {
    public final int tag;

    public TaggedConsumerF(Dispatcher dispatcher, boolean flag, int value, int tag) {
        this.tag = tag;
    }

    @Override
    public void accept(Object listener) {
        // Every tag selects a listener callback that does no work.
        switch (this.tag) {
            // Only tags 0 and 1 have cases; every other value reaches default.
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            default: {
            }
        }
    }
}
