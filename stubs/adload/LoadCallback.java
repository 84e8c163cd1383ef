// Stand-in for the Google Mobile Ads SDK: an ad load's callback. No ad loads unless a test hands one in.
package adload;

import adcore.LoadError;

import android.os.Handler;
import android.os.Looper;

public abstract class LoadCallback {

    public abstract void onLoaded(Object ad);

    public abstract void onLoadFailed(LoadError error);

    /** Answers a load on the main looper: the ad a test handed in, else "no fill". */
    public static void answer(LoadCallback callback, Object ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                callback.onLoaded(ad);
            } else {
                callback.onLoadFailed(new LoadError(LoadError.NO_FILL, "No fill."));
            }
        });
    }
}
