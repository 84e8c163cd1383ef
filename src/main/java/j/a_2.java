package j;

import java.util.concurrent.Executor;

/**
 * Executors handed to libraries. Tag 13 is the download manager's: each part of a download runs
 * on the thread that asks for it.
 */
public final class a_2 implements Executor {

    public final int tag;

    public a_2(int tag) {
        this.tag = tag;
    }

    @Override
    public final void execute(Runnable command) {
        switch (tag) {
            case 13:
                command.run();
                break;
            default:
                break;
        }
    }
}
