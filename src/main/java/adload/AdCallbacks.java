package adload;

import adcore.LoadError;

import appopen.OpenAd;

import com.talvilin.wallpaper.gallery.ActivityGallery;

/**
 * Ad load results, by tag. Tag 1: the gallery's interstitial goes into interstitialAd, and the
 * gallery is no longer loading one.
 */
public final class AdCallbacks extends LoadCallback {
    public final int tag;
    public final Object owner;

    public AdCallbacks(int tag, Object owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void onLoaded(Object ad) {
        switch (tag) {
            case 1:
                ActivityGallery gallery = (ActivityGallery) owner;
                gallery.interstitialLoading = false;
                gallery.interstitialAd = (OpenAd) ad;
                break;
            default:
                break;
        }
    }

    @Override
    public final void onLoadFailed(LoadError error) {
        switch (tag) {
            case 1:
                ActivityGallery gallery = (ActivityGallery) owner;
                gallery.interstitialLoading = false;
                gallery.interstitialAd = null;
                break;
            default:
                break;
        }
    }
}
