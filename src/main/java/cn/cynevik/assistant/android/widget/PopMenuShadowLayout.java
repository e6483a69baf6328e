/*
 * Draws a filled rounded rectangle with a soft, even shadow behind the layout's children, inside
 * the view's padding. Fill color and corner size come from styled attributes when the view is
 * inflated. Each size change runs updateShadow, which sets up the paint and rebuilds the outline
 * path from the padded bounds. dispatchDraw fills that path first and then draws the children, so
 * the children sit on top of the shaded card.
 */
package cn.cynevik.assistant.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.cynevik.assistant.android.R;

import app.util.AppUtils;

public class PopMenuShadowLayout extends FrameLayout {

    private final Paint paint = new Paint();

    private final int shadowColor = Color.parseColor("#28000000");

    /**
     * Blur radius of the shadow layer; with zero x and y offsets the shadow spreads equally on
     * every side.
     */
    private final float shadowRadius = AppUtils.dpToPixels(8.0f);

    private final Path path = new Path();
    private final Path outlinePath = new Path();
    private final RectF rect = new RectF();

    /**
     * buildOutlinePath uses this value as the side of each corner's arc oval, so the visible
     * corner radius is half of it: the default 16dp gives 8dp rounded corners.
     */
    private float cornerRadius = AppUtils.dpToPixels(8.0f) * 2;

    private int paintColor = Color.WHITE;

    public PopMenuShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopMenuShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PopMenuShadowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PopMenuShadowLayout);
        paintColor = typedArray.getColor(R.styleable.PopMenuShadowLayout_pmsl_paintColor, Color.WHITE);
        // Without the attribute, the corner size is 16dp rounded to whole pixels.
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.PopMenuShadowLayout_pmsl_cornerRadius, Math.round(cornerRadius));
        typedArray.recycle();
    }

    /**
     * The fill rectangle is inset by the padding, which leaves room around the card for the shadow
     * to be drawn. Must run before the first draw, because dispatchDraw only uses the path and
     * paint prepared here.
     */
    private void updateShadow(int w, int h) {
        paint.setColor(paintColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        rect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());

        buildOutlinePath(rect);
    }

    // 顺时针构建圆角矩形路径，cornerRadius 为每个圆角所在椭圆的边长
    private void buildOutlinePath(RectF rect) {
        // The path starts on the top edge, where the top-right corner's oval begins.
        float startX = rect.right - cornerRadius;
        float top = rect.top;
        path.reset();
        path.moveTo(startX, top);
        // arcTo without forceMoveTo adds a straight segment from the current point to the arc
        // start. For right = 200 and cornerRadius = 32, the oval spans x 168..200, so the arc runs
        // from (184, top) around to (200, top + 16).
        path.arcTo(new RectF(startX, top, rect.right, cornerRadius + top), 270.0f, 90.0f);
        path.lineTo(rect.right, rect.bottom - cornerRadius);
        path.arcTo(new RectF(rect.right - cornerRadius, rect.bottom - cornerRadius, rect.right, rect.bottom), 0.0f, 90.0f);
        path.lineTo(rect.left + cornerRadius, rect.bottom);
        path.arcTo(new RectF(rect.left, rect.bottom - cornerRadius, cornerRadius + rect.left, rect.bottom), 90.0f, 90.0f);
        path.lineTo(rect.left, rect.top + cornerRadius);
        path.arcTo(new RectF(rect.left, rect.top, rect.left + cornerRadius, cornerRadius + rect.top), 180.0f, 90.0f);
        path.lineTo(startX, top);
        path.close();
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // The background path is painted before the children, so they always appear above it;
        // save/restore keeps child drawing from changing the canvas state.
        canvas.drawPath(path, paint);
        canvas.save();
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShadow(w, h);
    }

    /**
     * The paint is updated here as well as the field, because updateShadow only runs again on the
     * next size change.
     */
    public void setPaintColor(int color) {
        paintColor = color;
        paint.setColor(paintColor);
    }

}
