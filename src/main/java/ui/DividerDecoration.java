/*
 * RecyclerView decoration that reserves the divider's intrinsic height below each item and draws
 * the divider into that gap, inset by optional start and end offsets. With no divider, offsets are
 * zero and nothing is drawn; that is the state after the no-arg constructor, or the context
 * constructor with hasMargin false, until setDivider is called.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    
    private final Rect bounds = new Rect();
    private Drawable divider;
    private int startOffset = 0;
    private int endOffset = 0;

    public DividerDecoration() {
        
    }
    
    public DividerDecoration(Context context, boolean hasMargin) {
        if (hasMargin) {
            //noinspection deprecation
            divider = context.getResources().getDrawable(R.drawable.shape_divider_margin_18);
        }
    }

    /**
     * startPadding is used for both the left and the right inset.
     */
    public DividerDecoration(Drawable drawable, int startPadding) {
        this.divider = drawable;
        this.startOffset = startPadding;
        this.endOffset = startPadding;
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // The gap is the drawable's intrinsic height, so the divider needs a positive one; space
        // is reserved under every item, including the last, although drawVertical skips the last
        // child.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }
    
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        drawVertical(c, parent);
    }
    
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        int left;
        int right;
        
        // With clipToPadding the divider spans the padded area and is clipped to it, otherwise the
        // full width; save and restore keep the clip local to this call.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(left, top, right, bottom);
        } else {
            left = 0;
            right = parent.getWidth();
        }
        // e.g. width 1080, no padding and offsets of 18 give a divider from x 18 to x 1062.
        left = left + startOffset;
        right = right - endOffset;
        
        final int childCount = parent.getChildCount();
        // Stops before the last attached child, which is not necessarily the last adapter item.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Decorated bounds include the reserved offset, so bottom minus the intrinsic height
            // places the divider exactly in the gap; adding translationY keeps it with items while
            // they animate.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    public void setDivider(Drawable divider) {
        // Nothing here invalidates the RecyclerView, so the new divider appears on its next layout
        // and draw pass.
        this.divider = divider;
    }
}
