/*
 * Builds the 200 ms vertical slide animators that TransitionLayout plays: enter moves the view up
 * from its bottom edge to its top edge, and exit reverses it. NoteCategoryManagerFragment installs
 * it through setupTransition.
 */
package app.notes.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

import cn.cynevik.assistant.android.widget.TransitionLayout;

public final class SlideTransitionFactory implements TransitionLayout.TransitionFactory {

    @NonNull
    @Override
    public Animator createEnterAnimator(@NonNull View target) {
        Intrinsics.checkNotNullParameter(target, "target");
        // Animates translationY from the view's bottom coordinate to its top coordinate. For
        // example, a view with top 100 and bottom 500 animates from 500 to 100.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, target.getBottom(), target.getTop());
        animator.setDuration(200L);
        return animator;
    }

    @NonNull
    @Override
    public Animator createExitAnimator(@NonNull View target) {
        Intrinsics.checkNotNullParameter(target, "target");
        // Mirror of the enter animation: a view with top 100 and bottom 500 animates translationY
        // from 100 to 500 over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, target.getTop(), target.getBottom());
        animator.setDuration(200L);
        return animator;
    }

    /**
     * Package-private, so only classes in app.notes.ui can create it.
     */
    SlideTransitionFactory() {
    }
}
