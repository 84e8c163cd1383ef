/*
 * Ties a MediaPlayer's life to a SurfaceHolder's. load() stores the path and opens a player at
 * once if the surface exists, else surfaceCreated opens it later; prepareAsync ends in onPrepared,
 * which plays or pauses as setActive asked. Losing the surface releases the player but keeps the
 * path, so a new surface replays it; tearDown drops the path and the callback so nothing reopens.
 */
package gallery;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.media3.ui.PlayerView;

import java.io.IOException;

import wallpaperdata.WallpaperPaths;

/**
 * Plays one video muted and looped on a view's surface, with MediaPlayer. onVideoShown() runs once
 * the video is showing; tearDown() lets go of the surface and the player. The SurfaceView form
 * plays the bundled video by itself.
 */
public abstract class SurfaceVideoPlayer implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {
    public final Context context;
    public final SurfaceHolder holder;
    public MediaPlayer player;
    public String path;
    /**
     * Read from the holder's surface at construction, so a view whose surface already exists can
     * load at once.
     */
    public boolean surfaceReady;
    /**
     * True only between onPrepared and the next closePlayer; setActive reaches the player only
     * while it holds.
     */
    public boolean prepared;
    public boolean active;
    /**
     * Never reset, so onVideoShown runs at most once per object, even across later loads.
     */
    public boolean shown;

    public SurfaceVideoPlayer(Context context, PlayerView view) {
        this(context, ((SurfaceView) view.getVideoSurfaceView()).getHolder());
    }

    public SurfaceVideoPlayer(Context context, SurfaceView view) {
        this(context, view.getHolder());
        load(WallpaperPaths.defaultPath(context));
        setActive(true);
    }

    private SurfaceVideoPlayer(Context context, SurfaceHolder holder) {
        this.context = context;
        this.holder = holder;
        Surface surface = holder.getSurface();
        surfaceReady = surface != null && surface.isValid();
        holder.addCallback(this);
    }

    public abstract void onVideoShown();

    public void tearDown() {
        holder.removeCallback(this);
        path = null;
        closePlayer();
    }

    public final void release() {
        tearDown();
    }

    public final void load(String path) {
        this.path = path;
        // Releases any earlier player first; a new path always gets a new MediaPlayer.
        closePlayer();
        if (surfaceReady) {
            openPlayer();
        }
    }

    public final void setActive(boolean active) {
        this.active = active;
        // Before preparation the wish is only stored; onPrepared applies it.
        if (prepared) {
            play();
        }
    }

    private void openPlayer() {
        player = new MediaPlayer();
        player.setDisplay(holder);
        player.setLooping(true);
        player.setVolume(0.0F, 0.0F);
        player.setOnPreparedListener(this);
        try {
            player.setDataSource(context, Uri.parse(path));
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            closePlayer();
        }
    }

    private void closePlayer() {
        if (player != null) {
            player.release();
        }
        player = null;
        prepared = false;
    }

    private void play() {
        if (!active) {
            if (player.isPlaying()) {
                player.pause();
            }
        } else if (!player.isPlaying()) {
            player.start();
            if (!shown) {
                shown = true;
                onVideoShown();
            }
        }
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        play();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        // Nothing to open after tearDown, and a live player is not replaced.
        if (path != null && player == null) {
            openPlayer();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        closePlayer();
    }
}
