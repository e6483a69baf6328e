/*
 * Injects MoreSubscriptionFragment's list, loading and tip views from the inflated layout and
 * routes clicks on center_tip_image to the fragment's onRetry. unbind clears all of these and the
 * click listener exactly once.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MoreSubscriptionFragment_ViewBinding extends BaseFragment_ViewBinding {
    private MoreSubscriptionFragment target;

    /**
     * Kept so unbind can detach the click listener it installed.
     */
    private View retryView;

    public MoreSubscriptionFragment_ViewBinding(MoreSubscriptionFragment target, View view) {
        super(target, view);
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view is not a RecyclerView,
        // and uses the description string in the error.
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loadingView = Utils.findRequiredView(view, R.id.loading_view, "field 'loadingView'");
        target.centerTipView = Utils.findRequiredView(view, R.id.center_tip_view, "field 'centerTipView'");
        View retry = Utils.findRequiredView(view, R.id.center_tip_image, "method 'onRetry'");
        this.retryView = retry;
        // The debouncing listener ignores rapid repeat taps, so one tap produces one reload.
        retry.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRetry();
            }
        });
    }

    @Override
    public void unbind() {
        MoreSubscriptionFragment target = this.target;
        // target is cleared on the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.recyclerView = null;
            target.loadingView = null;
            target.centerTipView = null;
            // The listener is cleared before the view reference is dropped, so the retry view
            // stops calling into the fragment.
            this.retryView.setOnClickListener(null);
            this.retryView = null;
            // The base binding is cleared last, after this class's own fields.
            super.unbind();
        }
    }
}
