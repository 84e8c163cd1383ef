/*
 * Checks that CarouselDebugDecoration draws one magenta line per keyline, spanning the padded
 * cross axis, in both orientations. drawnLines builds an empty RecyclerView and lays it out at 400
 * by 800. It then draws the view into a Canvas whose drawLine checks the paint and records the
 * coordinates.
 */
package carousel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.talvilin.wallpaper.music.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarouselDebugDecorationTest {

    /** Lays out a 400x800 carousel with paddings 10, 20, 30, 40 and draws it. */
    static List<float[]> drawnLines(int orientation, boolean withKeylines) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new CarouselLayoutManager(orientation));
        // The adapter has no items, so any lines come from the keylines alone.
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return null;
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 0;
            }
        });
        CarouselDebugDecoration decoration = new CarouselDebugDecoration();
        if (withKeylines) {
            // Two default keylines are set directly on the field.
            decoration.keylines = List.of(new Keyline(), new Keyline());
        }
        view.addItemDecoration(decoration);
        view.setPadding(10, 20, 30, 40);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
        // Every line's stroke width must equal this dimension exactly.
        float width = context.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width);
        List<float[]> lines = new ArrayList<>();
        // Only drawLine is overridden; each call is checked and kept, in draw order.
        view.draw(new Canvas() {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                assertEquals(width, paint.getStrokeWidth(), 0f);
                assertEquals(Color.MAGENTA, paint.getColor());
                lines.add(new float[] {x0, y0, x1, y1});
            }
        });
        return lines;
    }

    @Test
    public void drawsOneLineAcrossThePaddedCrossAxisPerKeyline() {
        List<float[]> lines = drawnLines(RecyclerView.HORIZONTAL, true);
        assertEquals(2, lines.size());
        // Horizontal: the line runs from top padding 20 down to 800 - 40 = 760.
        assertArrayEquals(new float[] {0, 20, 0, 760}, lines.get(1), 0f);

        lines = drawnLines(RecyclerView.VERTICAL, true);
        assertEquals(2, lines.size());
        // Vertical: the line runs from left padding 10 across to 400 - 30 = 370.
        assertArrayEquals(new float[] {10, 0, 370, 0}, lines.get(0), 0f);

        assertEquals(0, drawnLines(RecyclerView.VERTICAL, false).size());
    }
}
