package cn.cynevik.assistant.android.notes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.cynevik.android.R;

import app.language.ThemeAttrs;

import app.util.AppUtils;

/**
 * Only the two-argument constructor exists, so this layout is meant for XML inflation.
 */
public class LinearLayoutBottomLine extends LinearLayout {
    private Paint dividerPaint;
    private float dividerHeight;
    private int lineInset;

    public LinearLayoutBottomLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout without a background skips onDraw.
        setWillNotDraw(false);
        initPaint();
    }

    private void initPaint() {
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The resolved attribute's data is used directly as the color, so the attribute must
        // resolve to a color value.
        dividerPaint.setColor(ThemeAttrs.resolveAttribute(getContext(), R.attr.noteItemDividerColor).data);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerHeight = getResources().getDimensionPixelSize(R.dimen.default_divider_height);
        lineInset = AppUtils.dpToPx(22.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the layout's own coordinates the bar runs from 22 dp to the width, is dividerHeight
        // tall and ends at the height. With 2 px and a height of 120 it covers y 118 to 120.
        canvas.drawRect(lineInset, getHeight() - dividerHeight, getWidth(), getHeight(), dividerPaint);
    }
}
