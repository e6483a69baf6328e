/*
 * Builds a heartbeat-style pulse as one 800 ms animator that drives scale X and scale Y of the
 * view through the same keyframes, so the view grows and shrinks evenly. The animator is returned
 * unstarted.
 */
package app.goal.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * 心跳式的缩放动画
 */

public class BounceAnimHelper {
    public static ObjectAnimator createBounceAnimator(View target) {
        // The scale overshoots to 1.05 at 5% of the run, then swings through smaller peaks (1.01,
        // 1.005, 1.001) toward 1 and ends at exactly 1, so the view comes to rest at normal size.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0f, 0.99f), Keyframe.ofFloat(0.05f, 1.05f), Keyframe.ofFloat(0.2f, 0.9999f), Keyframe.ofFloat(0.5f, 1.01f), Keyframe.ofFloat(0.655f, 0.99999f), Keyframe.ofFloat(0.8f, 1.005f), Keyframe.ofFloat(0.9f, 0.999999f), Keyframe.ofFloat(0.99f, 1.001f), Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0f, 0.99f), Keyframe.ofFloat(0.05f, 1.05f), Keyframe.ofFloat(0.2f, 0.9999f), Keyframe.ofFloat(0.5f, 1.01f), Keyframe.ofFloat(0.655f, 0.99999f), Keyframe.ofFloat(0.8f, 1.005f), Keyframe.ofFloat(0.9f, 0.999999f), Keyframe.ofFloat(0.99f, 1.001f), Keyframe.ofFloat(1f, 1f));
        return ObjectAnimator.ofPropertyValuesHolder(target, holder1, holder2).setDuration(800);
    }
}
