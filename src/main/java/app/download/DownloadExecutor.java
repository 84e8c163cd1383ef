package app.download;

import java.util.concurrent.Executor;

/**
 * Executors handed to libraries. Tag 13 is the download manager's: each part of a download runs
 * on the thread that asks for it.
 */
public final class DownloadExecutor implements Executor {

    public final int tag;

    public DownloadExecutor(int tag) {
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
