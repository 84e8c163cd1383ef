/*
 * Draws one debug line across the carousel for each keyline. On each onDraw it takes the stroke
 * width from a dimension resource and computes one color for every line. The keyline position
 * fixes one coordinate of the line, and the other runs between values read through the layout
 * manager's q field. Which axis is fixed depends on the layout manager's G0() result.
 */
package carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.talvilin.wallpaper.music.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import support.ColorMath;

public final class CarouselDebugDecoration extends ItemDecoration {
    public final Paint debugPaint = new Paint();
    /**
     * Starts as an empty unmodifiable list, so onDraw draws nothing until a list is assigned.
     */
    public List<Keyline> keylines = Collections.unmodifiableList(new ArrayList<>());

    public CarouselDebugDecoration() {
        // This width lasts only until the first onDraw, which replaces it with the dimension
        // resource.
        this.debugPaint.setStrokeWidth(5.0f);
        this.debugPaint.setColor(-65281);
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView) {
        this.debugPaint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
        for (Keyline keyline : keylines) {
            ThreadLocal colorBuffer = ColorMath.tempArray;
            // blend magenta towards blue with a fraction of 0
            float fromWeight = 1.0f - 0.0f;
            // With a fraction of 0, fromWeight is 1 and the blue weight is 0, so each channel
            // equals the start color's. For alpha, that is alpha(blue)*0 + alpha(magenta)*1.
            float alpha = Color.alpha(-16776961) * 0.0f + Color.alpha(-65281) * fromWeight;
            float red = Color.red(-16776961) * 0.0f + Color.red(-65281) * fromWeight;
            float green = Color.green(-16776961) * 0.0f + Color.green(-65281) * fromWeight;
            float blue = Color.blue(-16776961) * 0.0f + Color.blue(-65281) * fromWeight;
            this.debugPaint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
            // The layout manager is cast without a check, so the RecyclerView must use a
            // CarouselLayoutManager or drawing throws.
            boolean horizontal = ((CarouselLayoutManager) recyclerView.getLayoutManager()).G0();
            // startY keeps this value only in the else branch; the other branch overwrites it.
            float startY = keyline.position;
            CarouselLayoutManager layoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
            float endY;
            float startX;
            float endX;
            // In this branch x stays at the keyline's position, from the end padding to the start
            // bound. Otherwise y does, from the start padding to the end bound.
            if (horizontal) {
                startY = layoutManager.q.getEndPadding();
                endY = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.getStartBound();
                startX = keyline.position;
                endX = keyline.position;
            } else {
                startX = layoutManager.q.getStartPadding();
                endX = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.getEndBound();
                endY = keyline.position;
            }
            canvas.drawLine(startX, startY, endX, endY, this.debugPaint);
        }
    }
}
