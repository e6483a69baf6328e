/*
 * Makes a floating action button shrink slightly while pressed and grow back on release, and
 * scales its icon against that motion. Touch down and up/cancel start short ObjectAnimators that
 * scale either the enclosing ShadowCircleFrameLayout or the button itself. Their update listeners
 * copy the animated scale into fields, and onDraw reads those fields to scale the icon around the
 * view centre. The background drawable is taken out of the superclass in the constructor and drawn
 * by hand in onDraw. When the button is not clickable, all of this is skipped.
 */
package cn.cynevik.assistant.android.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cynevik.assistant.android.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScaleFloatingActionButton extends FloatingActionButton {

    /**
     * One interpolator instance is shared by the press and release animators.
     */
    private final TimeInterpolator interpolator = new DecelerateInterpolator();
    /**
     * Target scale at full press, always kept within [0, 1] by clampScaleValue.
     */
    private float scaleValue;
    /**
     * Mirrors the scale the current animator gives its target; 1 means at rest. onDraw reads these
     * to size the icon.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private int scaleDuration;
    /**
     * Multiplier that turns the button's scale change into an opposite icon scale change.
     */
    private float iconScaleFraction;

    /**
     * Holds the background in place of the superclass, which is left with none.
     */
    private Drawable backgroundDrawable;
    private ObjectAnimator scaleAnimator;

    public ScaleFloatingActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleFloatingActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleFloatingActionButton, defStyleAttr, 0);
        // The duration is in ms.
        scaleValue = typedArray.getFloat(R.styleable.ScaleFloatingActionButton_sfab_scaleValue, 0.96f);
        scaleDuration = typedArray.getInteger(R.styleable.ScaleFloatingActionButton_sfab_scaleDuration, 40);
        // The default of 4 makes the icon move four times as much as the button, in the opposite
        // direction.
        iconScaleFraction = typedArray.getFloat(R.styleable.ScaleFloatingActionButton_sfab_iconScaleFraction, 4f);
        typedArray.recycle();
        // For example, 1.2 becomes 1.0 and -0.5 becomes 0.
        clampScaleValue();

        // The background is moved out of the superclass so that View does not draw it itself. It
        // is drawn in drawBackground instead, under the scaled icon.
        backgroundDrawable = super.getBackground();
        super.setBackground(null);
    }

    private void clampScaleValue() {
        scaleValue = Math.min(1.0f, Math.max(0.0f, scaleValue));
    }

    /**
     * Keeps the scale fields in step with the animation; invalidate makes onDraw rescale the icon
     * on every frame.
     */
    private void updateScaleFromRelease(ValueAnimator animator) {
        scaleX = (Float) animator.getAnimatedValue("scaleX");
        scaleY = (Float) animator.getAnimatedValue("scaleY");
        invalidate();
    }

    private void updateScaleFromPress(ValueAnimator animator) {
        scaleX = (Float) animator.getAnimatedValue("scaleX");
        scaleY = (Float) animator.getAnimatedValue("scaleY");
        invalidate();
    }

    private void animateRelease() {
        cancelRunningAnimator();
        scaleAnimator = createReleaseAnimator();
        scaleAnimator.start();
    }

    /**
     * The running animator is cancelled first, so two animators never drive the same scale
     * properties at once.
     */
    private void animatePress() {
        if (!isClickable()) {
            return;
        }
        cancelRunningAnimator();
        scaleAnimator = createPressAnimator();
        scaleAnimator.start();
    }

    /**
     * When the button is wrapped in a ShadowCircleFrameLayout, the wrapper is scaled so its
     * circular shadow shrinks with the button. Otherwise the button scales itself.
     */
    private View getAnimTarget() {
        View parent = (View) getParent();
        if (parent instanceof ShadowCircleFrameLayout) {
            return parent;
        }
        return this;
    }

    /**
     * Starts from the target's current scale, not from the press value, so a release during an
     * unfinished press continues smoothly back to 1.
     */
    private ObjectAnimator createReleaseAnimator() {
        View animTarget = getAnimTarget();
        float startScaleX = animTarget.getScaleX();
        float startScaleY = animTarget.getScaleY();
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                animTarget,
                PropertyValuesHolder.ofFloat("scaleX", startScaleX, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", startScaleY, 1.0f)
        );
        animator.addUpdateListener(animator1 -> updateScaleFromRelease(animator1));
        animator.setInterpolator(interpolator);
        animator.setDuration(scaleDuration);
        animator.reverse();
        return animator;
    }

    /**
     * Also starts from the current scale, so pressing again during a release shrinks from wherever
     * the button is.
     */
    private ObjectAnimator createPressAnimator() {
        View animTarget = getAnimTarget();
        float startScaleX = animTarget.getScaleX();
        float startScaleY = animTarget.getScaleY();
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                animTarget,
                PropertyValuesHolder.ofFloat("scaleX", startScaleX, scaleValue),
                PropertyValuesHolder.ofFloat("scaleY", startScaleY, scaleValue)
        );
        animator.addUpdateListener(animator1 -> updateScaleFromPress(animator1));
        animator.setInterpolator(interpolator);
        animator.setDuration(scaleDuration);
        return animator;
    }

    /**
     * Only a started animator is cancelled; on the first touch there is none yet.
     */
    private void cancelRunningAnimator() {
        if (scaleAnimator != null && scaleAnimator.isStarted()) {
            scaleAnimator.cancel();
        }
    }

    /**
     * Bounds are set on each draw to the view's full size, because the View no longer sizes this
     * drawable as its background.
     */
    private void drawBackground(Canvas canvas) {
        if (backgroundDrawable == null) {
            return;
        }
        backgroundDrawable.setBounds(0, 0, getRight() - getLeft(), getBottom() - getTop());
        backgroundDrawable.draw(canvas);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // When not clickable, drawing is left entirely to the superclass, with no icon scaling.
        if (!isClickable()) {
            super.onDraw(canvas);
            return;
        }

        drawBackground(canvas);

        // FAB 的 scale 是在其外部(wrapper) 中，此处只需要处理 icon 的 scale
        float deltaScaleX = scaleX - 1;
        float deltaScaleY = scaleY - 1;
        // restoreToCount undoes the icon scale so it does not affect later drawing on this canvas.
        int state = canvas.save();
        // With the defaults, at full press scaleX = 0.96, so the delta is -0.04 and the icon
        // canvas scales by 1 + 0.04 × 4 = 1.16 about the centre.
        canvas.scale(1.0f - deltaScaleX * iconScaleFraction, 1.0f - deltaScaleY * iconScaleFraction,
                getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(state);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }

        // Only down and up/cancel animate, so moves keep the pressed size until the finger lifts.
        // Every event still goes to the superclass, so click handling is unchanged.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN -> {
                animatePress();
            }

            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                animateRelease();
            }

            default -> {
                // do nothing
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the held drawable, because the superclass's background is null after construction.
     */
    @Nullable
    @Override
    public Drawable getBackground() {
        return backgroundDrawable;
    }

    public float getIconScaleFraction() {
        return iconScaleFraction;
    }

    public int getScaleDuration() {
        return scaleDuration;
    }

    public float getScaleValue() {
        return scaleValue;
    }

    /**
     * Only stores the drawable; the superclass never receives it, so View does not draw it
     * unscaled.
     */
    @Override
    public void setBackground(Drawable background) {
        backgroundDrawable = background;
    }

    public void setIconScaleFraction(float scaleFraction) {
        iconScaleFraction = scaleFraction;
    }

    /**
     * Takes effect on the next animator created, not on one already running.
     */
    public void setScaleDuration(int scaleDuration) {
        this.scaleDuration = scaleDuration;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
        clampScaleValue();
    }
}
