package gallery;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

/**
 * Hands fragment results to the item fragment's onFragmentResult. One instance is registered per key: mode 0 for
 * "gf_rks", mode 1 for "gf_rkdp". Every mode stores and forwards the same way.
 */
public final class FragmentResultForwarder implements FragmentResultListener {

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
    public final void onFragmentResult(String str, Bundle bundle) {

        // Filtering by key and item id happens in the fragment.
        switch (mode){
            case 0:
                this.galleryItemFragment.onFragmentResult(str, bundle);
                break;
            default:
                this.galleryItemFragment.onFragmentResult(str, bundle);
                break;
        }


    }
}
