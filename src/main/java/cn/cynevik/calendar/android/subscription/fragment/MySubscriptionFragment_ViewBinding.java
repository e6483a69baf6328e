/*
 * Injects MySubscriptionFragment's empty view from the inflated layout and clears it once on
 * unbind, after which a repeat unbind throws.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;
import cn.cynevik.calendar.android.view.CommonEmptyView;

import butterknife.internal.Utils;

public class MySubscriptionFragment_ViewBinding extends BaseFragment_ViewBinding {
    private MySubscriptionFragment target;

    public MySubscriptionFragment_ViewBinding(MySubscriptionFragment target, View view) {
        super(target, view);
        this.target = target;
        // Throws if empty_view is missing from the layout or is not a CommonEmptyView.
        target.emptyView = Utils.findRequiredViewAsType(view, R.id.empty_view, "field 'emptyView'", CommonEmptyView.class);
    }

    @Override
    public void unbind() {
        MySubscriptionFragment target = this.target;
        // target is cleared on the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // Cleared before super.unbind, so the fragment no longer holds the view.
            target.emptyView = null;
            super.unbind();
        }
    }
}
