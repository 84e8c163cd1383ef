package gallery;

import androidx.fragment.app.v_2;

import java.util.List;

/**
 * The page count follows the list's size. The list is held by reference, so later changes to it
 * show here.
 */
public final class GalleryPagerAdapter extends androidx.viewpager2.adapter.f_2 {
    public final List items;

    public GalleryPagerAdapter(v_2 fragmentActivity, List list) {
        super(fragmentActivity);
        this.items = list;
    }

    @Override
    final public int a() {
        return this.items.size();
    }
}
