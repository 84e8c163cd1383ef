/*
 * Passes each SurfaceHolder call through to the wrapped holder, with setKeepScreenOn as the one
 * exception, where requests are dropped.
 */
package video.wallpaper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public final class SurfaceHolderWrapper implements SurfaceHolder {
    /**
     * The engine's real holder; all surface state lives there.
     */
    public final SurfaceHolder holder;

    public SurfaceHolderWrapper(SurfaceHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void addCallback(Callback callback) {
        holder.addCallback(callback);
    }

    @Override
    public final void removeCallback(Callback callback) {
        holder.removeCallback(callback);
    }

    @Override
    public final boolean isCreating() {
        return holder.isCreating();
    }

    @Override
    public final void setType(int type) {
        holder.setType(type);
    }

    @Override
    public final void setFixedSize(int width, int height) {
        holder.setFixedSize(width, height);
    }

    @Override
    public final void setSizeFromLayout() {
        holder.setSizeFromLayout();
    }

    @Override
    public final void setFormat(int format) {
        holder.setFormat(format);
    }

    /**
     * Empty, so keep-screen-on requests made through this wrapper never reach the real holder.
     */
    @Override
    public final void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public final Canvas lockCanvas() {
        return holder.lockCanvas();
    }

    @Override
    public final Canvas lockCanvas(Rect dirty) {
        return holder.lockCanvas(dirty);
    }

    @Override
    public final Canvas lockHardwareCanvas() {
        return holder.lockHardwareCanvas();
    }

    @Override
    public final void unlockCanvasAndPost(Canvas canvas) {
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public final Surface getSurface() {
        // This is the Surface LiveWallpaperEngine hands to the playback engines; VideoPlayer
        // throws at construction if it is null or not valid.
        return holder.getSurface();
    }

    @Override
    public final Rect getSurfaceFrame() {
        return holder.getSurfaceFrame();
    }
}
