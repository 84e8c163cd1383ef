/*
 * Video player wrapper that updates whichever screen owns it once the video is shown, and restores
 * that screen on teardown. Mode 0 serves a gallery page: it hides the thumbnail, resets the
 * download progress and reports the page state to the parent under "ag_rk". Mode 1 serves the
 * launcher: it hides the background, shows the loading layout and queues the open-ad task.
 * Playback itself comes from SurfaceVideoPlayer, built from either a PlayerView or a SurfaceView.
 */
package gallery;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.media3.ui.PlayerView;

import com.talvilin.wallpaper.launcher.ActivityLauncher;

import java.io.Serializable;

import utils.CollectionUtils;
import app.download.CacheManager;
import app.download.DownloadProgressDialog;

/**
 * 视频显示控制器
 */
public final class LauncherPlayerController extends SurfaceVideoPlayer {
    /**
     * Mode 0 expects locker to be a GalleryItemFragment and mode 1 an ActivityLauncher. Any other
     * pairing fails on the cast in onVideoShown.
     */
    public final int mode;
    /**
     * Owner whose views are changed; onVideoShown and tearDown cast it according to mode.
     */
    public final Object locker;

    public LauncherPlayerController(Object owner, Context context, PlayerView view, int mode) {
        super(context, view);
        this.mode = mode;
        this.locker = owner;
    }

    /**
     * The SurfaceView form is always mode 1.
     */
    public LauncherPlayerController(ActivityLauncher activityLauncher, Context context, SurfaceView surfaceView) {
        super(context, surfaceView);
        this.mode = 1;
        this.locker = activityLauncher;
    }


    @Override
    public final void onVideoShown() {
        switch (this.mode) {
            case 0:
                GalleryItemFragment fragment = (GalleryItemFragment) this.locker;
                // Hiding the thumbnail uncovers the player view; tearDown makes it visible again.
                fragment.imageView.setVisibility(View.GONE);
                DownloadProgressDialog downloadController = fragment.downloadController;
                downloadController.percentText.setText("0%");
                downloadController.progressBar.setProgress(0);
                downloadController.container.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putInt("ag_kp", fragment.itemId);
                // Applied takes precedence over cached, so a wallpaper that is both reports
                // SET_WALLPAPER. If neither holds, "ag_ke" is left out of the bundle.
                Serializable wallpaperState = null;
                if (CollectionUtils.findAppliedWallpaper(fragment.getContext(), fragment.mediaPath) != null) {
                    wallpaperState = WallpaperState.SET_WALLPAPER;
                } else if (CacheManager.isCached(fragment.getContext(), fragment.mediaPath)) {
                    wallpaperState = WallpaperState.GOT_WALLPAPER;
                }
                if (wallpaperState != null) {
                    bundle.putSerializable("ag_ke", wallpaperState);
                }
                fragment.getParentFragmentManager().setFragmentResult("ag_rk", bundle);
                return;
            case 1:
                ActivityLauncher activityLauncher = (ActivityLauncher) this.locker;
                activityLauncher.backgroundImage.setVisibility(View.GONE);
                ActivityLauncher.fadeInLoadingLayout(activityLauncher);
                activityLauncher.statusText.setText("   Configuring...");
                activityLauncher.statusText.setTypeface(null, Typeface.ITALIC);
                // The launcher progress restarts at 0 for the configuring phase.
                activityLauncher.progress = 0;
                // Every pending callback on the launcher handler is dropped first, so openAdTask
                // is the only one queued at this point.
                activityLauncher.handler.removeCallbacksAndMessages(null);
                activityLauncher.handler.post(activityLauncher.openAdTask);
                return;
            default:
                return;
        }
    }

    @Override
    public final void tearDown() {
        switch (this.mode) {
            case 0:
                ((GalleryItemFragment) this.locker).imageView.setVisibility(View.VISIBLE);
                super.tearDown();
                break;
            case 1:
                super.tearDown();
                break;
            default:
                super.tearDown();
        }
    }
}
