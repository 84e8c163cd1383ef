/*
 * Owns the one MediaPlayer behind the non-preview wallpaper engines and runs it on a dedicated
 * handler thread. Posted PlayerCommand and PlayerTask objects and the MediaPlayer callbacks move
 * state through 0 idle, 1 created, 2 loading, 3 playing, 4 seeking, 5 paused and 6 failed. The
 * busy flag is set by whoever posts work and cleared where a chain of steps ends. wantPlaying
 * carries the latest visibility request, so start2 and pause can correct course at the end of a
 * chain.
 */
package video.wallpaper;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import common.WallpaperUtils;
import data.CollectionUtils;
import io.IoUtils;

public final class VideoPlayer
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    public Looper looper;
    public Handler handler;
    public HandlerThread thread;
    public final AtomicBoolean busy = new AtomicBoolean();
    public final AtomicBoolean wantPlaying = new AtomicBoolean();
    public final PreferenceWatcher prefsListener = new PreferenceWatcher(this);

    public int state;

    public Surface surface;
    public Context context;

    public MediaPlayer mediaPlayer;

    /**
     * pendingSource holds the source being loaded; once prepared it becomes currentSource, which
     * PreferenceWatcher compares against.
     */
    public String pendingSource, currentSource;

    public final PlayerCommand resetTask;
    public final PlayerCommand resumeTask;
    public final PlayerCommand seekTask;
    public final PlayerCommand prepareTask;
    public final PlayerCommand setupTask;

    public VideoPlayer(Context context, Surface surface) {
        super();
        // SharedVideoEngine holds the single instance; constructing a second one while it is set
        // throws.
        if (SharedVideoEngine.sharedPlayer != null) {
            throw new RuntimeException("Not allowed. Please use getInstance() method");
        }
        if (context == null) {
            throw new RuntimeException("Context null in instance");
        }
        if (surface == null || !surface.isValid()) {
            throw new RuntimeException("Surface null or valid in instance");
        }
        this.context = context;
        this.surface = surface;
        int priority = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Process.THREAD_PRIORITY_VIDEO
                : Process.THREAD_PRIORITY_URGENT_DISPLAY;
        thread = new HandlerThread("MyMediaPlayer", priority);
        thread.start();
        looper = thread.getLooper();
        handler = new Handler(looper);

        resetTask = new PlayerCommand(this, 0);
        resumeTask = new PlayerCommand(this, 3);
        seekTask = new PlayerCommand(this, 4);
        prepareTask = new PlayerCommand(this, 1);
        setupTask = new PlayerCommand(this, 2);

        wantPlaying.set(false);
        // busy stays set until the create task posted next ends its chain, so visibility changes
        // in the meantime only update wantPlaying.
        busy.set(true);
        handler.post(new PlayerTask(this, 0));
        CollectionUtils.getPreferences(context).registerOnSharedPreferenceChangeListener(prefsListener);
    }

    public final void createPlayer() {
        if (mediaPlayer != null && mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            state = 0;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setSurface(surface);
        } catch (IllegalArgumentException e) {
            // A rejected surface marks the player failed; callers then see state 6 instead of 1
            // and stop.
            state = 6;
            busy.set(false);
            e.printStackTrace();
            return;
        }
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(0.0F, 0.0F);
        mediaPlayer.setScreenOnWhilePlaying(false);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        state = 1;
    }

    public final void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        state = 5;

        // Re-checking after acting honours a request that flipped wantPlaying while busy. Example:
        // pause runs, wantPlaying is now true, start2 restarts playback, finds it still wanted and
        // clears busy.
        if (wantPlaying.get()) {
            start2();
        } else {
            busy.set(false);
        }
    }

    public final void start2() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        state = 3;
        // The mirror of pause: if hiding was requested meanwhile, playback is paused again before
        // busy is cleared.
        if (!wantPlaying.get()) {
            pause();
        } else {
            busy.set(false);
        }
    }

    public final void loadSource() {
        state = 2;
        pendingSource = IoUtils.getVideoSource(context);

        // An unknown stored source is replaced by the default, and the default is saved so later
        // reads agree.
        boolean isReady = CollectionUtils.findSource(context, pendingSource) != null;
        if (!isReady) {
            pendingSource = WallpaperUtils.defaultVideoSource(context);
            IoUtils.saveVideoSource(context,  pendingSource);
        }

        boolean isDefault = WallpaperUtils.defaultVideoSource(context)
                .equals(pendingSource);

        try {
            // The default source is parsed as a Uri resolved through the context; any other source
            // is passed as a path string.
            if (isDefault) {
                mediaPlayer.setDataSource(context, Uri.parse(pendingSource));
            } else {
                mediaPlayer.setDataSource(pendingSource);
            }
        } catch (IOException e) {
            state = 6;
            busy.set(false);
            e.printStackTrace();
            return;
        }
        try {
            // busy is left set after a successful prepare; onPrepared is where the chain continues
            // to start2 or pause.
            mediaPlayer.prepare();
        } catch (IOException | IllegalStateException e) {
            state = 6;
            busy.set(false);
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        state = 6;
        // Queued steps are dropped and busy cleared, so the next show request finds state 6 and
        // posts resetTask to rebuild the player.
        handler.removeCallbacksAndMessages(null);
        busy.set(false);
        return false;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        try {
            this.mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        currentSource = pendingSource;
        pendingSource = null;
        if (wantPlaying.get()) {
            start2();
        } else {
            pause();
        }
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        // Reached after seekTask's seekTo(0); wantPlaying is normally still false there, so the
        // rewound video is paused in state 5.
        if (wantPlaying.get()) {
            start2();
        } else {
            pause();
        }
    }
}
