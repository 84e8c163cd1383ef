/*
 * Turns a page's reported WallpaperState into the gallery's overlay: hidden while loading,
 * otherwise labelled and shown. Reports from pages other than the one GalleryPageCallback last
 * made current are dropped, so a neighbour that finishes first cannot change the overlay.
 */
package fragmentresult;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentResultListener;

import com.talvilin.wallpaper.gallery.ActivityGallery;

import gallery.WallpaperState;

/**
 * The pages' "ag_rk" reports. Only the current page's state counts: LOADING hides the overlay, GOT
 * and SET show it with what a tap does.
 */
public final class GalleryResultListener implements FragmentResultListener {
    public final ActivityGallery gallery;

    public GalleryResultListener(ActivityGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onFragmentResult(String key, Bundle bundle) {
        WallpaperState state = (WallpaperState) bundle.getSerializable("ag_ke");
        // A bundle without ag_kp reads as -1, which matches no position onPageSelected gives, so
        // the report is dropped.
        if (state == null || bundle.getInt("ag_kp", -1) != gallery.currentPosition) {
            return;
        }
        switch (state) {
            case LOADING_WALLPAPER:
                gallery.overlayLayout.setVisibility(View.INVISIBLE);
                break;
            case GOT_WALLPAPER:
                gallery.topText.setText("Save wallpaper");
                gallery.bottomText.setText("Tap to save this video to your wallpapers");
                gallery.showOverlay(state);
                break;
            // Covers SET_WALLPAPER and any other state but the two above.
            default:
                gallery.topText.setText("Set wallpaper");
                gallery.bottomText.setText("Tap to set this video as your live wallpaper");
                gallery.showOverlay(state);
                break;
        }
    }
}
