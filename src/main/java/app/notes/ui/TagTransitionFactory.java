/*
 * Supplies the panel's vertical slide animations, each lasting 200 ms, to TransitionLayout.
 */
package app.notes.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import cn.cynevik.assistant.android.widget.TransitionLayout;

/**
 * 标签管理 Fragment 过渡动画工厂
 */
public final class TagTransitionFactory implements TransitionLayout.TransitionFactory {

    TagTransitionFactory() {
    }

    @Override
    public Animator createEnterAnimator(View target) {
        // Animates translationY from the view's bottom down to its top. For example, with top 100
        // and bottom 900 the offset runs from 900 to 100.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, target.getBottom(), target.getTop());
        return animator.setDuration(200);
    }

    @Override
    public Animator createExitAnimator(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, target.getTop(), target.getBottom());
        return animator.setDuration(200);
    }
}
