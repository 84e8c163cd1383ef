/*
 * Tests saving a downloaded video into the download folder and then setting it as the live
 * wallpaper. They also cover the error on a video that is not cached, a copy cut short that must
 * still close its file, and already saved or bundled sources that skip downloading.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import gallery.GalleryItemFragment;
import gallery.WallpaperState;

import com.talvilin.wallpaper.gallery.ActivityGallery;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WallpaperSaveTest extends GalleryServer {

    File saved(String name) {
        // Where a saved video with this name is expected.
        return new File(util.CollectionUtils.getDownloadDir(RuntimeEnvironment.getApplication()), name);
    }

    @Test
    public void tapSavesTheDownloadAfterTheWaitThenTapSetsTheLiveWallpaper() throws Exception {
        open("green", "red");
        waitFor(() -> gallery.pendingCallback == WallpaperState.GOT_WALLPAPER);
        // The first tap saves: a loading dialog shows, and after 3 s of looper time the state
        // becomes SET_WALLPAPER with the dialog closed.
        gallery.overlayLayout.performClick();
        assertEquals(true, gallery.loadingDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> gallery.pendingCallback == WallpaperState.SET_WALLPAPER);
        assertFalse(gallery.loadingDialog.isShowing());
        byte[] served = Files.readAllBytes(Paths.get(getClass().getResource("/server/green.mp4").toURI()));
        // The saved file must match the served resource byte for byte.
        assertArrayEquals(served, Files.readAllBytes(saved("green.mp4").toPath()));
        assertEquals(View.VISIBLE, gallery.overlayLayout.getVisibility());

        // The second tap stores the saved path as the video source and opens the live wallpaper
        // picker for MyWallpaperService.
        gallery.overlayLayout.performClick();
        assertEquals(saved("green.mp4").getPath(), io.IoUtils.getVideoSource(gallery));
        Intent picker = shadowOf(gallery).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(gallery, "com.talvilin.wallpaper.livewallpaper.MyWallpaperService"),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void savingAVideoNotCachedShowsTheErrorAndLeavesNoFile() throws Exception {
        open("missing");
        // Asks to save a video that was never downloaded: a toast shows the error, no file is
        // written and no load task remains.
        ActivityGallery.sendPageResult(gallery);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Save Error:\nUnknown Error", ShadowToast.getTextOfLatestToast());
        assertFalse(saved("missing.mp4").exists());
        assertNull(page(0).loadTask);
    }

    @Test
    public void aCopyCutShortByALostSpanStillClosesTheSavedFile() throws Exception {
        CacheManagerTest.put("cut.mp4", 0, 5);
        // Overwrites the second span's file with a single byte, so it is shorter than the cache
        // records and the copy ends early.
        Files.write(CacheManagerTest.put("cut.mp4", 5, 10).getCachedSpans("cut.mp4").last().file.toPath(), new byte[1]);
        // Run directly on the test thread; the copy reports false.
        assertEquals(false, new WallpaperDownloadTask(RuntimeEnvironment.getApplication(), null, "cut.mp4").doInBackground(null));
        String savedPath = saved("cut.mp4").getCanonicalPath();
        // No open descriptor of this process, listed in /proc/self/fd, may still point at the
        // saved file.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(savedPath.equals(fd.getCanonicalPath()));
        }
    }

    @Test
    public void savedVideoReportsSetWithoutADownload() throws Exception {
        // A one-byte file at the saved path counts as saved: the page shows the configuring text
        // with no progress, reaches SET_WALLPAPER, and the download manager is never created.
        Files.write(saved("green.mp4").toPath(), new byte[] {1});
        open("green");
        GalleryItemFragment page = page(0);
        assertEquals("Configuring wallpaper...", page.downloadController.statusText.getText().toString());
        assertEquals(View.GONE, page.downloadController.progressGroup.getVisibility());
        waitFor(() -> gallery.pendingCallback == WallpaperState.SET_WALLPAPER);
        assertNull(CacheManager.downloadManager);
    }

    @Test
    public void bundledVideoIsSetWithoutADownload() throws Exception {
        String bundled = common.WallpaperUtils.defaultVideoSource(RuntimeEnvironment.getApplication());
        // The bundled source reaches SET_WALLPAPER, and a tap stores it unchanged as the video
        // source.
        open(bundled);
        waitFor(() -> gallery.pendingCallback == WallpaperState.SET_WALLPAPER);
        gallery.overlayLayout.performClick();
        assertEquals(bundled, io.IoUtils.getVideoSource(gallery));
    }
}
