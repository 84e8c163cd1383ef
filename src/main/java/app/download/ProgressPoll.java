package app.download;

import com.google.android.exoplayer2.offline.Download;

/**
 * The progress poll of a running download: shows its percentage every 100 ms while it runs;
 * once it has ended with the video whole in the cache, goes on to playback.
 */
public final class ProgressPoll implements Runnable {

    public final DownloadProgressBase base;

    public ProgressPoll(DownloadProgressBase base) {
        this.base = base;
    }

    @Override
    public final void run() {
        for (Download download : base.downloadManager.getCurrentDownloads()) {
            if (download.request.id.equals(base.mediaUrl)) {
                // The percentage is unknown (negative) until the length is.
                base.progress = Math.max(download.getPercentDownloaded(), 0f);
                base.updateProgress((int) base.progress);
                base.progressHandler.postDelayed(this, 100L);
                return;
            }
        }
        if (CacheManager.isCached(base.context, base.mediaUrl)) {
            base.progress = 100f;
            base.updateProgress(100);
            base.startProgressTimer();
        }
    }
}
