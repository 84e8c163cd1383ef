/*
 * File helpers for the external cache's free space and the internal wallpaper folder.
 */
package util;

import android.content.Context;

import java.io.File;

/** Where the video cache may grow and where saved wallpapers go. */
public final class CollectionUtils {

    /** Free bytes where the external cache is; 0 without external storage. */
    public static long getAvailableBytes(Context context) {
        File dir = context.getExternalCacheDir();
        return dir == null ? 0L : dir.getUsableSpace();
    }

    /** The app's wallpaper folder in internal storage, made on first use. */
    public static File getDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "wallpapers");
        // The result of mkdirs is ignored; the folder is returned whether it already existed, was
        // made now, or could not be made.
        dir.mkdirs();
        return dir;
    }
}
