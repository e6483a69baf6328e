/*
 * Paints a white circle with a soft black shadow of adjustable strength behind the layout's
 * children. The shadow alpha comes from a styled attribute or from setShadowDepth, and is clamped
 * to [0, 255] before it builds the paint's shadow layer. onSizeChanged sets the circle's bounds
 * from the view size less the left padding, and dispatchDraw draws the circle before the children.
 * ScaleFloatingActionButton scales this layout when it is the button's parent, so the circle and
 * its shadow shrink with the press.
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
import androidx.annotation.Nullable;

import cn.cynevik.assistant.android.R;

import app.util.AppUtils;

public class ShadowCircleFrameLayout extends FrameLayout {

    private final Paint paint = new Paint();
    private final RectF rect = new RectF();
    /**
     * Blur radius of the shadow layer; with zero offsets the shadow is even all round.
     */
    private final float shadowRadius = AppUtils.dpToPx(6);
    /**
     * [0, 255]
     */
    private int shadowAlpha = 36;
    Path path = new Path();

    public ShadowCircleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowCircleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShadowCircleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initShadow(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initShadow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowCircleFrameLayout, defStyleAttr, defStyleRes);
        // The shadow alpha is clamped to [0, 255] before it is used.
        shadowAlpha = typedArray.getInteger(R.styleable.ShadowCircleFrameLayout_scfl_shadowAlpha, 36);
        typedArray.recycle();
        clampShadowAlpha();

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Alpha is the only variable part of the shadow color; the RGB channels are always black.
        int shadowColor = Color.argb(shadowAlpha, 0, 0, 0);
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        // The radius comes from the width only, less 1dp. A square view 56dp wide with no padding
        // gets a 27dp circle; a non-square view gets a circle sized by its width.
        float radius = rect.width() / 2 - AppUtils.dpToPixels(1);
        canvas.drawCircle(centerX, centerY, radius, paint);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The left padding is used for all four sides of the circle's bounds.
        float padding = getPaddingLeft();
        rect.set(padding, padding, w - padding, h - padding);
    }

    private void clampShadowAlpha() {
        shadowAlpha = Math.min(255, Math.max(0, shadowAlpha));
    }

    /**
     * Clamps the value (300 becomes 255, -5 becomes 0), rebuilds the shadow layer and invalidates
     * so the new depth is drawn at once.
     */
    public void setShadowDepth(int alpha) {
        shadowAlpha = alpha;
        clampShadowAlpha();
        int shadowColor = Color.argb(shadowAlpha, 0, 0, 0);
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        invalidate();
    }

}
