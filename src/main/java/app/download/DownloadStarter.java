package app.download;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.util.concurrent.CopyOnWriteArraySet;

import p1.DownloadManager;
import p1.DownloadRequest;

import z7.d0_2;
import z7.f0_2;
import z7.x0_2;

/**
 * Action 0 checks the host and reposts as action 1 on the UI thread; any other value starts the
 * download.
 */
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
                // Nothing happens unless the host is an Activity that is not finishing and the
                // dialog is showing.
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
                if (!CacheManager.isCached(appContext, url)) {
                    DownloadManager cachedManager = CacheManager.getDownloadManager(appContext);
                    cachedManager.c++;
                    cachedManager.a.obtainMessage(8).sendToTarget();
                }
                downloadProgressDialog.downloadManager = CacheManager.getDownloadManager(appContext);
                Uri uri = Uri.parse(downloadProgressDialog.mediaUrl);
                String requestId = downloadProgressDialog.mediaUrl;
                d0_2 ignored = f0_2.u;
                // The URL doubles as the request id, so starting the same URL again reuses that
                // id.
                DownloadRequest downloadRequest = new DownloadRequest(requestId, uri, null, x0_2.x, null, null, null);
                DownloadManager requestManager = downloadProgressDialog.downloadManager;
                requestManager.c++;
                requestManager.a.obtainMessage(6, 0, 0, downloadRequest).sendToTarget();
                DownloadManager listenerManager = downloadProgressDialog.downloadManager;
                // Registered after the request is queued; the manager holds a set, so adding the
                // same dialog twice keeps one entry.
                listenerManager.b.add(downloadProgressDialog);
                DownloadManager resumeManager = downloadProgressDialog.downloadManager;
                // The flag is cleared before message 1 is sent, so later starts skip this block.
                if (resumeManager.d) {
                    resumeManager.d = false;
                    resumeManager.c++;
                    resumeManager.a.obtainMessage(1, 0, 0).sendToTarget();
                    boolean shouldNotify = resumeManager.b();
                    for (DownloadProgressBase listener : (CopyOnWriteArraySet<DownloadProgressBase>) resumeManager.b) {
                        listener.getClass();
                    }
                    if (shouldNotify) {
                        resumeManager.a();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
