package common;

import android.content.Context;

import com.talvilin.wallpaper.music.R;

/**
 * The bundled wallpaper video and the engine state shared by every wallpaper surface.
 */
public final class WallpaperUtils {

    /** Whether the shared engine was last asked to show the video. */
    public static boolean wasVisible;

    /** The bundled video as an android.resource Uri string, opened through the context. */
    public static String defaultVideoSource(Context context) {
        return "android.resource://" + context.getPackageName() + "/" + R.raw.default_wallpaper;
    }
}
