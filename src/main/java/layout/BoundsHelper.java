/*
 * Abstract base that fixes an orientation and asks subclasses for the start and end bounds and
 * paddings of a RecyclerView layout manager.
 */
package layout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The edges of a layout manager for one orientation.
 */
public abstract class BoundsHelper {
    public final int orientation;

    public BoundsHelper(int orientation, RecyclerView.LayoutManager layoutManager) {
        this.orientation = orientation;
    }

    public abstract int getStartBound();

    public abstract int getStartPadding();

    public abstract int getEndBound();

    public abstract int getEndPadding();
}
