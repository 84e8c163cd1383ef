package app.dispatch;

import callback.ItemConsumer;

import org.junit.Test;

public class TaggedConsumersTest {

    @Test
    public void everyConsumerReturnsForAnyTagAndListener() {
        Dispatcher d = new Dispatcher();
        for (int tag : new int[] {0, -1}) {
            ItemConsumer[] consumers = {new TaggedConsumerA(d, null, null, tag),
                    new TaggedConsumerB(d, null, tag), new TaggedConsumerC(d, 7, tag),
                    new TaggedConsumerD(tag, d, true), new TaggedConsumerE(d, "x", tag),
                    new TaggedConsumerF(d, false, 1, tag), new TaggedConsumerG(d, null, null, tag),
                    new TaggedConsumerH(d, 1f)};
            for (ItemConsumer c : consumers) {
                c.accept(null);
                c.accept(new Object());
            }
        }
    }
}
