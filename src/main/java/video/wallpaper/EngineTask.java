/*
 * A Runnable whose tag picks an engine step; tag 20 works on a FallbackEngine once its preview
 * shows, through the engine's state field: 1 loads and prepares the video, and 2 starts a video
 * prepared while hidden and moves to 3.
 */
package video.wallpaper;

import android.net.Uri;

import java.io.IOException;

import common.WallpaperUtils;
import data.CollectionUtils;
import io.IoUtils;

/**
 * Tasks the wallpaper engines post; the tag picks the task.
 */
public final class EngineTask implements Runnable {

    public final int tag;
    public final Object owner;

    public EngineTask(int tag, Object owner) {
        super();
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (tag) {
            case 20: // preview shown
                FallbackEngine engine = (FallbackEngine) owner;
                // A released or hidden engine is left alone; nothing here reposts the step.
                if (engine.released || !engine.visible) {
                    return;
                }
                if (engine.state == 1) { // created: load the chosen video, or the bundled one
                    String source = IoUtils.getVideoSource(engine.context);
                    String bundled = WallpaperUtils.defaultVideoSource(engine.context);
                    // When findSource gives null for the stored source, the bundled video plays
                    // instead.
                    if (CollectionUtils.findSource(engine.context, source) == null) {
                        source = bundled;
                    }
                    try {
                        // The bundled source goes in as a Uri with the context, and any other
                        // source as a plain path string.
                        if (bundled.equals(source)) {
                            engine.mediaPlayer.setDataSource(engine.context, Uri.parse(source));
                        } else {
                            engine.mediaPlayer.setDataSource(source);
                        }
                        // onPrepared starts it while the preview is still shown.
                        engine.mediaPlayer.prepare();
                    } catch (IOException | IllegalStateException e) {
                        e.printStackTrace();
                        engine.showRestartHint();
                    }
                } else if (engine.state == 2) { // prepared while hidden
                    engine.mediaPlayer.start();
                    engine.state = 3;
                }
                break;
        }
    }
}
