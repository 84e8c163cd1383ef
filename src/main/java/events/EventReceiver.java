/*
 * Handles a broadcast by the branch its tag picks; only tag 14 acts, and every other tag lets the
 * broadcast go unhandled.
 */
package events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import video.wallpaper.LiveWallpaperEngine;

/**
 * Broadcast steps registered by the app's parts; the tag picks the step.
 */
public final class EventReceiver extends BroadcastReceiver {

    public final int tag;
    /**
     * Cast to the type the tag's branch expects; for tag 14, anything but a LiveWallpaperEngine
     * throws ClassCastException.
     */
    public final Object owner;

    public EventReceiver(int tag, Object owner) {
        super();
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (tag) {
            case 14: // screen on
                // A show that came while the display dozed was held back; now that the screen is
                // on, the engine's visibility is passed on again.
                LiveWallpaperEngine engine = (LiveWallpaperEngine) owner;
                // Without an inner engine there is nothing to pass visibility to.
                if (engine.engine != null) {
                    engine.engine.setVisible(engine.visible && engine.isVisible());
                }
                break;
        }
    }
}
