// Stand-in for Material's CarouselLayoutManager: keeps its laid-out size and bounds helper; it places no items.
package com.google.android.material.carousel;

import androidx.recyclerview.widget.RecyclerView;

import carousel.CarouselBounds;
import layout.BoundsHelper;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public int width;
    public int height;
    public final BoundsHelper q;

    public CarouselLayoutManager(int orientation) {
        // Across the scrolling axis the paddings hold: mode 1 reads the vertical ones, mode 0 the horizontal.
        q = new CarouselBounds(orientation, this, orientation == RecyclerView.HORIZONTAL ? 1 : 0);
    }

    public boolean G0() {
        return q.orientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        width = getWidth();
        height = getHeight();
    }
}
