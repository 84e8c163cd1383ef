/*
 * Wallpaper engine that picks one playback object per surface: a FallbackEngine for the preview
 * and a SharedVideoEngine otherwise, both behind PlaybackControl. The object is built in
 * onSurfaceCreated, told about visibility in onVisibilityChanged and released in
 * onSurfaceDestroyed. Visibility changes that arrive while no surface exists are only stored in
 * the field. Non-preview engines also hold a screen-on receiver for their lifetime.
 */
package video.wallpaper;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.talvilin.wallpaper.livewallpaper.MyWallpaperService;

import events.EventReceiver;

public final class LiveWallpaperEngine
        extends WallpaperService.Engine {

    public final MyWallpaperService service;
    public PlaybackControl engine;
    public boolean visible;
    public EventReceiver screenReceiver = new EventReceiver(14, this);

    public LiveWallpaperEngine(MyWallpaperService service) {
        service.super();
        this.service = service;
    }

    @Override
    public final void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        setTouchEventsEnabled(false);

        // Only the non-preview engine registers, and onDestroy applies the same isPreview check
        // when unregistering.
        if (!isPreview()) {
            service.registerReceiver(this.screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        }
    }

    @Override
    public final void onDestroy() {
        if (!isPreview()) {
            if (this.screenReceiver != null) {
                try {
                    service.unregisterReceiver(this.screenReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            this.screenReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        // Reassigning the parameter makes both super and the engine constructors see the wrapper,
        // through which setKeepScreenOn does nothing.
        surfaceHolder = new SurfaceHolderWrapper(surfaceHolder);
        super.onSurfaceCreated(surfaceHolder);

        // getDisplayContext requires API 29
        engine = isPreview()
                ? new FallbackEngine(Build.VERSION.SDK_INT >= 29 ? getDisplayContext() : service, surfaceHolder.getSurface())
                : new SharedVideoEngine(Build.VERSION.SDK_INT >= 29 ? getDisplayContext() : service, surfaceHolder.getSurface());
    }

    @Override
    public final void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (engine != null) {
            engine.release();
        }
        engine = null;
        super.onSurfaceDestroyed(surfaceHolder);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.visible = visible;
        if (engine != null) {
            // Playback is requested only when the reported flag and the engine's own isVisible
            // both say visible.
            engine.setVisible(visible && isVisible());
        }
    }
}
