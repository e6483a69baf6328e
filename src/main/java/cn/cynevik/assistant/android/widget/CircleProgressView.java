/*
 * Draws a circular progress ring around the image this ImageView shows. onDraw paints, in order,
 * an optional filled background disc, the image, a full track circle in progressBgColor, an arc in
 * progressColor from twelve o'clock clockwise in proportion to progress/max, and optionally a knob
 * at the arc's end. One anti-aliased Paint is shared by all of these, so each step sets its own
 * style and color before drawing. Colors, stroke width, max and the knob flag come from XML
 * attributes, falling back to code defaults.
 */
package cn.cynevik.assistant.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.cynevik.assistant.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.view.util.ResourceExtKt;

public final class CircleProgressView extends ImageView {

    /**
     * Shared by every drawing step in onDraw; its stroke width tracks progressWidth.
     */
    private final Paint paint;
    /**
     * Starts at 0, which onDraw treats as no background disc.
     */
    private int circleBgColor;
    private int progressBgColor;
    private int progressColor;
    private float progressWidth;
    private int max;
    private int progress;
    /**
     * When true, onDraw draws a knob at the end of the progress arc.
     */
    private boolean showIndicator;

    public CircleProgressView(Context context, AttributeSet attr) {
        this(context, attr, 0, 4, null);
    }

    public CircleProgressView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressBgColor = 0x7FFAC571;
        this.progressColor = -88291;
        // Code defaults set before reading attributes, so each typedArray call below can fall back
        // to them.
        this.progressWidth = ResourceExtKt.dpToPx(3);
        this.max = 100;

        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.CircleProgressView, 0, 0);
        Intrinsics.checkNotNullExpressionValue(typedArray, "obtainStyledAttributes(...)");
        this.circleBgColor = typedArray.getColor(R.styleable.CircleProgressView_cpv_circleBgColor, this.circleBgColor);
        this.progressBgColor = typedArray.getColor(R.styleable.CircleProgressView_cpv_progressBgColor, this.progressBgColor);
        this.progressColor = typedArray.getColor(R.styleable.CircleProgressView_cpv_progressColor, this.progressColor);
        // Read as whole pixels, so the 3dp default is truncated by the int cast before serving as
        // the fallback.
        this.progressWidth = typedArray.getDimensionPixelSize(R.styleable.CircleProgressView_cpv_progressWidth, (int) this.progressWidth);
        this.max = typedArray.getInteger(R.styleable.CircleProgressView_cpv_max, this.max);
        this.showIndicator = typedArray.getBoolean(R.styleable.CircleProgressView_cpv_showIndicator, false);
        typedArray.recycle();

        // Stroke width is set here once; setProgressWidth is the other place that keeps it in
        // step.
        this.paint.setStrokeWidth(this.progressWidth);
    }

    public CircleProgressView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final int getCircleBgColor() {
        return circleBgColor;
    }

    public final int getMax() {
        return max;
    }

    public final int getProgressBgColor() {
        return progressBgColor;
    }

    public final int getProgressColor() {
        return progressColor;
    }

    public final float getProgressWidth() {
        return progressWidth;
    }

    /**
     * Stored only; the new color is used at the next onDraw.
     */
    public final void setCircleBgColor(int circleBgColor) {
        this.circleBgColor = circleBgColor;
    }

    /**
     * Stored only; setProgress caps against the max current at that call, so a later setMax does
     * not recap the stored progress.
     */
    public final void setMax(int max) {
        this.max = max;
    }

    public final void setProgressBgColor(int progressBgColor) {
        this.progressBgColor = progressBgColor;
    }

    public final void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public final void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
        this.paint.setStrokeWidth(progressWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Content width between the horizontal paddings; the disc and knob radii derive from it,
        // while the arcs use the full padded box.
        float width = (getWidth() - getPaddingLeft()) - getPaddingRight();
        if (circleBgColor != 0) {
            this.paint.setColor(circleBgColor);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.save();
            // Radius is half the content width less half the stroke, e.g. 100px wide with a 6px
            // stroke gives 47px.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, width / 2 - progressWidth / 2, this.paint);
            canvas.restore();
        }

        // Drawing the image after the disc puts it over the background but under the rings.
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(progressBgColor);
        // Full 360-degree track; its oval is inset by progressWidth inside the padding on every
        // side.
        canvas.drawArc(progressWidth + getPaddingLeft(), progressWidth + getPaddingTop(),
                getWidth() - progressWidth - getPaddingRight(), getHeight() - progressWidth - getPaddingBottom(),
                0F, 360F, false, this.paint);

        if (progress > 0) {
            this.paint.setColor(progressColor);
            // Starts at -90 degrees, the top, and sweeps clockwise progress/max of a turn:
            // progress 25 with max 100 sweeps 90 degrees, ending at three o'clock.
            canvas.drawArc(progressWidth + getPaddingLeft(), progressWidth + getPaddingTop(),
                    getWidth() - progressWidth - getPaddingRight(), getHeight() - progressWidth - getPaddingBottom(),
                    -90F, progress * 1F / max * 360F, false, this.paint);
        }

        if (showIndicator) {
            // Same end angle as the arc: progress 25 of 100 gives 0 degrees, so cos is 1 and the
            // knob sits one radius to the right of center.
            float angle = progress * 1F / max * 360F - 90;
            float radius = width / 2F - progressWidth;
            double circleX = getWidth() / 2f + radius * Math.cos((angle * Math.PI) / 180);
            double circleY = getHeight() / 2f + radius * Math.sin((angle * Math.PI) / 180);
            // Knob radius is twice the stroke width: a filled circle in progressColor, then a
            // white outline over it.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(progressColor);
            canvas.drawCircle((float) circleX, (float) circleY, (progressWidth * 2), this.paint);
            // The outline uses the paint's stroke width, so its thickness equals progressWidth.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawCircle((float) circleX, (float) circleY, (progressWidth * 2), this.paint);
        }
    }

    public final void setProgress(int progress) {
        // Values above max are capped to max; smaller values, including negatives, are stored
        // unchanged, and invalidate schedules the redraw.
        this.progress = Math.min(progress, max);
        invalidate();
    }
}
