/*
 * Gives the bundled video's source as the local video path, via WallpaperUtils.
 */
package local;

import android.content.Context;

import common.WallpaperUtils;

/** The bundled video, the one local wallpaper. */
public final class LocalMedia {

    public static String getLocalVideoPath(Context context) {
        return WallpaperUtils.defaultVideoSource(context);
    }
}
