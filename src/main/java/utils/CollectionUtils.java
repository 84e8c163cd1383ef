/*
 * Maps a media path to where its playable video lies on the device, using util.CollectionUtils's
 * download folder.
 */
package utils;

import android.content.Context;

import java.io.File;

import common.WallpaperUtils;

public final class CollectionUtils {

    /**
     * Hidden text is not decoded: no decoder ships, so this gives nothing back. The server
     * addresses it stood for are settings (storage.IoUtils).
     */
    public static String decrypt(String cipherText, String key) {
        return null;
    }

    /**
     * The bundled video's path itself (it needs no download), else the saved file of a media path
     * (named after its last slash) when it exists, else null.
     */
    public static String findAppliedWallpaper(Context context, String mediaPath) {
        if (mediaPath.equals(WallpaperUtils.defaultVideoSource(context))) {
            return mediaPath;
        }
        // Only the last segment names the file: a path ending /v/abc.mp4 looks for abc.mp4, and a
        // path with no slash is used whole.
        File file = new File(util.CollectionUtils.getDownloadDir(context), mediaPath.substring(mediaPath.lastIndexOf('/') + 1));
        // A directory of that name counts as missing.
        return file.isFile() ? file.getPath() : null;
    }
}
