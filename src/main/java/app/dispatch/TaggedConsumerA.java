/*
 * An ItemConsumer whose accept method switches on the tag chosen when it is built.
 */
package app.dispatch;

import callback.ItemConsumer;
import model.ModelEntry;
import model.ModelOptions;

public final class TaggedConsumerA implements ItemConsumer {
    public final int tag;

    public TaggedConsumerA(Dispatcher dispatcher, ModelEntry entry, ModelOptions options, int tag) {
        this.tag = tag;
    }

    @Override
    public void accept(Object listener) {
        // Every tag selects a listener callback that does no work.
        switch (this.tag) {
            // Tags 0 and 1 have their own cases; any other value, negative included, reaches
            // default.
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
