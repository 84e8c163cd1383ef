/*
 * An ItemConsumer whose accept method switches on the tag passed first to the constructor.
 */
package app.dispatch;

import callback.ItemConsumer;

public final class TaggedConsumerD implements ItemConsumer {
    public final int tag;

    public TaggedConsumerD(int tag, Dispatcher dispatcher, boolean flag) {
        this.tag = tag;
    }

    @Override
    public void accept(Object listener) {
        // Every tag selects a listener callback that does no work.
        switch (this.tag) {
            // Tags 0, 1 and 2 have their own cases; any other int, such as 3, reaches default.
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                break;
            }
            default: {
            }
        }
    }
}
