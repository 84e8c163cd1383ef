// Stand-in for the Google Mobile Ads SDK: its start-up; there is no ad service to start.
package adsclient;

import android.content.Context;

public final class AdsInitializer {

    public static final AdsInitializer INSTANCE = new AdsInitializer();

    public static AdsInitializer getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Object listener) {
    }
}
