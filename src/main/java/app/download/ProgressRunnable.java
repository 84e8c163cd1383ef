/*
 * Runs on the UI thread for ProgressTimerTask: action 0 shows the task's current progress on its
 * dialog, and any other action, posted once progress reaches 100, calls startProgressTimer.
 */
package app.download;

public final class ProgressRunnable implements Runnable {

    public final int action;
    public final ProgressTimerTask task;

    public ProgressRunnable(ProgressTimerTask progressTimerTask, int action) {
        this.action = action;
        this.task = progressTimerTask;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.task.owner.updateProgress(this.task.progress);
                break;
            default:
                ProgressTimerTask progressTimerTask = this.task;
                progressTimerTask.owner.startProgressTimer();
                break;
        }
    }
}
