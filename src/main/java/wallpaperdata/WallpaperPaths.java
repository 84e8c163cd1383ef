/*
 * Returns WallpaperUtils' bundled video source under another name; it adds no other logic.
 */
package wallpaperdata;

import android.content.Context;

import common.WallpaperUtils;

/** The bundled wallpaper video, under the name the screens use. */
public final class WallpaperPaths {

    public static String defaultPath(Context context) {
        return WallpaperUtils.defaultVideoSource(context);
    }
}
