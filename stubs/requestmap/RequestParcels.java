// Stand-in for the Google Mobile Ads SDK: turns a request into what the ad service receives.
package requestmap;

import adsclient.AdRequestParcel;

import android.content.Context;

public final class RequestParcels {

    public static AdRequestParcel build(Context context, AdRequestParcel request) {
        return request;
    }
}
