/*
 * Finishes the header shadow fade-out that HomeTodayFragment.animateHeader starts. The fragment's
 * animating flag stays true for the whole fade, so no second fade can begin.
 */
package cn.cynevik.assistant.android.today.fragment;

import android.view.View;
import android.view.animation.Animation;

public final class HideAnimationListener implements Animation.AnimationListener {
    final View view;
    final HomeTodayFragment fragment;

    HideAnimationListener(View view, HomeTodayFragment fragment, boolean hide) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        HomeTodayFragment.setAnimating(this.fragment, true);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // An AlphaAnimation does not keep its end alpha by default, so setting GONE is what keeps
        // the view hidden after the fade-out; the flag is then cleared.
        this.view.setVisibility(View.GONE);
        HomeTodayFragment.setAnimating(this.fragment, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
