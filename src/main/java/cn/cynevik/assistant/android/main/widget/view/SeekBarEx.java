/*
 * Extends the AppCompat seek bar with a filled dot that marks one progress value on the track, and
 * gives haptic feedback when the user drags onto that value. The dot's color, size and progress
 * come from XML attributes or setters. Its bounds are recomputed after each layout and on each
 * size or progress change. onDraw paints the dot after the normal seek bar drawing and then paints
 * the thumb again on top. The class keeps its own change listener on the base class and forwards
 * every event to the one the caller sets.
 */
package cn.cynevik.assistant.android.main.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.cynevik.assistant.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

public final class SeekBarEx extends AppCompatSeekBar {
    private final RectF dotBounds;
    private final Paint dotPaint;
    /**
     * The progress value the dot marks; any negative value, including the default -1, hides the
     * dot.
     */
    private int dotProgress;
    private int dotColor;
    private int dotSize;
    private SeekBar.OnSeekBarChangeListener userListener;

    public SeekBarEx(Context context, AttributeSet attributeSet) {
        // Mask 4 sets defStyleAttr to 0 while attrs is kept.
        this(context, attributeSet, 0, 4, null);
    }

    // Centers the dot on the track position that matches dotProgress
    private final void updateDotBounds() {
        // Example: a width of 300 with 20 px padding on each side gives a 260 px track; max 100
        // and dotProgress 50 give fraction 0.5 and centerX 150; dotSize 16 then gives bounds from
        // 142 to 158 across. Before the first layout the width is 0, which is why onLayout
        // recomputes. A getMax() of 0 makes the float division give infinity or NaN rather than
        // throw.
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float fraction = this.dotProgress * 1.0f / getMax();
        float centerX = getPaddingLeft() + fraction * trackWidth;
        float centerY = getHeight() / 2.0f;
        float radius = this.dotSize / 2.0f;
        this.dotBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    private final void drawDot(Canvas canvas) {
        if (this.dotProgress < 0) {
            return;
        }
        this.dotPaint.setColor(this.dotColor);
        this.dotPaint.setStyle(Paint.Style.FILL);
        canvas.drawOval(this.dotBounds, this.dotPaint);
    }

    private final void drawThumb(Canvas canvas) {
        if (getThumb() != null) {
            canvas.save();
            // The thumb drawable's bounds are relative to the padded track, so the canvas is
            // shifted by the left padding minus the thumb offset, and by the top padding.
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            getThumb().draw(canvas);
            canvas.restore();
        }
    }

    public SeekBarEx(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // A disabled bar shows no dot and leaves the thumb to the base drawing.
        if (this.isEnabled()) {
            drawDot(canvas);
            // Redraw the thumb so it stays above the dot
            drawThumb(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateDotBounds();
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        // Stores the caller's listener instead of passing it up, because the base class must keep
        // the forwarding listener the constructor installs; replacing that would stop the haptic
        // check.
        this.userListener = onSeekBarChangeListener;
    }

    public final int getDotColor() {
        return this.dotColor;
    }

    public final int getDotProgress() {
        return this.dotProgress;
    }

    public final int getDotSize() {
        return this.dotSize;
    }

    public final void setDotColor(int i) {
        this.dotColor = i;
        this.invalidate();
    }

    public final void setDotProgress(int i) {
        // The setters recompute the bounds right away, so the dot moves without waiting for the
        // next layout.
        this.dotProgress = i;
        updateDotBounds();
        this.invalidate();
    }

    public final void setDotSize(int i) {
        this.dotSize = i;
        updateDotBounds();
        this.invalidate();
    }

    public SeekBarEx(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.dotProgress = -1;
        this.dotSize = AppUtils.dpToPx(8.0f);
        this.dotColor = Color.RED;
        this.dotBounds = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        // Anti-aliasing smooths the dot's edge.
        this.dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SeekBarEx);
        Intrinsics.checkNotNullExpressionValue(typedArray, "obtainStyledAttributes(...)");
        this.dotProgress = typedArray.getInt(R.styleable.SeekBarEx_sbe_dotProgress, this.dotProgress);
        // The attribute defaults are the values set just above, and getDimensionPixelOffset
        // truncates the size to whole pixels; the array must be recycled after reading.
        this.dotSize = typedArray.getDimensionPixelOffset(R.styleable.SeekBarEx_sbe_dotSize, this.dotSize);
        this.dotColor = typedArray.getColor(R.styleable.SeekBarEx_sbe_dotColor, this.dotColor);
        typedArray.recycle();
        installProgressListener();
    }

    // Forwards events to the user's listener and gives haptic feedback when dragged onto the dot
    private final void installProgressListener() {
        // Calls super directly, because this class's own setOnSeekBarChangeListener only stores
        // the user listener.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = SeekBarEx.this.userListener;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onProgressChanged(sb, progress, fromUser);
                }
                // The user listener is called first. Only a user drag that lands on the dot's
                // value triggers feedback; a programmatic setProgress to that value does not.
                if (fromUser && progress == SeekBarEx.this.dotProgress) {
                    SeekBarEx.this.performHapticFeedback(3);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = SeekBarEx.this.userListener;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = SeekBarEx.this.userListener;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }
}
