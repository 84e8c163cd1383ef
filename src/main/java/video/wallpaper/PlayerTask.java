/*
 * Creates and tears down the shared VideoPlayer on its handler thread. Action 0 is posted by the
 * VideoPlayer constructor. Any other action is posted by SharedVideoEngine.release and dismantles
 * the player, its thread and the static shared reference.
 */
package video.wallpaper;

import data.CollectionUtils;

public final class PlayerTask
        implements Runnable {

    public final int action;
    public final VideoPlayer player;

    public PlayerTask(VideoPlayer player, int action) {
        super();
        this.action = action;
        this.player = player;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: // create
                player.createPlayer();
                // If a show request already set wantPlaying, the source loads at once; otherwise
                // busy is cleared and the player waits in state 1.
                if (player.state != 0 && player.state == 1 && player.wantPlaying.get()) {
                    player.loadSource();
                } else {
                    player.busy.set(false);
                }
                break;
            default: // destroy
                if (player.prefsListener != null) {
                    try {
                        CollectionUtils.getPreferences(player.context).unregisterOnSharedPreferenceChangeListener(player.prefsListener);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                player.state = 0;
                player.pendingSource = null;
                player.currentSource = null;
                player.context = null;
                player.surface = null;
                if (player.mediaPlayer != null) {
                    player.mediaPlayer.release();
                    player.mediaPlayer = null;
                    player.state = 0;
                }
                if (player.handler != null) {
                    player.handler.removeCallbacksAndMessages(null);
                }
                player.handler = null;
                if (player.looper != null) {
                    player.looper.quit();
                }
                player.looper = null;
                if (player.thread != null) {
                    player.thread.quit();
                }
                player.thread = null;
                // Clearing the static reference lets the next SharedVideoEngine build a fresh
                // player, since the VideoPlayer constructor throws while one is still set.
                SharedVideoEngine.sharedPlayer = null;
                break;
        }
    }
}
