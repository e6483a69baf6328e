package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider under each row that has a row of its group below it. The adapter tells where a
 * row stands in its group through PositionProvider; rows it gives no position (headers) get none.
 */
public class ItemDivider extends RecyclerView.ItemDecoration {

    /** Where a row stands in its group. */
    public enum Position {
        FIRST, MIDDLE, LAST, ALONE
    }

    public interface PositionProvider {
        /** position is an adapter position; null for rows outside any group. */
        Position getPositionType(int position);
    }

    private final Drawable divider;
    private final int height;

    public ItemDivider(Context context, int drawableRes) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        int intrinsic = divider != null ? divider.getIntrinsicHeight() : -1;
        this.height = intrinsic > 0 ? intrinsic : 1;
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        if (!(parent.getAdapter() instanceof PositionProvider)) {
            return false;
        }
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        Position type = ((PositionProvider) parent.getAdapter()).getPositionType(position);
        return type == Position.FIRST || type == Position.MIDDLE;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(parent, view) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, child)) {
                int top = child.getBottom();
                divider.setBounds(child.getLeft(), top, child.getRight(), top + height);
                divider.draw(c);
            }
        }
    }
}
