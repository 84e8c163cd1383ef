/*
 * Copies a fully cached media file out of the shared video cache into the download directory on a
 * background thread, then reports to the owning fragment on the main thread. doInBackground copies
 * only after CacheManager.isCached confirms the URL, and download() reads from the cache alone.
 * onPostExecute either posts a set-wallpaper fragment result or shows a failure toast. The
 * listener must be a GalleryItemFragment with a non-null loadTask.
 */
package app.download;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TeeDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.ContentMetadata;

import gallery.GalleryItemFragment;
import gallery.WallpaperState;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import util.CollectionUtils;

public final class WallpaperDownloadTask extends AsyncTask {

    public final Context context;

    public final String url;

    public final DownloadListener listener;

    public WallpaperDownloadTask(Context context, DownloadListener listener, String url) {
        this.context = context;
        this.listener = listener;
        this.url = url;
    }

    public final void download() throws IOException {
        String url = this.url;
        // The file name is the text after the last character with code 47; when none occurs,
        // lastIndexOf gives -1 and the whole URL is used.
        String fileName = url.substring(url.lastIndexOf(47) + 1);
        Uri uri = Uri.parse(url);
        // Position 0 and length -1 (unset) read the entry to its end; the null key makes
        // CacheKeyFactory.DEFAULT use the URI string, the same key isCached checked.
        DataSpec dataSpec = new DataSpec(uri, 1, null, 0L, 0L, -1L, null, 0, Collections.emptyMap());
        CacheKeyFactory cacheKeyFactory = CacheKeyFactory.DEFAULT;
        Context context = this.context;
        // With a null upstream and no cache write sink, this source can only serve bytes already
        // in the cache.
        CacheDataSource cacheDataSource = new CacheDataSource(CacheManager.getVideoCache(context), null, new FileDataSource(), null, 0, null, cacheKeyFactory);
        TeeDataSource teeDataSource = new TeeDataSource(cacheDataSource, new FileDataSink(new File(CollectionUtils.getDownloadDir(context), fileName)));
        byte[] buffer = new byte[1024];
        // Reading through the tee copies the cached data into the target file.
        // A failed open or read still closes both.
        try {
            teeDataSource.open(dataSpec);
            // The bytes read are discarded; the loop only drains the source in 1024-byte chunks so
            // the tee writes all of them.
            while (teeDataSource.read(buffer, 0, 1024) != -1) {
            }
        } finally {
            teeDataSource.close();
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // A URL that is not fully cached, or an IOException during the copy, yields FALSE.
        if (CacheManager.isCached(this.context, this.url)) {
            try {
                download();
                return Boolean.TRUE;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Boolean.FALSE;
    }

    @Override
    public final void onPostExecute(Object result) {
        Boolean success = (Boolean) result;
        DownloadListener downloadListener = this.listener;
        if (downloadListener != null) {
            if (success.booleanValue()) {
                GalleryItemFragment fragment = (GalleryItemFragment) downloadListener;
                // The fragment's load task is cancelled and cleared on both outcomes.
                fragment.loadTask.cancel(true);
                fragment.loadTask = null;
                Bundle bundle = new Bundle();
                bundle.putInt("ag_kp", fragment.itemId);
                bundle.putSerializable("ag_ke", WallpaperState.SET_WALLPAPER);
                fragment.getParentFragmentManager().setFragmentResult("ag_rk", bundle);
                return;
            }
            // The message blames memory when free space is at most 1.5 times the cached content
            // length. Example: 40,000,000 bytes needs more than 60,000,000 free for "Unknown
            // Error"; with 50,000,000 free it reports no memory. An unset length of -1 gives a
            // negative threshold, so "Unknown Error" is shown.
            String message = Environment.getDataDirectory().getFreeSpace() > ContentMetadata.getContentLength(CacheManager.getVideoCache(this.context).getContentMetadata(this.url)) * 1.5f ? "Save Error:\nUnknown Error" : "Save Error:\nNo Internal Memory";
            Context context = this.context;
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            GalleryItemFragment fragment = (GalleryItemFragment) downloadListener;
            fragment.loadTask.cancel(true);
            fragment.loadTask = null;
        }
    }

}
