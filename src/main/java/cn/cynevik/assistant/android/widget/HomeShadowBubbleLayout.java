/*
 * Draws a rounded bubble with a soft shadow and a small arrow near its top right behind the
 * children of a FrameLayout. onSizeChanged rebuilds the outline from the padded bounds, and
 * dispatchDraw paints it before the children so they lie on top. The outline is the rounded
 * rectangle merged with an arrow shape, both kept in fields and rebuilt only on a size change.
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

import app.util.AppUtils;

public class HomeShadowBubbleLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint();
    private final int shadowColor = Color.parseColor("#28000000");
    private final float shadowRadius = AppUtils.dpToPixels(8.0F);
    private final Path bubblePath = new Path();
    private final Path arrowPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * Used as the size of each corner's arc box, so the visible corner radius is half of it, 8dp.
     */
    private final float cornerRadius = AppUtils.dpToPixels(8.0F) * 2;
    private final float arrowSize = AppUtils.dpToPixels(14.0F);
    /**
     * Distance in pixels from the right edge of the bounds to the arrow's right side.
     */
    private float arrowOffset = AppUtils.dpToPixels(14.0F);
    private int paintColor = Color.WHITE;

    public HomeShadowBubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeShadowBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HomeShadowBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void updateShape(int width, int height) {
        shadowPaint.setColor(paintColor);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        // The shadow spreads shadowRadius around the shape with no offset, so it shows evenly on
        // all sides.
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        // Padding stays outside the bubble, leaving room for the shadow and for the arrow tip,
        // which rises above this top edge.
        bounds.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());

        buildBubblePath(bounds);
    }

    private void buildBubblePath(RectF rectF) {
        // Starts where the top-right corner arc begins, cornerRadius left of the right edge.
        float left = rectF.right - cornerRadius;
        float top = rectF.top;
        bubblePath.reset();
        bubblePath.moveTo(left, top);
        RectF rectF1 = new RectF(left, top, rectF.right, top + cornerRadius);
        // Each arcTo sweeps 90 degrees inside a cornerRadius-sized box; the start angles 270, 0,
        // 90 and 180 trace the top-right, bottom-right, bottom-left and top-left corners
        // clockwise.
        bubblePath.arcTo(rectF1, 270, 90);
        bubblePath.lineTo(rectF.right, rectF.bottom - cornerRadius);
        RectF rectF2 = new RectF(rectF.right - cornerRadius, rectF.bottom - cornerRadius, rectF.right, rectF.bottom);
        bubblePath.arcTo(rectF2, 0, 90);
        bubblePath.lineTo(rectF.left + cornerRadius, rectF.bottom);
        RectF rectF3 = new RectF(rectF.left, rectF.bottom - cornerRadius, rectF.left + cornerRadius, rectF.bottom);
        bubblePath.arcTo(rectF3, 90, 90);
        bubblePath.lineTo(rectF.left, rectF.top + cornerRadius);
        RectF rectF4 = new RectF(rectF.left, rectF.top, rectF.left + cornerRadius, rectF.top + cornerRadius);
        bubblePath.arcTo(rectF4, 180, 90);
        bubblePath.lineTo(left, top);
        bubblePath.close();

        arrowPath.reset();
        // The arrow is a triangle on a square: with arrowOffset and arrowSize both 14dp it spans
        // right-28dp to right-14dp, its tip at right-21dp sits 7dp above the top edge, and the
        // square hangs 14dp into the body.
        arrowPath.moveTo(rectF.right - arrowOffset, rectF.top);
        arrowPath.lineTo(rectF.right - arrowOffset - arrowSize / 2, rectF.top - arrowSize / 2);
        arrowPath.lineTo(rectF.right - arrowOffset - arrowSize, rectF.top);
        arrowPath.lineTo(rectF.right - arrowOffset - arrowSize, rectF.top + arrowSize);
        arrowPath.lineTo(rectF.right - arrowOffset, rectF.top + arrowSize);
        arrowPath.lineTo(rectF.right - arrowOffset, rectF.top);
        arrowPath.close();
        // Union merges the square into the body so only the triangle shows as an outward point,
        // and the shadow follows one outline.
        bubblePath.op(arrowPath, Path.Op.UNION);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Bubble first so the children draw over it.
        canvas.drawPath(bubblePath, shadowPaint);
        canvas.save();
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The only place the paths are rebuilt, so arrowOffset changes show from here.
        updateShape(w, h);
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        // Updates the paint directly, so the shape needs no rebuild; the color appears at the next
        // draw.
        shadowPaint.setColor(paintColor);
    }

    public void setArrowOffsetRight(float arrowOffset) {
        // Takes dp and stores pixels; the arrow moves when the path is next rebuilt on a size
        // change.
        this.arrowOffset = AppUtils.dpToPixels(arrowOffset);
    }
}
