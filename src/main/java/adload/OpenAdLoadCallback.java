package adload;

import adcore.LoadError;

import appopen.OpenAd;

/**
 * An app-open load's result: the ad, or none, and the manager is no longer loading.
 */
public final class OpenAdLoadCallback extends LoadCallback {
    public final OpenAdManager manager;

    public OpenAdLoadCallback(OpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onLoaded(Object ad) {
        manager.appOpenAd = (OpenAd) ad;
        manager.isLoadingAd = false;
    }

    @Override
    public final void onLoadFailed(LoadError error) {
        manager.appOpenAd = null;
        manager.isLoadingAd = false;
    }
}
