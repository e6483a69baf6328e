/*
 * Describes one keyframe: start and end values and frames, eased either by one interpolator or by
 * separate x and y interpolators. On first request its frame span becomes a share of the
 * composition's 0 to 1 progress, which is then cached, and containsProgress tests against that
 * range. Float and int views of the values are also unboxed on first request and cached. A
 * keyframe with no composition spans the whole range, 0 to 1.
 */
package app.animation3;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import app.animation.AnimationComposition;

public class Keyframe2<T> {

    public final T startValue;
    /**
     * endValue and endFrame can change after construction, but the cached end progress and end
     * value views are not recomputed, so set them before the first getter call.
     */
    public T endValue;
    public final float startFrame;
    public Float endFrame;

    public final Interpolator interpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;

    private final AnimationComposition composition;

    // Sentinel values mark a value that is not cached yet
    private float startValueFloat = -3.9876458E06F;
    private float endValueFloat = -3.9876458E06F;
    private int startValueInt = 784923401;
    private int endValueInt = 784923401;

    /**
     * Float.MIN_VALUE is the smallest positive float and marks a progress not yet computed; a real
     * progress equal to it is recomputed on each call.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    public PointF pathStart = null;
    public PointF pathEnd = null;

    public Keyframe2(AnimationComposition composition, T startValue, T endValue,
                     Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        xInterpolator = null;
        yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe2(AnimationComposition composition, T startValue, T endValue,
                     Interpolator xInterpolator, Interpolator yInterpolator,
                     float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    protected Keyframe2(AnimationComposition composition, T startValue, T endValue,
                        Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator,
                        float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe2(T startValue) {
        this.composition = null;
        this.startValue = startValue;
        this.endValue = startValue;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        // With no composition the progress getters return 0 and 1 without reading these frames.
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    private Keyframe2(T startValue, T endValue) {
        this.composition = null;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Half-open range, so a progress exactly at the end belongs to the next keyframe: with start
     * 0.25 and end 0.5, 0.5 is not contained.
     */
    public boolean containsProgress(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        } else if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // End progress is start progress plus the span's share of the duration:
                // composition start 10, duration 100 and frames 35 to 60 give 0.25 + 25 / 100 =
                // 0.5.
                float durationFrames = composition.getDurationFrames();
                float frameRatio = (endFrame - startFrame) / durationFrames;
                endProgress = getStartProgress() + frameRatio;
            }
        }
        return endProgress;
    }

    public float getEndValueFloat() {
        if (endValueFloat == -3.9876458E06F) {
            // Unboxing throws ClassCastException when endValue is not a Float, and
            // NullPointerException when it is null.
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        } else if (startProgress == Float.MIN_VALUE) {
            // Composition start 10, duration 100 and startFrame 35 give (35 - 10) / 100 = 0.25; a
            // zero duration yields an infinite or NaN result, since float division does not throw.
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getStartValueFloat() {
        if (startValueFloat == -3.9876458E06F) {
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    public int getStartValueInt() {
        if (startValueInt == 784923401) {
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    /**
     * The new keyframe takes nothing from this one: it has no composition and no interpolators, so
     * it is static and spans 0 to 1.
     */
    public Keyframe2<T> create(T start, T end) {
        return new Keyframe2<T>(start, end);
    }

    public boolean isStatic() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }

}
