/*
 * Tests the gallery's downloads against GalleryServer's local server. They cover progress shown
 * during a throttled download, reuse of a kept cache after a resume, emptying the cache when the
 * page is swiped away, an offline client, and a video the server lacks. Each test opens pages by
 * id and then calls waitFor, which moves the looper and supplies player surfaces.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import gallery.GalleryItemFragment;
import gallery.WallpaperState;

import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GalleryDownloadTest extends GalleryServer {

    @Test
    public void pageDownloadsWithProgressThenPlaysAndReportsGot() throws Exception {
        // Throttled bodies make the download last long enough for several percentages to show.
        slow = true;
        open("green", "red");
        GalleryItemFragment page = page(0);
        Set<String> shown = new LinkedHashSet<>();
        // Samples the percent text on every pass; the LinkedHashSet keeps each distinct value
        // once, in order.
        waitFor(() -> {
            shown.add(page.downloadController.percentText.getText().toString());
            return gallery.pendingCallback == WallpaperState.GOT_WALLPAPER;
        });
        // Needs 0%, 100% and at least five distinct values overall.
        assertTrue(shown.toString(), shown.contains("0%") && shown.contains("100%") && shown.size() >= 5);
        // The size text comes from the length of the served green.mp4.
        assertEquals("1.9 kB", page.downloadController.sizeText.getText().toString());
        assertTrue(page.updateTask.player.isPlaying());
        assertEquals(View.VISIBLE, gallery.overlayLayout.getVisibility());
    }

    @Test
    public void keptCacheRunsQuickProgressAndSwipingAwayEmptiesIt() throws Exception {
        open("green", "red");
        waitFor(() -> gallery.pendingCallback == WallpaperState.GOT_WALLPAPER);
        // Request count after the first full download.
        int requests = server.getRequestCount();
        gallery.sendDismissResult(true);
        // Resuming shows page 0 again from the kept cache.
        controller.pause().resume();
        GalleryItemFragment page = page(0);
        waitFor(() -> page.updateTask != null && page.updateTask.shown);
        // Only the size is asked for again.
        assertEquals(requests + 1, server.getRequestCount());

        // Leaving page 0 removes its cached video, so the cache has no keys left.
        gallery.viewPager.setCurrentItem(1, false);
        waitFor(() -> CacheManager.getVideoCache(gallery).getKeys().isEmpty());
    }

    @Test
    public void offlineTheClientFailsBeforeAskingTheServer() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, opening the data source fails with an IOException.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        DataSource source = CacheManager.getHttpClient(context).createDataSource();
        assertThrows(IOException.class, () -> source.open(new DataSpec(Uri.parse(url("green.mp4")))));
    }

    @Test
    public void videoTheServerLacksLeavesThePageWithoutGot() throws Exception {
        // No retries, so the failure comes at once.
        CacheManager.getDownloadManager(RuntimeEnvironment.getApplication()).setMinRetryCount(0);
        open("missing");
        // Waits for at least three requests and no current downloads, then runs a second of looper
        // time so delayed UI work happens. The overlay stays hidden, the page has no task, and the
        // gallery stays open.
        waitFor(() -> server.getRequestCount() >= 3 && CacheManager.downloadManager.getCurrentDownloads().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, gallery.overlayLayout.getVisibility());
        assertNull(page(0).updateTask);
        assertFalse(gallery.isFinishing());
    }
}
