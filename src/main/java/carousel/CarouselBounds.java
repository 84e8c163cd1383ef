/*
 * Reports edge positions of a CarouselLayoutManager and switches on mode. Mode 0 applies left and
 * right padding, and any other mode applies bottom and top padding; the remaining values are the
 * raw size or 0.
 */
package carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

import layout.BoundsHelper;

public final class CarouselBounds extends BoundsHelper {

    public final CarouselLayoutManager manager;
    public final int mode;
    public CarouselBounds(int orientation, CarouselLayoutManager carouselLayoutManager, int mode) {
        super(orientation, null);
        this.mode = mode;
        this.manager = carouselLayoutManager;
    }

    /**
     * For example, with height 800 and bottom padding 20, mode 0 gives 800 and mode 1 gives 780.
     */
    public final int getStartBound() {
        return switch (mode) {
            case 0 ->  this.manager.height;
            default ->  this.manager.height - this.manager.getPaddingBottom();
        };
    }

    public final int getStartPadding() {
        return switch (mode) {
            case 0 -> this.manager.getPaddingLeft();
            default -> 0;
        };
    }

    /**
     * For example, with width 600 and right padding 16, mode 0 gives 584 and any other mode gives
     * 600.
     */
    public final int getEndBound() {
        return switch (mode) {
            case 0 -> this.manager.width - this.manager.getPaddingRight();
            default -> this.manager.width;
        };
    }

    public final int getEndPadding() {
        return switch (mode) {
            case 0 -> 0;
            default -> this.manager.getPaddingTop();
        };
    }




}
