/*
 * Holds the server's video and thumbnail bases as plain static fields.
 */
package storage;

import android.content.Context;

/** The wallpaper server's base addresses: settings, each set before the gallery opens. */
public final class IoUtils {

    /** Base of the videos, id + ".mp4". */
    public static String videoBase;

    /** Base of the thumbnails, id + ".webp". */
    public static String thumbnailBase;

    /**
     * The context is not read; this is null until thumbnailBase is set.
     */
    public static String getThumbnailBase(Context context) {
        return thumbnailBase;
    }
}
