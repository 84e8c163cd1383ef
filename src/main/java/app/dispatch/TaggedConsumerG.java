/*
 * An ItemConsumer whose accept method switches on the tag given as the last constructor argument.
 */
package app.dispatch;

import callback.ItemConsumer;
import graphics.Drawing;
import state.StateValue;

public final class TaggedConsumerG
implements ItemConsumer {
    public final int tag;

    public TaggedConsumerG(Dispatcher dispatcher, StateValue state, Drawing drawing, int tag) {
        this.tag = tag;
    }

    @Override
    public void accept(Object listener) {
        // Every tag selects a listener callback that does no work.
        switch (this.tag) {
            // Tag 0 has its own case; every other value, including 1, reaches default.
            case 0: {
                break;
            }
            default: {
            }
        }
    }
}
