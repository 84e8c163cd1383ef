/*
 * Gives every pager item equal left and right spacing, taken from one dimension resource.
 */
package gallery;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.talvilin.wallpaper.music.R;

import androidx.recyclerview.widget.RecyclerView;

public final class GalleryItemDecoration extends RecyclerView.ItemDecoration {

    public final int horizontalMargin;

    public GalleryItemDecoration(Context context) {
        // getDimension returns pixels as a float; the cast truncates, so 12.7 becomes 12.
        this.horizontalMargin = (int) context.getResources().getDimension(R.dimen.dimen_vp_current_item_horizontal_margin);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Top and bottom keep whatever values outRect already holds.
        outRect.right = horizontalMargin;
        outRect.left = this.horizontalMargin;
    }
}
