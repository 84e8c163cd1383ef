/*
 * Advances a dialog's progress by 5 on each timer tick and, at 100, cancels the timer and triggers
 * startProgressTimer, posting both UI steps to the host Activity's thread.
 */
package app.download;

import android.app.Activity;

import java.util.TimerTask;

public final class ProgressTimerTask extends TimerTask {

    public int progress = 0;

    public final DownloadProgressDialog owner;

    public ProgressTimerTask(DownloadProgressDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int previous = this.progress;
        // Capped at 100: from 0 it takes 20 ticks to get there, and 98 becomes 100 rather than
        // 103.
        this.progress = previous + 5;
        if (previous + 5 > 100) {
            this.progress = 100;
        }
        DownloadProgressDialog downloadProgressDialog = this.owner;
        if (downloadProgressDialog.showing && downloadProgressDialog.hostContext != null) {
            ((Activity) downloadProgressDialog.hostContext).runOnUiThread(new ProgressRunnable(this, 0));
        }
        if (this.progress >= 100) {
            // owner.timer must be non-null here; cancelling it stops further ticks.
            this.owner.timer.cancel();
            DownloadProgressDialog finishedDialog = this.owner;
            if (finishedDialog.showing && finishedDialog.hostContext != null) {
                ((Activity) finishedDialog.hostContext).runOnUiThread(new ProgressRunnable(this, 1));
            }
        }
    }
}
