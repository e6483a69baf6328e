/*
 * Draws a white rounded card with a wide, soft shadow behind the layout's children. The card is
 * inset 40dp from every edge, leaving space in the view for the 20dp shadow blur. The inset
 * applies only to the card, not to the layout of the children.
 */
package cn.cynevik.assistant.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppUtils;

public class ShadowFrameLayout extends FrameLayout {

    private final Paint paint = new Paint();
    private final RectF rect = new RectF();
    private final float shadowRadius = AppUtils.dpToPx(20);
    private final float cornerRadius = AppUtils.dpToPx(10);
    // 让 dispatchDraw 留一定区域来实现阴影部分
    private final float inset = AppUtils.dpToPx(40);

    Path path = new Path();

    public ShadowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setShadowLayer(shadowRadius, 0, 0, 0x26000000);
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        canvas.save();
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A view 200dp wide gets a card 120dp wide, since 40dp is taken from each side.
        rect.set(inset, inset, w - inset, h - inset);
    }

}
