package data;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import common.WallpaperUtils;

public final class CollectionUtils {

    /** The app's one preferences store, shared by the screens and the wallpaper service. */
    public static SharedPreferences getPreferences(Context context) {
        return app.prefs.sync.PrefsStore.shared(context, "wallpaper");
    }

    /** The source when it can be played: the bundled video or a file that exists; else null. */
    public static String findSource(Context context, String source) {
        if (source == null) {
            return null;
        }
        if (source.equals(WallpaperUtils.defaultVideoSource(context)) || new File(source).isFile()) {
            return source;
        }
        return null;
    }
}
