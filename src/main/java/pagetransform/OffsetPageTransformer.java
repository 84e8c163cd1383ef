/*
 * Moves each ViewPager2 page horizontally against its position.
 */
package pagetransform;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Shifts each page toward the current one by the offset per page, so the neighbours' edges show.
 */
public final class OffsetPageTransformer implements ViewPager2.PageTransformer {
    public final float offset;

    public OffsetPageTransformer(float offset) {
        this.offset = offset;
    }

    @Override
    public final void transformPage(View page, float position) {
        // With offset 40, position 1 moves 40 px left, position -1 moves 40 px right, and position
        // 0 stays put.
        page.setTranslationX(-offset * position);
    }
}
