/*
 * Writes debug and warning lines to Logcat, all under the tag PrefsStore.
 */
package logging;

import android.util.Log;

/** The preferences store's log. */
public final class DebugLog {

    public static void debug(String message) {
        Log.d("PrefsStore", message);
    }

    public static void warn(String message) {
        Log.w("PrefsStore", message);
    }
}
