// Stand-in for the Google Mobile Ads SDK: its main-thread check.
package checks;

import android.os.Looper;

public final class Checks {

    public static void onMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
