// Stand-in for the Google Mobile Ads SDK: an app-open ad. No ad loads unless a test hands one in.
package appopen;

import adload.LoadCallback;

import adrequest.AdRequestData;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;

public class OpenAd {

    /** The ad the next load answers with; only a test sets it. */
    public static OpenAd nextAd;

    public FullScreenContentCallback contentCallback;

    public static void load(Context context, String adUnitId, AdRequestData request, LoadCallback callback) {
        LoadCallback.answer(callback, takeNext());
    }

    public static OpenAd takeNext() {
        OpenAd ad = nextAd;
        nextAd = null;
        return ad;
    }

    public void setContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    /** Shows the ad: the callback hears it shown, then dismissed. */
    public void show(Activity activity) {
        FullScreenContentCallback callback = contentCallback;
        if (callback != null) {
            callback.J();
            new Handler(Looper.getMainLooper()).post(callback::H);
        }
    }
}
