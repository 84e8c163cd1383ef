/*
 * Reacts to page selection for the tag it was built with; only tag 2 acts, on an ActivityGallery
 * owner.
 */
package gallery;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.talvilin.wallpaper.gallery.ActivityGallery;

/**
 * Page changes, by tag. Tag 2: the gallery's new page becomes the current one; its overlay waits
 * for the page's state and the background follows.
 */
public final class GalleryPageCallback extends ViewPager2.OnPageChangeCallback {
    public final int tag;
    public final Object owner;

    public GalleryPageCallback(int tag, Object owner) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (tag) {
            case 2:
                ActivityGallery gallery = (ActivityGallery) owner;
                // GalleryResultListener compares reports against this, so it must change before
                // any report from the new page arrives.
                gallery.currentPosition = position;
                // Stays hidden until the new page reports a state.
                gallery.overlayLayout.setVisibility(View.INVISIBLE);
                gallery.loadImage();
                break;
            default:
                break;
        }
    }
}
