// Stand-in for the Google Mobile Ads SDK: hands an app-open load's result to the app's callback.
package com.google.android.gms.internal.ads;

import adload.LoadCallback;

public final class ia {

    public final LoadCallback callback;
    public final String adUnitId;

    public ia(LoadCallback callback, String adUnitId) {
        this.callback = callback;
        this.adUnitId = adUnitId;
    }
}
