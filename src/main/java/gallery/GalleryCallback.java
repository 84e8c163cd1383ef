package gallery;

import com.talvilin.wallpaper.gallery.ActivityGallery;

public final class GalleryCallback extends com.google.android.gms.ads.FullScreenContentCallback {
    public final ActivityGallery activity;
    public final int mode;

    public GalleryCallback(ActivityGallery activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void F() {
    }

    @Override
    public final void G() {
        // G differs from H only in mode 0, where nothing follows clearing rewardedAd.
        switch (mode){
            case 0:
                activity.rewardedAd = null;
                break;
            default:
                this.activity.interstitialAd = null;
                if (this.activity.pendingCallback == WallpaperState.GOT_WALLPAPER) {
                    ActivityGallery.sendPageResult(this.activity);
                    break;
                }
        }

    }

    @Override
    public final void H() {
        switch (mode){
            case 0:
                activity.rewardedAd = null;
                // rewardedAd is cleared first, so a later check of the activity sees no rewarded
                // ad while the interstitial is shown.
                if (activity.interstitialAd != null) {
                    activity.showInterstitialAd();
                } else {
                    ActivityGallery.sendPageResult(activity);
                }
                break;
            default:
                this.activity.interstitialAd = null;
                if (this.activity.pendingCallback == WallpaperState.GOT_WALLPAPER) {
                    ActivityGallery.sendPageResult(this.activity);
                }
                break;
        }
    }

    @Override
    public final void I() {
    }

    @Override
    public final void J() {
    }
}
