/*
 * Adapts an Animator listener to a TransitionLayout.TransitionEndListener, calling onTransitionEnd
 * when the animation ends or is cancelled and ignoring start and repeat.
 */
package cn.cynevik.assistant.android.widget;

import android.animation.Animator;

public final class TransitionEndAnimatorListener implements Animator.AnimatorListener {
    final TransitionLayout.TransitionEndListener listener;

    TransitionEndAnimatorListener(TransitionLayout.TransitionEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        listener.onTransitionEnd();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        listener.onTransitionEnd();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
