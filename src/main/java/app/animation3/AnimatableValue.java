/*
 * Produces a value for an animation frame: getValue hands the frame bounds, keyframe values and
 * three progress figures to calculator.set and passes its result to computeValue, which subclasses
 * override. The base version ignores that frame data and returns currentValue.
 */
package app.animation3;

import app.keyframe.KeyframeAnimation;

public class AnimatableValue<T> {

    /**
     * Created once per instance and filled again by every getValue call.
     */
    private final FrameInfo<T> calculator = new FrameInfo<>();
    protected T currentValue = null;
    private KeyframeAnimation<?, ?> animation = null;

    public AnimatableValue() {
        currentValue = null;
    }

    public AnimatableValue(T value) {
        currentValue = value;
    }

    public final T getValue(float startFrame, float endFrame, T startValue,
                            T endValue, float linearKeyframeProgress,
                            float interpolatedKeyframeProgress, float overallProgress) {
        return computeValue(calculator.set(startFrame, endFrame, startValue, endValue,
                linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
    }

    public final void setAnimation(KeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }

    public T computeValue(FrameInfo<T> frameInfo) {
        return currentValue;
    }

}
