/*
 * An AsyncTask that opens the video over HTTP on a background thread only to read its length, then
 * formats that length on the main thread into the panel's size text.
 */
package tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.Formatter;

import app.download.CacheManager;
import app.download.DownloadProgressDialog;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * Mode 0: asks the server for the video's length and shows it in the panel's size text. A video
 * whose length cannot be had leaves the text as it is.
 */
public final class ProgressLoadTask extends AsyncTask<String, Void, Long> {

    public final DownloadProgressDialog controller;
    public final int mode;

    public ProgressLoadTask(DownloadProgressDialog controller, int mode) {
        this.controller = controller;
        this.mode = mode;
    }

    @Override
    protected final Long doInBackground(String... paths) {
        DataSource source = CacheManager.getHttpClient(controller.context).createDataSource();
        try {
            // ExoPlayer's open returns the byte count it resolved, or C.LENGTH_UNSET (-1) when the
            // server gives none.
            return source.open(new DataSpec(Uri.parse(paths[0])));
        } catch (IOException e) {
            // A failed open counts the same as an unknown length.
            return -1L;
        } finally {
            try {
                // Closed in every case, even after a failed open.
                source.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected final void onPostExecute(Long length) {
        if (length > 0) {
            controller.sizeText.setText(Formatter.formatShortFileSize(controller.context, length));
        }
    }
}
