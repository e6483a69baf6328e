/*
 * Turns a progress value into eased output through two curves, interpolateIn and interpolateOut,
 * plus a speed multiplier. Callers get one of two shared instances from the constants or from
 * fromId. The linear variant returns its input unchanged, while the accelerate-decelerate variant
 * hands the work to Android interpolators that each instance creates once.
 */
package easing;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public abstract class Easing {
    public static final Easing ACCELERATE_DECELERATE = new AccelerateDecelerateEasing();
    public static final Easing LINEAR = new LinearEasing();

    public abstract float interpolateIn(float x);

    public abstract float interpolateOut(float x);

    /**
     * Ids 0 and 1 return the shared constants rather than new objects; any other id throws
     * IllegalArgumentException.
     */
    public static Easing fromId(int id) {
        switch (id) {
            case 0:
                return ACCELERATE_DECELERATE;
            case 1:
                return LINEAR;
            default:
                throw new IllegalArgumentException("Unknown id: " + id);
        }
    }

    public float speed(float target) {
        return 1.0f;
    }

    public static class LinearEasing extends Easing {
        @Override
        public float interpolateIn(float x) {
            return x;
        }

        @Override
        public float interpolateOut(float x) {
            return x;
        }
    }

    public static class AccelerateDecelerateEasing extends Easing {
        private final Interpolator accelerator;
        private final Interpolator decelerator;

        public AccelerateDecelerateEasing() {
            // The default factor 3.0 makes interpolateIn equal x^6 and interpolateOut equal 1 -
            // (1-x)^6.
            this(3.0f);
        }

        public AccelerateDecelerateEasing(float factor) {
            accelerator = new AccelerateInterpolator(factor);
            decelerator = new DecelerateInterpolator(factor);
        }

        @Override
        public float interpolateIn(float x) {
            return accelerator.getInterpolation(x);
        }

        @Override
        public float interpolateOut(float x) {
            return decelerator.getInterpolation(x);
        }

        @Override
        public float speed(float target) {
            // With factor 3 and target 0.5, in = 0.015625 and out = 0.984375, so speed = 1 /
            // 1.96875 ≈ 0.508. At 0 and at 1 the two terms cancel, giving 1.0.
            return 1.0f / (1.0f - interpolateIn(target) + interpolateOut(target));
        }
    }
}
