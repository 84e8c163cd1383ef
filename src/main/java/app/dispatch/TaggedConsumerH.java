/*
 * An ItemConsumer with no fields whose accept method has an empty body.
 */
package app.dispatch;

import callback.ItemConsumer;

public final class TaggedConsumerH implements ItemConsumer {

    public TaggedConsumerH(Dispatcher dispatcher, float value) {
    }

    @Override
    public void accept(Object listener) {
    }
}
