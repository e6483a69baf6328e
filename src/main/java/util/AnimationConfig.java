package util;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The interpolator of the calendar's settle animations.
 */
public final class AnimationConfig {
    public static final Interpolator interpolator = new DecelerateInterpolator();
}
