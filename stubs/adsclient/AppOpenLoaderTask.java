// Stand-in for the Google Mobile Ads SDK: builds the ad manager an app-open load runs through.
package adsclient;

import android.content.Context;

import com.google.android.gms.internal.ads.lk;

public final class AppOpenLoaderTask {

    public AppOpenLoaderTask(android.support.v4.media.d_2 factory, Context context, AdSizeParcel size, String adUnitId,
                             lk adapterCreator) {
    }

    public Object run(Context context, boolean remote) {
        return new AdManagerStub();
    }
}
