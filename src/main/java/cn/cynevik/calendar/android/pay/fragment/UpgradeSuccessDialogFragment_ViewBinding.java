/*
 * Connects the success dialog's time text and OK button from its inflated layout, and releases
 * them in unbind. Both views are required, so binding fails if either is missing. A second unbind
 * throws IllegalStateException.
 */
package cn.cynevik.calendar.android.pay.fragment;

import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UpgradeSuccessDialogFragment_ViewBinding implements Unbinder {
    private UpgradeSuccessDialogFragment target;

    private View okView;

    public UpgradeSuccessDialogFragment_ViewBinding(final UpgradeSuccessDialogFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the time view is missing or is not a TextView.
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'tvTime'", TextView.class);
        view = Utils.findRequiredView(source, cn.cynevik.android.R.id.ok, "method 'onOkClick'");
        okView = view;
        // The debouncing listener drops quick repeat clicks, so onOkClick is not run twice in a
        // row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onOkClick();
            }
        });
    }

    @Override
    public void unbind() {
        UpgradeSuccessDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind fail the null check.
        this.target = null;

        target.tvTime = null;

        // Detaches the listener, which held a reference to the dialog fragment.
        okView.setOnClickListener(null);
        okView = null;
    }
}
