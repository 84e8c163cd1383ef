/*
 * Stores the outcome of a rewarded ad load in ActivityGallery.
 */
package gallery;

import com.google.android.gms.internal.ads.gp;
import com.talvilin.wallpaper.gallery.ActivityGallery;

import adcore.LoadError;
import adload.LoadCallback;

/**
 * 广告回调
 */
public final class GalleryLoadListener extends LoadCallback {
    public final ActivityGallery gallery;

    public GalleryLoadListener(ActivityGallery activityGallery) {
        super();
        this.gallery = activityGallery;
    }
    @Override
    public final void onLoadFailed(LoadError loadAdError) {
        // Both outcomes reset rewardLoading, and a failure also clears any earlier rewardedAd.
        this.gallery.rewardLoading = false;
        this.gallery.rewardedAd = null;
    }
    @Override
    public final void onLoaded(Object rewardedAd) {
        // The loaded object must be a gp, or the cast throws.
        gp rewardedAd1 = (gp) rewardedAd;
        this.gallery.rewardLoading = false;
        this.gallery.rewardedAd = rewardedAd1;
    }
}
