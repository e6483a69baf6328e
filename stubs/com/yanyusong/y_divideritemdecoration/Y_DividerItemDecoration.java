// Stand-in for Y_DividerItemDecoration (no registry serves it): leaves room for and draws the side
// lines that getDivider gives each item position.
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Y_DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    public abstract Y_Divider getDivider(int itemPosition);

    private int px(Y_SideLine line) {
        return line != null && line.isHave ? Math.round(line.widthDp * density) : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider divider = getDivider(parent.getChildAdapterPosition(view));
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(px(divider.leftSideLine), px(divider.topSideLine), px(divider.rightSideLine), px(divider.bottomSideLine));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Y_Divider divider = getDivider(parent.getChildAdapterPosition(child));
            if (divider == null) {
                continue;
            }
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            drawVertical(c, divider.leftSideLine, l - px(divider.leftSideLine), l, t, b);
            drawVertical(c, divider.rightSideLine, r, r + px(divider.rightSideLine), t, b);
            drawHorizontal(c, divider.topSideLine, t - px(divider.topSideLine), t, l, r);
            drawHorizontal(c, divider.bottomSideLine, b, b + px(divider.bottomSideLine), l, r);
        }
    }

    private void drawVertical(Canvas c, Y_SideLine line, int left, int right, int top, int bottom) {
        if (px(line) == 0) {
            return;
        }
        paint.setColor(line.color);
        c.drawRect(left, top + line.startPaddingDp * density, right, bottom - line.endPaddingDp * density, paint);
    }

    private void drawHorizontal(Canvas c, Y_SideLine line, int top, int bottom, int left, int right) {
        if (px(line) == 0) {
            return;
        }
        paint.setColor(line.color);
        c.drawRect(left + line.startPaddingDp * density, top, right - line.endPaddingDp * density, bottom, paint);
    }
}
