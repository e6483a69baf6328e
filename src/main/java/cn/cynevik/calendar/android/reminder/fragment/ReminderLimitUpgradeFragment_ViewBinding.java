/*
 * Attaches a click listener to the upgrade button that calls the fragment's onUpgradeClick, and
 * removes that listener again in unbind.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.view.View;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class ReminderLimitUpgradeFragment_ViewBinding extends BaseFragment_ViewBinding {
	private ReminderLimitUpgradeFragment target;

	private View upgradeView;

	public ReminderLimitUpgradeFragment_ViewBinding(final ReminderLimitUpgradeFragment target, View source) {
		super(target, source);

		this.target = target;

		View view = Utils.findRequiredView(source, R.ResourceIds.btn_upgrade, "method 'onUpgradeClick'");
		upgradeView = view;
		view.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onClicked(View v) {
				target.onUpgradeClick();
			}
		});
	}

	/**
	 * Clearing target on the first call makes any later call throw. The listener is removed before
	 * the view reference is dropped, because it captures the fragment.
	 */
	@Override
	public void unbind() {
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		target = null;

		upgradeView.setOnClickListener(null);
		upgradeView = null;

		super.unbind();
	}
}
