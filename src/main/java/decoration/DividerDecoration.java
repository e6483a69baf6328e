/*
 * Space reserved in getItemOffsets and lines painted in onDraw follow the same position rules and
 * the same line height, so each line lands in the gap left for it. Every row except the last gets
 * a line below it; row 0 gets one above and the last row one below only when the matching builder
 * flag is set.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line between the rows of a vertical list, made through DividerDecorationBuilder. Type 0
 * runs the line across the whole row; type 1 indents it by 18dp on both sides. The line above the
 * first row and the one below the last row are drawn only when the builder asks for them.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int type;
    private final boolean showFirst;
    private final boolean showLast;
    private final Paint paint = new Paint();

    private DividerDecoration(DividerDecorationBuilder builder) {
        this.type = builder.type;
        this.showFirst = builder.showFirst;
        this.showLast = builder.showLast;
        // Translucent black, with alpha 0x1F out of 0xFF.
        paint.setColor(0x1F000000);
    }

    private static int lineHeight(View view) {
        // Half a density-independent pixel, rounded and never below one pixel: density 3 gives 2
        // (1.5 rounds up), and density 1 gives 1.
        return Math.max(1, Math.round(view.getResources().getDisplayMetrics().density * 0.5f));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int line = lineHeight(view);
        // With 5 items, position 0 gets a top gap only if showFirst is set; positions 0 to 3
        // always get a bottom gap, while position 4 gets one only if showLast is set.
        int top = position == 0 && showFirst ? line : 0;
        int bottom = position < count - 1 || showLast ? line : 0;
        outRect.set(0, top, 0, bottom);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Type 1 insets the line by 18dp on both sides; at density 2 that is 36px each side.
        int margin = type == 1 ? Math.round(parent.getResources().getDisplayMetrics().density * 18) : 0;
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight() - margin;
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            int line = lineHeight(child);
            if (position == 0 && showFirst) {
                // Drawn in the top gap that getItemOffsets left above row 0.
                canvas.drawRect(left, child.getTop() - line, right, child.getTop(), paint);
            }
            if (position < count - 1 || showLast) {
                // Drawn in the gap just below the row, matching the bottom offset.
                canvas.drawRect(left, child.getBottom(), right, child.getBottom() + line, paint);
            }
        }
    }

    /**
     * Both flags start false; the draw methods only forward to the matching show methods.
     */
    public static class DividerDecorationBuilder {
        private final int type;
        private boolean showFirst;
        private boolean showLast;

        public DividerDecorationBuilder(int type) {
            this.type = type;
        }

        public DividerDecorationBuilder showFirstDivider(boolean show) {
            this.showFirst = show;
            return this;
        }

        public DividerDecorationBuilder showLastDivider(boolean show) {
            this.showLast = show;
            return this;
        }

        public DividerDecorationBuilder drawFirstDivider(boolean show) {
            return showFirstDivider(show);
        }

        public DividerDecorationBuilder drawLastDivider(boolean show) {
            return showLastDivider(show);
        }

        public DividerDecoration build() {
            return new DividerDecoration(this);
        }
    }
}
