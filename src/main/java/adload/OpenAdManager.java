package adload;

import appopen.OpenAd;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Holds the app-open ad of one host and is that ad's content callback: once the ad is dismissed or
 * fails to show, the ad is dropped and the host goes on.
 */
public final class OpenAdManager extends FullScreenContentCallback {
    public final OpenAdHost host;
    public OpenAd appOpenAd;
    public boolean isLoadingAd;
    public boolean isShowingAd;

    public OpenAdManager(OpenAdHost host) {
        this.host = host;
    }

    @Override
    public final void G() {
        H();
    }

    @Override
    public final void H() {
        appOpenAd = null;
        isShowingAd = false;
        host.onShowAdComplete();
    }
}
