/*
 * ButterKnife binding for ThemeUnlockUpgradeDialogFragment. It finds btn_upgrade and attaches a
 * debounced listener that calls onUpgradeClick. unbind detaches the listener and clears the
 * references.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;

public class ThemeUnlockUpgradeDialogFragment_ViewBinding implements Unbinder {
    private ThemeUnlockUpgradeDialogFragment target;

    private View upgradeView;

    public ThemeUnlockUpgradeDialogFragment_ViewBinding(final ThemeUnlockUpgradeDialogFragment target, View source) {

        this.target = target;

        // Throws if btn_upgrade is missing from the inflated layout.
        upgradeView = Utils.findRequiredView(source, R.id.btn_upgrade, "method 'onUpgradeClick'");
        upgradeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onUpgradeClick();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind throws before it touches upgradeView.
        this.target = null;

        upgradeView.setOnClickListener(null);
        upgradeView = null;
    }
}
