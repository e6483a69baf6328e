/*
 * Animates the first child of a FrameLayout with animators from a TransitionFactory. An enter
 * animator starts at the first layout pass that finds a child, and startTransition runs an exit
 * animator whose end it reports to a TransitionEndListener. Without a factory no animation runs,
 * and startTransition calls the listener at once.
 */
package cn.cynevik.assistant.android.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 动画显示子元素。
 */
public final class TransitionLayout extends FrameLayout {
    private boolean laidOut;
    private TransitionFactory transitionFactory;

    public TransitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With no child, this returns without ever calling the listener.
     */
    public void startTransition(TransitionEndListener listener) {
        if (getChildCount() < 1) {
            return;
        }
        TransitionFactory transitionFactory = this.transitionFactory;
        if (transitionFactory == null) {
            listener.onTransitionEnd();
            return;
        }
        View child = getChildAt(0);
        Animator animator = transitionFactory.createExitAnimator(child);
        animator.addListener(new TransitionEndAnimatorListener(listener));
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // laidOut is never reset, so the enter animation runs at most once, and not at all if no
        // factory was set by that first layout.
        if (laidOut) {
            return;
        }
        if (getChildCount() < 1) {
            return;
        }
        laidOut = true;
        TransitionFactory transitionFactory = this.transitionFactory;
        if (transitionFactory == null) {
            return;
        }
        View child = getChildAt(0);
        Animator animator = transitionFactory.createEnterAnimator(child);
        animator.start();
    }

    public TransitionFactory getTransitionFactory() {
        return transitionFactory;
    }

    public void setTransitionFactory(TransitionFactory transitionFactory) {
        this.transitionFactory = transitionFactory;
    }

    public interface TransitionFactory {
        Animator createEnterAnimator(View view);

        Animator createExitAnimator(View view);
    }

    public interface TransitionEndListener {
        void onTransitionEnd();
    }

}
