/*
 * Reads and writes the chosen video source under preference key n_w1, in the store
 * data.CollectionUtils gives.
 */
package io;

import android.content.Context;

import common.WallpaperUtils;
import data.CollectionUtils;

/** The wallpaper's video source preference, n_w1. */
public final class IoUtils {

    public static String getVideoSource(Context context) {
        // Before any save, the bundled video is the answer.
        return CollectionUtils.getPreferences(context).getString("n_w1", WallpaperUtils.defaultVideoSource(context));
    }

    public static void saveVideoSource(Context context, String source) {
        CollectionUtils.getPreferences(context).edit().putString("n_w1", source).apply();
    }
}
