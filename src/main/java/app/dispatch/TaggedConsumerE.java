package app.dispatch;

import callback.ItemConsumer;

public final class TaggedConsumerE implements ItemConsumer {
    /**
     * The tag is final, so a consumer never changes branch after construction.
     */
    public final int tag;

    public TaggedConsumerE(Dispatcher dispatcher, String text, int tag) {
        this.tag = tag;
    }

    @Override
    public void accept(Object listener) {
        // Every tag selects a listener callback that does no work.
        switch (this.tag) {
            case 0: {
                break;
            }
            // Any tag but 0 reaches this default, which also returns with no effect.
            default: {
            }
        }
    }
}
