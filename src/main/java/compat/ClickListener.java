package compat;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talvilin.wallpaper.gallery.ActivityGallery;
import com.talvilin.wallpaper.livewallpaper.MyWallpaperService;

import gallery.GalleryItemFragment;
import gallery.WallpaperState;

import utils.CollectionUtils;

/**
 * Taps, by tag. Tag 4: the gallery's overlay does the next step for the state its page reported.
 */
public final class ClickListener implements View.OnClickListener {
    public final int tag;
    public final Object owner;

    public ClickListener(int tag, Object owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (tag) {
            case 4:
                ActivityGallery gallery = (ActivityGallery) owner;
                if (gallery.pendingCallback == WallpaperState.GOT_WALLPAPER) {
                    // Downloaded: the rewarded ad, or the wait, comes before the save.
                    ActivityGallery.showRewardAd(gallery);
                }
                if (gallery.pendingCallback == WallpaperState.SET_WALLPAPER) {
                    // Saved: the current page's saved file becomes the video source, and Android's
                    // picker is asked to show the live wallpaper that plays it.
                    for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof GalleryItemFragment
                                && ((GalleryItemFragment) fragment).itemId == gallery.currentPosition) {
                            String mediaPath = ((GalleryItemFragment) fragment).mediaPath;
                            io.IoUtils.saveVideoSource(gallery, CollectionUtils.findAppliedWallpaper(gallery, mediaPath));
                        }
                    }
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(gallery, MyWallpaperService.class));
                    gallery.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
