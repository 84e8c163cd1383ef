package app.download;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvilin.wallpaper.music.R;

import java.util.Timer;

/**
 * All four ids must exist in the root view; findViewById returns null for a missing one, and
 * updateProgress would then throw.
 */
public final class DownloadProgressDialog extends DownloadProgressBase {

    public final Context hostContext;
    public final View rootView;

    public ProgressBar progressBar;
    public TextView percentText;
    public TextView sizeText;
    public TextView statusText;
    public Timer timer;
    public boolean showing;

    public DownloadProgressDialog(Context context, ProgressOwner owner, View view) {
        super(context, owner);
        this.hostContext = context;
        this.rootView = view;

        this.progressBar = (ProgressBar) view.findViewById(R.id.info_download_wallpaper_pg);
        this.percentText = (TextView) view.findViewById(R.id.info_download_wallpaper_tv_percents);
        this.sizeText = (TextView) view.findViewById(R.id.info_download_wallpaper_tv_mb);
        this.statusText = (TextView) view.findViewById(R.id.info_download_wallpaper_tv_downloading);
    }

    @Override
    public final void updateProgress(int progress) {
        // Expects 0 to 100; a value of 45 shows as 45% and sets the bar to 45.
        percentText.setText(progress + "%");
        progressBar.setProgress(progress);
    }

}
