/*
 * Connects SubscriptItemDetailFragment's view fields to ids in the inflated layout and routes
 * subscribe-button taps to onSubsClick; unbind reverses this. Every lookup is required, so the
 * layout must already contain all four ids when the constructor runs.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SubscriptItemDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SubscriptItemDetailFragment target;

  private View subsView;

  public SubscriptItemDetailFragment_ViewBinding(final SubscriptItemDetailFragment target, View source) {
    // Runs the base binding first so its views are bound before this class's own.
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.descTv = Utils.findRequiredViewAsType(source, cn.cynevik.android.R.id.text, "field 'descTv'", TextView.class);
    // One lookup serves both the subBtn field and the click handler. The view is also kept in
    // subsView so unbind can remove its listener after the field is nulled.
    View view = Utils.findRequiredView(source, R.id.btn_subs, "field 'subBtn' and method 'onSubsClick'");
    target.subBtn = Utils.castView(view, R.id.btn_subs, "field 'subBtn'", TextView.class);
    subsView = view;
    // The debouncing listener drops repeat taps that arrive in quick succession, so one burst of
    // taps starts at most one dialog or add request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubsClick();
      }
    });
    target.iconIv = Utils.findRequiredViewAsType(source, cn.cynevik.android.R.id.icon, "field 'iconIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SubscriptItemDetailFragment target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of silently nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.descTv = null;
    target.subBtn = null;
    target.iconIv = null;

    // The listener is removed through the kept view, because target.subBtn is already null at this
    // point.
    subsView.setOnClickListener(null);
    subsView = null;

    super.unbind();
  }
}
