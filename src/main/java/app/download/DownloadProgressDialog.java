/*
 * Binds a download progress panel's views and answers DownloadManager events for the download
 * whose id equals mediaUrl by scheduling the poll callback on the main thread. updateProgress
 * writes a percentage into the bar and its label.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.talvilin.wallpaper.music.R;

import java.util.Timer;

public final class DownloadProgressDialog extends DownloadProgressBase implements DownloadManager.Listener {

    /**
     * Set from the same constructor argument as the base context; the Activity checks in
     * DownloadStarter and ProgressTimerTask read this field.
     */
    public final Context hostContext;
    public final View container;
    public final View progressGroup;

    public ProgressBar progressBar;
    public TextView percentText;
    public TextView sizeText;
    public TextView statusText;
    public Timer timer;
    /**
     * Listener events, timer ticks and DownloadStarter's first step are skipped while this is
     * false.
     */
    public boolean showing;

    public DownloadProgressDialog(Context context, ProgressOwner owner, View view) {
        super(context, owner);
        this.hostContext = context;
        this.container = view;
        this.progressGroup = view.findViewById(R.id.info_download_wallpaper_ll);

        this.progressBar = (ProgressBar) view.findViewById(R.id.info_download_wallpaper_pg);
        this.percentText = (TextView) view.findViewById(R.id.info_download_wallpaper_tv_percents);
        this.sizeText = (TextView) view.findViewById(R.id.info_download_wallpaper_tv_mb);
        this.statusText = (TextView) view.findViewById(R.id.info_download_wallpaper_tv_downloading);
    }

    @Override
    public final void updateProgress(int progress) {
        // For 35 the label reads "35%" and the bar moves to 35.
        percentText.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    /** Each change of this panel's download runs the progress poll, which stops once it ends. */
    @Override
    public final void onDownloadChanged(DownloadManager manager, Download download, Exception finalException) {
        // DownloadStarter uses mediaUrl as the request id, so only this panel's own request gets
        // past this check.
        if (!showing || !download.request.id.equals(mediaUrl)) {
            return;
        }
        if (progressHandler == null) {
            progressHandler = new Handler(Looper.getMainLooper());
        }
        // Removing before posting keeps at most one pending callback, so a burst of events runs
        // the poll once.
        progressHandler.removeCallbacks(callback);
        progressHandler.post(callback);
    }

}
