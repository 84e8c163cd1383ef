// Stand-in for the Google Mobile Ads SDK: an ad load run on its background executor. No ad loads unless a test hands one in.
package async;

import adload.LoadCallback;

import adrequest.AdRequestData;

import android.content.Context;

import appopen.OpenAd;

public final class AdLoadRunnable implements Runnable {

    public final LoadCallback callback;

    public AdLoadRunnable(Context context, String adUnitId, AdRequestData request, LoadCallback callback, int format,
                          int orientation) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LoadCallback.answer(callback, OpenAd.takeNext());
    }
}
