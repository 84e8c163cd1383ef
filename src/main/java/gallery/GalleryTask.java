/*
 * A Runnable whose tag picks the step; tag 23 ends the gallery's wait, and every other tag does
 * nothing.
 */
package gallery;

import com.talvilin.wallpaper.gallery.ActivityGallery;

/**
 * Delayed steps, by tag. Tag 23: the gallery waited for a rewarded ad that is not there; the
 * loading dialog goes and the save goes on as after a dismissed ad.
 */
public final class GalleryTask implements Runnable {
    public final int tag;
    public final Object owner;

    public GalleryTask(int tag, Object owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (tag) {
            case 23:
                ActivityGallery gallery = (ActivityGallery) owner;
                // The dialog may never have been made or may already be gone, so it is dismissed
                // only when present and showing.
                if (gallery.loadingDialog != null && gallery.loadingDialog.isShowing()) {
                    gallery.loadingDialog.dismiss();
                }
                // Runs whether or not the dialog was showing.
                new GalleryCallback(gallery, 0).H();
                break;
            default:
                break;
        }
    }
}
