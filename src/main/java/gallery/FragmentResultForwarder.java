package gallery;

import android.os.Bundle;

import androidx.fragment.app.s0_2;

/**
 * Hands fragment results to the item fragment's q. One instance is registered per key: mode 0 for
 * "gf_rks", mode 1 for "gf_rkdp". Every mode stores and forwards the same way.
 */
public final class FragmentResultForwarder implements s0_2 {

    public final GalleryItemFragment galleryItemFragment;
    public final int mode;

    public FragmentResultForwarder(GalleryItemFragment fragment, int mode) {
        this.mode = mode;
        switch (mode){
            case 0:
                this.galleryItemFragment = fragment;
                break;
            case 1:
                this.galleryItemFragment = fragment;
                break;
            default:
                this.galleryItemFragment = fragment;
        }


    }

    @Override
    public final void q(Bundle bundle, String str) {

        // Filtering by key and item id happens in the fragment.
        switch (mode){
            case 0:
                this.galleryItemFragment.q(bundle, str);
                break;
            default:
                this.galleryItemFragment.q(bundle, str);
                break;
        }


    }
}
