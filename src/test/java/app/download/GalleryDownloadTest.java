package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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
        slow = true;
        open("green", "red");
        Set<String> shown = new LinkedHashSet<>();
        waitFor(() -> gallery.pendingCallback == WallpaperState.GOT_WALLPAPER, shown);
        GalleryItemFragment page = page(0);
        assertTrue(shown.toString(), shown.contains("0%") && shown.contains("100%") && shown.size() >= 5);
        assertEquals("1.9 kB", page.downloadController.sizeText.getText().toString());
        assertTrue(page.updateTask.player.isPlaying());
        assertEquals(View.GONE, page.downloadController.container.getVisibility());
        assertEquals(View.VISIBLE, gallery.overlayLayout.getVisibility());
        assertTrue(CacheManager.isCached(gallery, url("green.mp4")));
    }

    @Test
    public void keptCacheRunsQuickProgressAndSwipingAwayEmptiesIt() throws Exception {
        open("green", "red");
        waitFor(() -> gallery.pendingCallback == WallpaperState.GOT_WALLPAPER, null);
        int requests = server.getRequestCount();
        gallery.sendDismissResult(true);
        controller.pause().resume();
        GalleryItemFragment page = page(0);
        assertNotNull(page.downloadController.timer);
        waitFor(() -> page.updateTask != null && page.updateTask.shown, null);
        assertEquals(View.VISIBLE, gallery.overlayLayout.getVisibility());
        assertTrue(CacheManager.isCached(gallery, url("green.mp4")));
        // Only the size is asked for again.
        assertEquals(requests + 1, server.getRequestCount());

        gallery.viewPager.setCurrentItem(1, false);
        waitFor(() -> CacheManager.getVideoCache(gallery).getKeys().isEmpty(), null);
        assertFalse(CacheManager.isCached(gallery, url("green.mp4")));
    }

    @Test
    public void offlineTheClientFailsBeforeAskingTheServer() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        DataSource source = CacheManager.getHttpClient(context).createDataSource();
        assertThrows(IOException.class, () -> source.open(new DataSpec(Uri.parse(url("green.mp4")))));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void videoTheServerLacksLeavesThePageWithoutGot() throws Exception {
        // No retries, so the failure comes at once.
        CacheManager.getDownloadManager(RuntimeEnvironment.getApplication()).setMinRetryCount(0);
        open("missing");
        waitFor(() -> server.getRequestCount() >= 3 && CacheManager.downloadManager.getCurrentDownloads().isEmpty(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(WallpaperState.GOT_WALLPAPER, gallery.pendingCallback);
        assertEquals(View.INVISIBLE, gallery.overlayLayout.getVisibility());
        assertEquals("0%", page(0).downloadController.percentText.getText().toString());
        assertNull(page(0).updateTask);
        assertFalse(gallery.isFinishing());
    }
}
