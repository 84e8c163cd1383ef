/*
 * Starts a panel's download in two steps: action 0 hops onto the host Activity's UI thread with
 * action 1 when the panel is still showing; any other action queues the mediaUrl download in the
 * shared DownloadManager and subscribes the panel to its events.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;

public final class DownloadStarter implements Runnable {

    public final int action;
    public final DownloadProgressDialog dialog;

    public DownloadStarter(DownloadProgressDialog downloadProgressDialog, int action) {
        this.action = action;
        this.dialog = downloadProgressDialog;
    }

    @Override
    public final void run() {
        int action = this.action;
        DownloadProgressDialog downloadProgressDialog = this.dialog;
        switch (action) {
            case 0:
                Context context = downloadProgressDialog.hostContext;
                // If the host is not an Activity, is finishing, or the panel is hidden, the start
                // is dropped without notice.
                if (context != null && (context instanceof Activity)) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing() && downloadProgressDialog.showing) {
                        activity.runOnUiThread(new DownloadStarter(downloadProgressDialog, 1));
                        return;
                    }
                    return;
                }
                return;
            default:
                String url = downloadProgressDialog.mediaUrl;
                Context appContext = downloadProgressDialog.context;
                // A URL that is not fully cached clears every download the manager holds, not only
                // this one, before the new request is added.
                if (!CacheManager.isCached(appContext, url)) {
                    DownloadManager cachedManager = CacheManager.getDownloadManager(appContext);
                    cachedManager.removeAllDownloads();
                }
                downloadProgressDialog.downloadManager = CacheManager.getDownloadManager(appContext);
                Uri uri = Uri.parse(downloadProgressDialog.mediaUrl);
                String requestId = downloadProgressDialog.mediaUrl;
                // The URL is both request id and URI, which is what lets onDownloadChanged match
                // events back to this panel.
                DownloadRequest downloadRequest = new DownloadRequest.Builder(requestId, uri).build();
                DownloadManager requestManager = downloadProgressDialog.downloadManager;
                requestManager.addDownload(downloadRequest);
                DownloadManager listenerManager = downloadProgressDialog.downloadManager;
                // Registering the panel is what routes later download events to onDownloadChanged.
                listenerManager.addListener(downloadProgressDialog);
                DownloadManager resumeManager = downloadProgressDialog.downloadManager;
                // The manager starts paused; once resumed, later starts change nothing here.
                resumeManager.resumeDownloads();
                return;
        }
    }
}
