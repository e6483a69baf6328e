/*
 * Lists the operations on the refresh layout. Most return the kernel so calls can be chained, and
 * animateOffset returns a ValueAnimator for a given translationY.
 */
package app.refresh;

import android.animation.ValueAnimator;

import refreshconstant.ScrollState;

public interface RefreshKernel
{
    RefreshKernel resetState();

    LayoutContainer getRefreshLayout();

    RefreshKernel setSpinnerStyle(ScrollState style);

    ValueAnimator animateOffset(int translationY);

    RefreshKernel setOverscroll(int duration, boolean useSpinner);

    RefreshKernel setFooter(RefreshComponent footer, int style);

}
