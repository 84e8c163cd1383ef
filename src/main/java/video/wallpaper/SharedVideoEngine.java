/*
 * Adapts the process-wide VideoPlayer to PlaybackControl for non-preview engines. Each instance
 * keeps its own visible flag and acts only on transitions. Showing sets wantPlaying and, if the
 * player is not busy, posts the task that matches its state. Hiding clears wantPlaying and rewinds
 * a playing video. While the player is busy only wantPlaying changes, and the running chain reads
 * it when it ends; release posts the teardown task at most once per instance.
 */
package video.wallpaper;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.Surface;

import common.WallpaperUtils;

public final class SharedVideoEngine
        implements PlaybackControl {

    /**
     * Shared by every SharedVideoEngine; the first one creates it and the teardown task clears it.
     */
    public static VideoPlayer sharedPlayer;

    public boolean released, visible;

    public SharedVideoEngine(Context context, Surface surface) {
        super();
        if (sharedPlayer == null) {
            synchronized (VideoPlayer.class) {
                // Checked again inside the lock so engines constructed at the same moment create
                // only one player.
                if (sharedPlayer == null) {
                    sharedPlayer = new VideoPlayer(context, surface);
                }
            }
        }
        released = false;
        visible = false;
    }

    @Override
    public final void setVisible(boolean visible) {
        if (!released && sharedPlayer != null) {
            Context context = sharedPlayer.context; // may be null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Display display;
                // a dozing display keeps the video stopped unless it was already shown
                visible = visible && (WallpaperUtils.wasVisible || context == null
                        || (display = context.getDisplay()) == null
                        || !(display.getState() == Display.STATE_DOZE
                                || display.getState() == Display.STATE_DOZE_SUSPEND
                                || display.getState() == Display.STATE_ON_SUSPEND));
                // Example: hidden, then shown again while the display dozes, the stored false
                // keeps the result false; shown before dozing, the stored true keeps it true.
                WallpaperUtils.wasVisible = visible;
            }
            if (visible) {
                if (!this.visible) {
                    VideoPlayer instance = sharedPlayer;
                    instance.wantPlaying.set(true);
                    if (!instance.busy.get()) {
                        // Missing, idle or failed players are rebuilt, paused ones resumed and
                        // created ones prepared; in any other state nothing is posted.
                        if (instance.mediaPlayer == null || instance.state == 0 || instance.state == 6) { // idle || error
                            instance.busy.set(true);
                            instance.handler.removeCallbacksAndMessages(null);
                            instance.handler.postDelayed(instance.resetTask, 50L);
                        } else if (instance.state == 5) { // paused
                            instance.busy.set(true);
                            instance.handler.removeCallbacksAndMessages(null);
                            instance.handler.postDelayed(instance.resumeTask, 50L);
                        } else if (instance.state == 1) { // created
                            instance.busy.set(true);
                            instance.handler.removeCallbacksAndMessages(null);
                            instance.handler.postDelayed(instance.prepareTask, 50L);
                        }
                    }
                    this.visible = true;
                }
            } else {
                if (this.visible) {
                    VideoPlayer instance = sharedPlayer;
                    instance.wantPlaying.set(false);
                    if (!instance.busy.get()) {
                        // Only a playing video is rewound; a paused or loading player sees the
                        // cleared wantPlaying when its current step ends.
                        if (instance.state != 0 && instance.state == 3) { // playing
                            instance.busy.set(true);
                            instance.handler.removeCallbacksAndMessages(null);
                            instance.handler.post(instance.seekTask);
                        }
                    }
                    this.visible = false;
                }
            }
        }
    }

    @Override
    public final void release() {
        if (released) {
            return;
        }
        if (sharedPlayer != null) {
            released = true;
            sharedPlayer.busy.set(true);
            sharedPlayer.handler.removeCallbacksAndMessages(null);
            // Action 1 selects the teardown branch of PlayerTask.
            sharedPlayer.handler.post(new PlayerTask(sharedPlayer, 1));
        }
    }
}
