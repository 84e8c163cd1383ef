/*
 * Starts a reload of the shared player when the stored video source changes to something other
 * than what is currently prepared.
 */
package video.wallpaper;

import android.content.SharedPreferences;

import common.WallpaperUtils;

public final class PreferenceWatcher implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final VideoPlayer player;

    public PreferenceWatcher(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, final String key) {
        if (SharedVideoEngine.sharedPlayer == null) {
            return;
        }
        if (player.handler == null || player.looper == null || player.thread == null) {
            return;
        }
        // An idle or failed player reads the stored source again on its next reset, so nothing is
        // queued here.
        if (player.state == 0 || player.state == 6) { // idle or error
            return;
        }
        if (player.mediaPlayer == null || prefs == null || key == null) {
            return;
        }
        if (key.equals("n_w1")) {
            String source = prefs.getString(key, WallpaperUtils.defaultVideoSource(player.context));
            // Nothing is queued before a first source has been prepared, or when the new value
            // equals the prepared one.
            if (player.currentSource == null || source == null || player.currentSource.equals(source)) {
                return;
            }
            player.busy.set(true);
            player.handler.removeCallbacksAndMessages(null);
            // Queued steps are dropped so setupTask runs next and resets and reloads the player on
            // its thread.
            player.handler.post(player.setupTask);
        }
    }
}
