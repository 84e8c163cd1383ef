/*
 * An ItemConsumer whose accept method switches on a tag stored once by the constructor.
 */
package app.dispatch;

import callback.ItemConsumer;

public final class TaggedConsumerC implements ItemConsumer {
    public final int tag;

    public TaggedConsumerC(Dispatcher dispatcher, int value, int tag) {
        this.tag = tag;
    }

    @Override
    public void accept(Object listener) {
        // Every tag selects a listener callback that does no work.
        switch (this.tag) {
            // Tags 0 through 3 each have a case; values outside that range, such as 4 or -1, reach
            // default.
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                break;
            }
            default: {
            }
        }
    }
}
