/*
 * Supplies one GalleryItemFragment per list entry to a ViewPager2, passing the page position and
 * the entry as arguments.
 */
package gallery;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public final class GalleryPagerAdapter extends FragmentStateAdapter {
    /**
     * Held by reference, so getItemCount reflects its current size. Elements must be Strings for
     * the cast in createFragment.
     */
    public final List items;

    public GalleryPagerAdapter(FragmentActivity fragmentActivity, List list) {
        super(fragmentActivity);
        this.items = list;
    }

    @Override
    final public int getItemCount() {
        return this.items.size();
    }

    /**
     * The page at the position: its item id in "fo0" and its list entry in "fo1".
     */
    @Override
    public final Fragment createFragment(int position) {
        Bundle args = new Bundle();
        // Position 2 gives "fo0"=2 and "fo1"=items.get(2), which GalleryItemFragment.onCreate
        // reads back.
        args.putInt("fo0", position);
        args.putString("fo1", (String) items.get(position));
        GalleryItemFragment fragment = new GalleryItemFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
