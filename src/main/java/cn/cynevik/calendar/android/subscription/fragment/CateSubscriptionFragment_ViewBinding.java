/*
 * Connects CateSubscriptionFragment's loading and tip views to the inflated layout and routes
 * clicks on center_tip_image to onRetry. unbind reverses this: it clears the fields and the click
 * listener, then lets the base binding clear its own fields.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CateSubscriptionFragment_ViewBinding extends BaseFragment_ViewBinding {
    private CateSubscriptionFragment target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View retryView;

    public CateSubscriptionFragment_ViewBinding(CateSubscriptionFragment target, View view) {
        super(target, view);
        this.target = target;
        // findRequiredView throws when the id is missing from the layout, and uses the quoted
        // description in its message.
        target.loadingView = Utils.findRequiredView(view, R.id.loading_view, "field 'loadingView'");
        target.centerTipView = Utils.findRequiredView(view, R.id.center_tip_view, "field 'centerTipView'");
        View retry = Utils.findRequiredView(view, R.id.center_tip_image, "method 'onRetry'");
        this.retryView = retry;
        // The debouncing listener drops rapid repeat clicks, so one tap starts one retry.
        retry.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRetry();
            }
        });
    }

    @Override
    public void unbind() {
        CateSubscriptionFragment target = this.target;
        // target is cleared on the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.loadingView = null;
            target.centerTipView = null;
            // The listener is removed before the reference is dropped, so the view no longer holds
            // a callback into the fragment.
            this.retryView.setOnClickListener(null);
            this.retryView = null;
            super.unbind();
        }
    }
}
