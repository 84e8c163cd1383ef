/*
 * Holds the shared state of a download progress panel (target URL, progress, download manager,
 * main-thread handler and poll callback), and when progress completes hands the owning fragment a
 * new player controller that loads and activates its media.
 */
package app.download;

import android.content.Context;
import android.os.Handler;

import gallery.GalleryItemFragment;
import gallery.LauncherPlayerController;

import com.google.android.exoplayer2.offline.DownloadManager;

public abstract class DownloadProgressBase {

    public final ProgressPoll callback = new ProgressPoll(this);

    public String mediaUrl;

    public float progress;

    public DownloadManager downloadManager;

    public final Context context;

    public final ProgressOwner owner;

    public Handler progressHandler;

    public DownloadProgressBase(Context context, ProgressOwner owner) {
        this.owner = owner;
        this.context = context;
    }

    public final void startProgressTimer() {
        // The owner must be a GalleryItemFragment, or this cast throws ClassCastException.
        GalleryItemFragment fragment = (GalleryItemFragment) owner;
        fragment.updateTask = new LauncherPlayerController(fragment, fragment.getContext(), fragment.playerView, 0);
        fragment.updateTask.load(fragment.mediaPath);
        fragment.updateTask.setActive(true);
    }

    public abstract void updateProgress(int progress);

}
