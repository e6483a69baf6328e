/*
 * Wires the btn_upgrade view to onUpgradeClick with a debounced listener and assigns no fragment
 * fields. unbind clears target first, so a second call throws, then detaches the listener and runs
 * the base unbind.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SubscriptionLimitUpgradeFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SubscriptionLimitUpgradeFragment target;

  private View upgradeView;

  public SubscriptionLimitUpgradeFragment_ViewBinding(final SubscriptionLimitUpgradeFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Only the click handler needs this view, so it is kept in upgradeView rather than on the
    // fragment. The required lookup fails when the id is absent from the layout.
    View view = Utils.findRequiredView(source, R.id.btn_upgrade, "method 'onUpgradeClick'");
    upgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpgradeClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    // Detaching the listener drops the anonymous class's hold on the fragment.
    upgradeView.setOnClickListener(null);
    upgradeView = null;

    super.unbind();
  }
}
