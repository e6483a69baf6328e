/*
 * Checks where the bottom-line row draws its line by recording every rectangle passed to drawRect
 * on a RectCanvas. The first test calls onDraw directly on a row laid out away from the origin.
 * The second draws a whole FrameLayout that holds the row, so the row is reached through the
 * normal draw pass.
 */
package cn.cynevik.assistant.android.notes.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import cn.cynevik.android.R;

/** The row layout with a bottom line draws the line along its own bottom edge, wherever it sits. */
@RunWith(RobolectricTestRunner.class)
public class LinearLayoutBottomLineTest {

    @Test
    public void lineRunsAlongTheLayoutsOwnBottomEdge() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LinearLayoutBottomLine row = new LinearLayoutBottomLine(context, null);
        // The bounds give a width of 500 and a height of 120, so the line is expected in the row's
        // own coordinates, ending at x 500 and y 120, not at the parent offsets 600 and 420.
        row.layout(100, 300, 600, 420);
        RectCanvas canvas = new RectCanvas();

        // Calling onDraw directly skips background and child drawing, so only the row's own line
        // reaches the canvas.
        row.onDraw(canvas);

        float line = context.getResources().getDimensionPixelSize(R.dimen.default_divider_height);
        // The expected rectangle starts 22 dp in, converted to pixels, and spans one divider
        // height upward from the bottom edge: top is 120 minus the divider height, bottom is 120.
        assertEquals(List.of(new RectF(AppUtils.dpToPx(22.0F), 120 - line, 500, 120)), canvas.drawn);
    }

    @Test
    public void lineIsDrawnInAScreenWithoutABackground() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        FrameLayout screen = new FrameLayout(context);
        screen.addView(new LinearLayoutBottomLine(context, null), 500, 120);
        // Exact measure specs of 500 by 120 give the child its full size, so there is a line to
        // draw.
        screen.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 500, 120);
        RectCanvas canvas = new RectCanvas();

        screen.draw(canvas);

        // Exactly one recorded rectangle shows the row's line was drawn once through the normal
        // draw pass. The screen has no background, so no other drawRect call is expected.
        assertEquals(1, canvas.drawn.size());
    }

    /** Records the rectangles drawn on it. */
    private static final class RectCanvas extends Canvas {
        /**
         * Only the five-float drawRect overload is recorded; other draw calls go to the base
         * Canvas and leave this list unchanged.
         */
        final List<RectF> drawn = new ArrayList<>();

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            drawn.add(new RectF(left, top, right, bottom));
        }
    }
}
