/*
 * Draws a dark translucent bubble holding one letter at a vertical position set by showLetter; the
 * bubble is a circle with a small arrow on its right edge. showLetter shifts the given position
 * down by 20dp and redraws. On every draw the circle and arrow paths are rebuilt and united into
 * one shape, then the letter is drawn over them in white.
 */
package cn.cynevik.assistant.android.discover.message.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.util.AppUtils;

public class QuickIndexBarPopView extends View {

    private final Paint paint;
    /**
     * Center y of the bubble and the arrow's tip, in pixels.
     */
    private float offsetY = 0;
    private float centerX = 0;
    private String text = "A";
    private final Rect textBounds = new Rect();

    private final Path arrowPath = new Path();
    private final Path bubblePath = new Path();

    public QuickIndexBarPopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndexBarPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 18dp serves as both the circle's center x and its radius, so the circle touches the left
        // edge of the view.
        centerX = AppUtils.dpToPixels(18);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(AppUtils.dpToPixels(26));
    }

    public void showLetter(float currOffsetY, String text) {
        offsetY = currOffsetY + AppUtils.dpToPixels(20);
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(0xBF000000);

        // The arrow points right to the view's right edge, 8dp deep and 16dp tall, centered on
        // offsetY.
        float arrowSize = AppUtils.dpToPixels(8);
        float width = getWidth();
        arrowPath.reset();
        arrowPath.moveTo(width, offsetY);
        arrowPath.lineTo(width - arrowSize, offsetY - arrowSize);
        arrowPath.lineTo(width - arrowSize, offsetY + arrowSize);
        arrowPath.close();

        bubblePath.reset();
        bubblePath.addCircle(centerX, offsetY, centerX, Path.Direction.CW);
        // The union makes circle and arrow one shape, so the translucent fill is painted once
        // where they overlap rather than twice.
        bubblePath.op(arrowPath, Path.Op.UNION);

        canvas.save();
        canvas.drawPath(bubblePath, paint);
        canvas.restore();

        paint.setColor(Color.WHITE);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Centers the text on (centerX, offsetY) using its measured bounds; text 20 pixels high
        // gets a baseline 10 pixels below offsetY.
        canvas.drawText(text, centerX - textBounds.width() / 2f, offsetY + textBounds.height() / 2f, paint);
    }
}
