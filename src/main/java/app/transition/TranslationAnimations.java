/*
 * Builds a translation animator for a transition and keeps the view's position consistent when the
 * animation is interrupted. createTranslationAnimator moves the view to its start translation,
 * resuming from a position that a cancelled earlier run left in a tag on values.view. It returns
 * an ObjectAnimator on TRANSLATION_X and TRANSLATION_Y, or null when start equals end.
 * PositionListener, registered on both the transition and the animator, writes the current
 * position into that tag on cancel, restores the original translation when the transition ends,
 * and switches between the current and the original translation on pause and resume.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

class TranslationAnimations {
    static Animator createTranslationAnimator(View view, TransitionValues values, final int viewX, final int viewY,
                                              float startX, float startY, float endX, float endY,
                                              TimeInterpolator interpolator, Transition2 transition) {
        // The translation before the animation; the listener restores it when the transition ends.
        final float terminalX = view.getTranslationX();
        final float terminalY = view.getTranslationY();
        // Resume from the position saved by an interrupted animation
        final int[] startPosition = (int[]) values.view.getTag(ResourceIds.transition_position);
        if (startPosition != null) {
            // Example: viewX 100, saved position 130 and terminalX 0 give startX 30, so the view
            // restarts where it was stopped.
            startX = startPosition[0] - viewX + terminalX;
            startY = startPosition[1] - viewY + terminalY;
        }
        final int startPositionX = viewX + Math.round(startX - terminalX);
        final int startPositionY = viewY + Math.round(startY - terminalY);
        view.setTranslationX(startX);
        view.setTranslationY(startY);
        // The view already sits at its start translation, which equals the end, so no animator is
        // needed.
        if (startX == endX && startY == endY) {
            return null;
        }
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endY));
        PositionListener listener = new PositionListener(view, values.view, startPositionX, startPositionY,
                terminalX, terminalY);
        transition.addListener(listener);
        animator.addListener(listener);
        ListenerBinder.bind(animator, listener);
        animator.setInterpolator(interpolator);
        return animator;
    }

    private static class PositionListener extends AnimatorListenerAdapter implements Transition2.TransitionListener {
        private final View view;
        private final View tagView;
        private final int startOffsetX;
        private final int startOffsetY;
        private final float endX;
        private final float endY;
        /**
         * Array taken from the tag at construction and reused on cancel, so repeated interruptions
         * write into the same array.
         */
        private int[] savedPosition;
        private float pausedX;
        private float pausedY;

        PositionListener(View view, View tagView, int viewX, int viewY, float endX, float endY) {
            this.view = view;
            this.tagView = tagView;
            // The view's translation is already startX at this point, so startOffset plus the
            // current translation gives the position saved on cancel; with terminalX 0 it equals
            // the viewX given to createTranslationAnimator.
            this.startOffsetX = viewX - Math.round(view.getTranslationX());
            this.startOffsetY = viewY - Math.round(view.getTranslationY());
            // endX and endY receive terminalX and terminalY, the translation before the animation,
            // not the animator's end values.
            this.endX = endX;
            this.endY = endY;
            savedPosition = (int[]) tagView.getTag(ResourceIds.transition_position);
            if (savedPosition != null) {
                // Clearing the tag means a saved position is consumed by only one animator.
                tagView.setTag(ResourceIds.transition_position, null);
            }
        }

        @Override
        public void onTransitionStart(Transition2 transition) {
        }

        @Override
        public void onTransitionCancel(Transition2 transition) {
        }

        @Override
        public void onTransitionEnd(Transition2 transition) {
            view.setTranslationX(endX);
            view.setTranslationY(endY);
            transition.removeListener(this);
        }

        @Override
        public void onTransitionPause(Transition2 transition) {

        }

        @Override
        public void onTransitionResume(Transition2 transition) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (savedPosition == null) {
                savedPosition = new int[2];
            }
            savedPosition[0] = Math.round(startOffsetX + view.getTranslationX());
            savedPosition[1] = Math.round(startOffsetY + view.getTranslationY());
            tagView.setTag(ResourceIds.transition_position, savedPosition);
        }

        @Override
        public void onAnimationPause(Animator animation) {
            pausedX = view.getTranslationX();
            pausedY = view.getTranslationY();
            // While paused, the view shows its original translation; resume puts back the values
            // saved here.
            view.setTranslationX(endX);
            view.setTranslationY(endY);
        }

        @Override
        public void onAnimationResume(Animator animation) {
            view.setTranslationX(pausedX);
            view.setTranslationY(pausedY);
        }
    }
}
