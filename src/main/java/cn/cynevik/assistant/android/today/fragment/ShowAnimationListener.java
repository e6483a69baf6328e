/*
 * Finishes the header shadow fade-in that HomeTodayFragment.animateHeader starts. The fragment's
 * animating flag stays true for the whole fade, so no second fade can begin.
 */
package cn.cynevik.assistant.android.today.fragment;

import android.view.View;
import android.view.animation.Animation;

public final class ShowAnimationListener implements Animation.AnimationListener {
    final View view;
    final HomeTodayFragment fragment;

    ShowAnimationListener(View view, HomeTodayFragment fragment, boolean hide) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        HomeTodayFragment.setAnimating(this.fragment, true);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Setting VISIBLE moves the view out of GONE, so animateHeader's visibility check now
        // allows a later fade-out; the flag is then cleared.
        this.view.setVisibility(View.VISIBLE);
        HomeTodayFragment.setAnimating(this.fragment, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
