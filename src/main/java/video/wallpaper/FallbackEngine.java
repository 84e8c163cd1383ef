/*
 * Drives a single muted, looping MediaPlayer bound to the preview surface and tracks its progress
 * in state: 1 after construction, 2 once prepared, 3 once started, 4 after a failure hint and 0
 * after release. LiveWallpaperEngine forwards visibility through setVisible and calls release when
 * the surface goes away. The released flag then makes later setVisible and onPrepared calls return
 * early. A player error, and any later show request after it, ends in a toast asking the user to
 * restart the wallpaper.
 */
package video.wallpaper;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;
import android.widget.Toast;

// Used for the wallpaper preview
public final class FallbackEngine
        implements PlaybackControl, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    public Context context;
    public boolean released, visible;

    public Handler handler;
    public MediaPlayer mediaPlayer;

    public int state;

    public FallbackEngine(Context context, Surface surface) {
        super();
        this.context = context;
        this.released = false;
        this.visible = false;
        this.handler = new Handler();

        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setSurface(surface);
        this.mediaPlayer.setLooping(true);
        this.mediaPlayer.setVolume(0.0F, 0.0F);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.state = 1;
    }

    @Override
    public final void setVisible(boolean visible) {
        this.visible = visible;
        if (released || !this.visible) {
            return;
        }
        // Once a failure has been reported, becoming visible only repeats the toast instead of
        // scheduling more work.
        if (state != 0 && state == 4) {
            showRestartHint();
            return;
        }
        // Clearing first means several show requests within 200 ms leave only one pending task.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new EngineTask(20, this), 200L);
    }

    public final void showRestartHint() {
        if (context != null) {
            Toast.makeText(context, "Restart your Live Wallpaper", Toast.LENGTH_LONG).show();
        }
        state = 4;
    }

    @Override
    public final void release() {
        released = true;
        visible = false;
        state = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        context = null;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        showRestartHint();
        return false;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        if (released) {
            return;
        }
        try {
            // Crop scaling fills the surface while keeping the aspect ratio; the call can throw in
            // a wrong player state, which is only logged.
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        state = 2;
        // If the preview is hidden at this point, the player stays prepared in state 2 and is not
        // started here.
        if (visible) {
            this.mediaPlayer.start();
            state = 3;
        }
    }
}
